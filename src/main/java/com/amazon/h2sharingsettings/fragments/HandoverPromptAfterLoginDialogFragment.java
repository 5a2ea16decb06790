package com.amazon.h2sharingsettings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handover prompt fragment shown after login with credentials of new user.
 * <p/>
 * Example usage:
 * <code>
 * HandoverPromptAfterLoginDialogFragment fragment = new HandoverPromptAfterLoginDialogFragment();
 * Bundle fragmentArgs = new Bundle();
 * <p/>
 * fragmentArgs.putString(HandoverPromptAfterLoginDialogFragment.EXTRA_HAND_OVER_FROM_USER_NAME, fromUserName);
 * fragmentArgs.putString(HandoverPromptAfterLoginDialogFragment.EXTRA_HAND_OVER_TO_USER_NAME, toUserName);
 * fragment.setArguments(fragmentArgs);
 * </code>
 */
public class HandoverPromptAfterLoginDialogFragment extends BaseDialogFragment {
    private static final String TAG = LogUtils.getTag(HandoverPromptAfterLoginDialogFragment.class);

    /**
     * user name of person currently logged in as sharing manager
     */
    public static final String EXTRA_HAND_OVER_FROM_USER_NAME = "hand_over_from_name";

    /**
     * user name of person currently logged in, who wants to become sharing manager
     */
    public static final String EXTRA_HAND_OVER_TO_USER_NAME = "hand_over_to_name";

    /**
     * user name of person currently logged in as sharing manager
     */
    private String mHandOverFromUser;

    /**
     * user name of person currently logged in, who wants to become sharing manager
     */
    private String mHandOverToUser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Either name stays null when it is not among the arguments. A missing to-user name
            // selects the generic title below.
            mHandOverFromUser = bundle.getString(EXTRA_HAND_OVER_FROM_USER_NAME, null);
            mHandOverToUser = bundle.getString(EXTRA_HAND_OVER_TO_USER_NAME, null);
        }
        
        // Set the dialog style to custom style
        setStyle(STYLE_NORMAL, R.style.H2Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener launchIntentListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                onLaunchIntent();
            }
        };

        // If it's add adult flow then change the summary
        int messageId = R.string.handover_prompt_after_login_summary;
        FlowControlUtils.FlowType flowType = getFlowType();
        if (flowType == FlowControlUtils.FlowType.ADD_ADULT) {
            // Only add adult uses the longer summary. Edit adult and any other flow use the
            // default one.
            messageId = R.string.handover_prompt_after_login_summary_with_additional_info;
        } 
        
        // Title
        String title;
        // If we know the name
        if (!TextUtils.isEmpty(mHandOverToUser)) {
            title = getActivity().getString(R.string.handover_prompt_after_login_title_with_username,
                    mHandOverToUser);
        } else {
            // If we do not know the handover to user name, present a generic title
            title = getActivity().getString(R.string.handover_prompt_after_login_title);
        }

        // Summary
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(getActivity().getString(messageId, mHandOverFromUser, mHandOverToUser))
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
     * In edit adult flow, send user back to user settings. In add adult flow, launch enable sharing.
     * <p/>
     * Pass arguments in the Bundle as "extras" in the Intent here. And make sure to
     * only pass the arguments that are know to receiving activity.
     */
    private void onLaunchIntent() {
        Intent intent;

        // Take action based on what flow user was currently performing
        FlowControlUtils.FlowType flowType = getFlowType();
        switch (flowType) {
            case EDIT_ADULT:
                // Launch user setting
                Log.i(TAG, "In edit adult, going back to user settings");
                intent = new Intent(Intents.HOUSEHOLD_USER_SETTINGS_INTENT);
                Bundle bundle = getArguments();
                // directedId is forwarded only when present in this fragment's arguments.
                if (bundle != null && bundle.containsKey(FlowControlUtils.KEY_DIRECTED_ID)) {
                    Log.i(TAG, "DirectedId set to " + bundle.getString(FlowControlUtils.KEY_DIRECTED_ID));
                    intent.putExtra(FlowControlUtils.KEY_DIRECTED_ID, bundle.getString(FlowControlUtils.KEY_DIRECTED_ID));
                }

                // Show setup dialog
                intent.putExtra(Intents.EXTRA_SHOW_SETUP_DIALOG, true);

                // CLEAR_TOP reuses an existing user settings activity and removes those above it,
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                closeFragment();
                // The edit adult flow ends here, so the activity is finished as well as the
                // fragment.
                getActivity().finish();
                break;

            case ADD_ADULT:
                // Open enable sharing
                Log.i(TAG, "In add adult, launching enable sharing");

                // Pass isOwner as true to EnableSharingFragment
                Bundle arguments = getArguments();
                // Stored in this fragment's own arguments rather than on the intent.
                // getExtrasToBePassedOn includes isOwner among the keys passed on.
                arguments.putBoolean(FlowControlUtils.KEY_IS_OWNER, true);

                intent = new Intent(Intents.ENABLE_SHARING_INTENT);
                startActivity(intent);

                // Unlike edit adult, this branch leaves the fragment and activity open.
                break;
        }
    }

    @Override
    protected List<String> getExtrasToBePassedOn() {
        // Need to return the list of extras that the fragment is passing on to other next activity.
        // Always include FlowType, else,just pass the args that are required for the flow.
        List<String> extrasList = new ArrayList<>();
        extrasList.add(FlowControlUtils.KEY_FLOW_TYPE);
        // Listed here, unlike in the before-login prompt, because the add adult branch sets it.
        extrasList.add(FlowControlUtils.KEY_IS_OWNER);
        extrasList.add(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID);
        extrasList.add(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);

        return extrasList;
    }

}
