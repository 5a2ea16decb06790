/*
 * Asks whether to enable sharing with the other adult, then routes the user based on the answer.
 * onCreate builds an EnableSharingPresenter for mDirectedId, falling back to the current user, and
 * each onStart restarts it. When adult user info arrives, the description, the accept option and
 * the contributor label are filled using the receiver's name. Continue reads the radio group and
 * asks the presenter to enable or disable sharing. onSetSharingComplete then opens content
 * sharing, household settings or user settings, or just finishes, depending on the result, the
 * flow type and the owner flag.
 */
package com.amazon.h2sharingsettings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.EnableSharingPresenter;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.views.IEnableSharingView;

public class SharingSettingFragment extends SharingFlowBaseFragment
        implements IEnableSharingView {

    private TextView mDescView;
    private TextView mContributorName;
    private EnableSharingPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may not carry an id, so the current user's id is used to build the
        // presenter.
        if (mDirectedId == null) {
            mDirectedId = getCurrentUserDirectedId();
        }
        // The presenter gets the application context, not the activity.
        mPresenter = new EnableSharingPresenter(this, getActivity().getApplicationContext(), mDirectedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.enable_sharing,null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // start runs on every onStart, so returning to this screen starts the presenter again.
        mPresenter.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The UI callbacks below use mDescView and mContributorName, so they rely on these lookups
        // having run first.
        Button continueBtn = (Button)getView().findViewById(R.id.button_continue);
        continueBtn.setOnClickListener(mContinueButtonListener);
        mDescView = (TextView) getView().findViewById(R.id.enable_sharing_text);
        mContributorName =  (TextView)getView().findViewById(R.id.contributor);
    }

    @Override
    public void onAdultUserInfoReceived() {
        if (isAdded() && !isRemoving()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted Runnable because the fragment can be removed
                    // between posting and running.
                    if (!isAdded() || isRemoving()) {
                        Log.e(TAG, "Fragment is getting removed. Returning");
                        return;
                    }
                    showOnScreenLoader(false);
                    // Stays empty when there is no other adult.
                    String receiverName = "";
                    if (getReceiver() != null) {
                        receiverName = getReceiver().getName();
                    }

                    // The receiver's name fills both placeholders of the description string.
                    mDescView.setText(getActivity().getString(R.string.enable_sharing_description, receiverName, receiverName));

                    // Found through the activity rather than the fragment's view.
                    RadioButton enableSharingRadioButton = (RadioButton) getActivity().findViewById(R.id.accept_sharing);
                    enableSharingRadioButton.setText(getActivity().getString(R.string.accept_sharing_option, receiverName));

                    mContributorName.setText(getActivity().getString(R.string.contributor_name, UserUtils.getUserName(getContributor())));
                }
            });
        } else {
            Log.e(TAG, "Fragment is getting removed. Returning");
        }
    }

    @Override
    public void onSetSharingComplete(final boolean isSharingEnabled) {
        if (isAdded() && !isRemoving()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || isRemoving()) {
                        Log.e(TAG, "Fragment is getting removed. Returning");
                        return;
                    }
                    showSavingDialog(false);
                    // isOwner is true only when arguments exist and KEY_IS_OWNER is true.
                    boolean isOwner = false;
                    if (getArguments() != null && getArguments().getBoolean(FlowControlUtils.KEY_IS_OWNER, false)) {
                        isOwner = true;
                    }
                    // When sharing is enabled, the activity stays open under content sharing. When
                    // it is not: ADD_ADULT goes to household settings, EDIT_ADULT for a non-owner
                    // goes to user settings, and anything else only finishes. For example,
                    // EDIT_ADULT with KEY_IS_OWNER true just finishes.
                    if (isSharingEnabled) {
                        startActivity(new Intent(Intents.CONTENT_TYPE_SHARING_INTENT));
                    } else {
                        if (getFlowType() == FlowControlUtils.FlowType.ADD_ADULT) {
                            Intent intent = new Intent(Intents.HOUSEHOLD_SETTINGS_INTENT);
                            // CLEAR_TOP removes the activities above an existing instance of the
                            // target from the stack, and this activity is then finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (getFlowType() == FlowControlUtils.FlowType.EDIT_ADULT && !isOwner) {
                            Intent intent = new Intent(Intents.HOUSEHOLD_USER_SETTINGS_INTENT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "Fragment is getting removed. Returning");
        }
    }

    private View.OnClickListener mContinueButtonListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            RadioGroup radioGrp = (RadioGroup) getView().findViewById(R.id.account_type_radio_group);
            // getCheckedRadioButtonId returns -1 when nothing is selected, which falls to the
            // default branch.
            int selectedOption = radioGrp.getCheckedRadioButtonId();

            // Shown before the switch; onSetSharingComplete hides it, or the default branch when no
            // option is selected and nothing is saved.
            showSavingDialog(true);

            switch (selectedOption) {
                case R.id.accept_sharing:
                    mPresenter.enableSharing(true);
                    break;
                case R.id.reject_sharing:
                    mPresenter.enableSharing(false);
                    break;
                default:
                    showSavingDialog(false);
                    break;
            }
        }
    };

    @Override
    protected IBasePresenter getPresenter() {
        return mPresenter;
    }
}
