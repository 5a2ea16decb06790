package com.amazon.h2sharingsettings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to present handover prompt, before user is asked to login. Pressing the "Continue" button will take the
 * user to the join household flow.
 * <p/>
 * Example usage:
 * <code>
 * HandoverPromptBeforeLoginDialogFragment fragment = new HandoverPromptBeforeLoginDialogFragment();
 * Bundle fragmentArgs = new Bundle();
 * <p/>
 * fragmentArgs.putString(HandoverPromptBeforeLoginDialogFragment.EXTRA_HAND_OVER_FROM_USER_NAME, fromUserName);
 * fragmentArgs.putString(HandoverPromptBeforeLoginDialogFragment.EXTRA_HAND_OVER_TO_USER_NAME, toUserName);
 * fragment.setArguments(fragmentArgs);
 * </code>
 */
public class HandoverPromptBeforeLoginDialogFragment extends BaseDialogFragment {
    private static final String TAG = LogUtils.getTag(HandoverPromptBeforeLoginDialogFragment.class);

    /**
     * user name of person currently logged in as sharing manager
     */
    public static final String EXTRA_HAND_OVER_FROM_USER_NAME = "hand_over_from_name";

    /**
     * user name of person currently logged in, who wants to become sharing manager
     */
    public static final String EXTRA_HAND_OVER_TO_USER_NAME = "hand_over_to_name";

    /**
     * Extras key used to pass current user name to the join household flow.
     */
    private static final String KEY_CURRENT_USER_NAME = "current_user_name";

    /**
     * User name of person currently logged in as sharing manager
     */
    private String mHandOverFromUser;

    /**
     * User name of person currently logged in, who wants to become sharing manager
     */
    private String mHandOverToUser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mHandOverFromUser = bundle.getString(EXTRA_HAND_OVER_FROM_USER_NAME, null);
            mHandOverToUser = bundle.getString(EXTRA_HAND_OVER_TO_USER_NAME, null);
        }

        // Set the dialog style to custom style
        setStyle(STYLE_NORMAL, R.style.H2Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Click listener
        DialogInterface.OnClickListener launchIntentListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                onLaunchIntent();
            }
        };

        // Title
        // These defaults apply when the to-user name is unknown. The contributor summary still
        // takes the from-user name.
        String title = getActivity().getString(R.string.handover_prompt_before_login_title);
        String summary = getActivity().getString(R.string.handover_prompt_before_login_summary_with_contributor, mHandOverFromUser);

        // If we know the name
        if (!TextUtils.isEmpty(mHandOverToUser)) {
            title = getActivity().getString(R.string.handover_prompt_before_login_title_with_username, mHandOverToUser);
            summary = getActivity().getString(R.string.handover_prompt_before_login_summary_with_username_and_contributor, mHandOverFromUser, mHandOverToUser);
        }

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(summary)
                .setPositiveButton(R.string.btn_continue_text, launchIntentListener)
                .create();

        // Sets whether the dialog is canceled when touched outside the window's bounds.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Perform default close operation
        closeFragment();
    }

    /**
     * In add adult flow, forward the user to join household. In edit adult flow, forward the user to
     * join household authentication.
     *
     * Pass arguments in the Bundle as "extras" in the Intent here. And make sure to
     * only pass the arguments that are known to receiving activity.
     */
    private void onLaunchIntent() {
        Intent intent = null;
        // Only add adult and edit adult start an activity. In any other flow Continue only
        // dismisses the dialog. Neither branch closes this fragment or finishes the activity.
        if (getFlowType() == FlowControlUtils.FlowType.ADD_ADULT) {
            // Launch join household
            intent = new Intent(Intents.JOIN_HOUSEHOLD_INTENT);

            // Pass the hand FROM user name key object
            intent.putExtra(KEY_CURRENT_USER_NAME, mHandOverFromUser);

            // Start Activity
            startActivity(intent);
        } else if (getFlowType() == FlowControlUtils.FlowType.EDIT_ADULT) {
            // Edit adult goes through authentication first instead of entering join household
            // directly.
            intent = new Intent(Intents.JOIN_HOUSEHOLD_AUTHENTICATION_FRAGMENT);

            // Pass the hand FROM user name key object
            intent.putExtra(KEY_CURRENT_USER_NAME, mHandOverFromUser);

            // Mark the authentication as being for enable sharing
            intent.putExtra(Intents.EXTRA_ENABLE_SHARING_AUTH, true);

            // Start Activity
            startActivity(intent);
        }
    }

    @Override
    protected List<String> getExtrasToBePassedOn() {
        List<String> extrasList = new ArrayList<String>();

        // Need to return the list of extras that the fragment is passing on to other next activity.
        // Always include FlowType, else,just pass the args that are required for the flow.
        extrasList.add(FlowControlUtils.KEY_FLOW_TYPE);
        // isOwner is not among these keys. Only the flow type and the two directed ids go on.
        extrasList.add(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID);
        extrasList.add(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        return extrasList;
    }
}
