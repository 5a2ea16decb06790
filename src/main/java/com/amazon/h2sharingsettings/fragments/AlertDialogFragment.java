/*
 * Builds an alert from strings stored in the fragment's arguments, so the framework can rebuild
 * the same dialog from those arguments when it recreates the fragment. Both buttons get a null
 * click listener, so pressing either one only dismisses the dialog.
 */
package com.amazon.h2sharingsettings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Alert dialog whose title, message and button texts are passed in the arguments. A null negative
 * text means there is no negative button.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Holds the message read in onCreateDialog. It is null until the dialog is first built.
     */
    protected CharSequence mMessage;

    public static AlertDialogFragment newInstance(String title, String message, String positiveBtnTxt,
            String negativeBtnTxt) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("message", message);
        args.putString("positive_btn_txt", positiveBtnTxt);
        args.putString("negative_btn_txt", negativeBtnTxt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mMessage = args.getCharSequence("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(mMessage)
                .setPositiveButton(args.getString("positive_btn_txt"), null);
        // The negative button is added only for a non-null text. The positive button is set
        // whatever its text.
        if (args.getString("negative_btn_txt") != null) {
            builder.setNegativeButton(args.getString("negative_btn_txt"), null);
        }
        return builder.create();
    }
}
