/*
 * A confirmation dialog built from four string resource IDs that are stored in its arguments, with
 * optional listeners for the positive and negative buttons. The caller creates it with
 * newInstance, sets the listeners, and then shows it.
 */
package com.amazon.h2sharingsettings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG = "message";
    public static final String KEY_CONFIRM = "confirm";
    public static final String KEY_CANCEL = "cancel";

    /**
     * The listeners are plain fields, not arguments. They must be set before onCreateDialog builds
     * the dialog, or a re-created instance will not have them. A null listener gives a button that
     * only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mCancelListener;

    /**
     * Only the integer IDs go in the bundle, so the text is resolved from resources each time the
     * dialog is built.
     */
    public static ConfirmDialogFragment newInstance(int titleId, int msgId, int confirmId, int cancelId) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleId);
        args.putInt(KEY_MSG, msgId);
        args.putInt(KEY_CONFIRM, confirmId);
        args.putInt(KEY_CANCEL, cancelId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Lets back or an outside tap cancel the dialog, which goes to onCancel and not to
        // mCancelListener.
        setCancelable(true);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setMessage(args.getInt(KEY_MSG))
                .setPositiveButton(args.getInt(KEY_CONFIRM), mPositiveListener)
                .setNegativeButton(args.getInt(KEY_CANCEL), mCancelListener)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;

    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;

    }
}
