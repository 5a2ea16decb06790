/*
 * Base fragment for the sharing settings screens. It forwards a fixed set of argument keys, plus
 * any extras registered through setExtrasToBePassedOn, to the next fragment, dialog or activity.
 * It holds the household adults and the directed id of the screen's contributor, from which
 * getContributor and getReceiver are derived. It also drives the loader views and the saving
 * dialog, and turns failure and timeout callbacks into a no-wifi dialog or a toast followed by
 * finishing the activity. Subclasses override getPresenter so onDestroy can clean the presenter
 * up, and onAdultUserInfoReceived to react once setAdultUsers has run.
 */
package com.amazon.h2sharingsettings.fragments;

import amazon.dialog.AmazonNoWifiDialog;
import amazon.widget.HeaderActionBar;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdError;
import com.amazon.h2sharingsettings.BasePreferenceActivity;
import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * A base fragment for the sharing settings provided in android settings. The fragment provides basic loading
 * and failure capabilities.
 */
public class SharingFlowBaseFragment extends Fragment {

    /**
     * Built from getClass(), so each subclass logs under its own simple name.
     */
    protected final String TAG = LogUtils.getTag(getClass().getSimpleName());
    protected List <AmazonUser> mAdultUsers;
    /**
     * Taken from the KEY_DIRECTED_ID argument, or filled with the current user's id by
     * setAdultUsers when absent. getContributor and getReceiver depend on it.
     */
    protected String mDirectedId = null;
    /**
     * Collects extras from setExtrasToBePassedOn. They are merged last into every outgoing bundle,
     * so they override the same keys from other sources.
     */
    private final Bundle mExtrasToBePassed = new Bundle();
    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mDirectedId = args.getString(FlowControlUtils.KEY_DIRECTED_ID);
            Log.i(TAG, "DirectedId for the current screen is : " + mDirectedId);
        } else {
            Log.i(TAG, " Bundle in oncreate is null. Not seting directedId");
        }
    }

    /**
     * Builds the next fragment's arguments in three steps: the forwarded keys from this fragment's
     * arguments, then the target's own arguments, then mExtrasToBePassed. Later steps overwrite
     * equal keys, so a flow type in the target's arguments beats this fragment's, and one in
     * mExtrasToBePassed beats both.
     */
    protected void startFragment(Fragment fragment) {

        if (getActivity() instanceof PreferenceActivity) {
            Bundle extras = new Bundle();
            FlowControlUtils.populateWithRequiredExtras(this.getArguments(), extras, getExtrasToBePassedOnFromPreviousScreen());
            if (fragment.getArguments() != null) {
                extras.putAll(fragment.getArguments());
            }


            // Passing the pre-defined extras (which will be present in the dependency chain) to the new fragment.
            extras.putAll(mExtrasToBePassed);
            fragment.setArguments(extras);
            ((PreferenceActivity) getActivity()).startPreferenceFragment(fragment, true);
        } else {
            Log.e(TAG, "The activity in which this fragment is enclosed is not a child of PreferenceActivity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header's navigation button behaves like the system Back button.
        setHeaderNavigationListener(
                new HeaderActionBar.OnHeaderActionBarClickListener() {
                    public void onNavigationClick(HeaderActionBar.NavigationSetting navigationSetting) {
                        getActivity().onBackPressed();
                    }

                    public void onActionClick(MenuItem menuItem) {
                        //nothing yet!
                    }
                });
    }

    protected void setHeaderNavigationListener(HeaderActionBar.OnHeaderActionBarClickListener clickListener) {
        if (getActivity() instanceof BasePreferenceActivity) {
            ((BasePreferenceActivity) getActivity()).setHeaderNavigationListener(clickListener);
        } else {
            Log.e(TAG, "Activity is not an instance of BasePreferenceActivity. Hence skipping header");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        Bundle extras = new Bundle();
        FlowControlUtils.populateWithRequiredExtras(this.getArguments(), extras, getExtrasToBePassedOnFromPreviousScreen());
        extras.putAll(mExtrasToBePassed);
        intent.putExtras(extras);
        super.startActivity(intent);
    }

    /**
     * Uses the same three-step merge as startFragment, but shows the target as a dialog instead of
     * pushing a fragment.
     */
    protected void showDialogFragment(DialogFragment dialogFragment, String dialogTag) {
        if (getActivity() instanceof PreferenceActivity) {
            Bundle extras = new Bundle();
            FlowControlUtils.populateWithRequiredExtras(this.getArguments(), extras, getExtrasToBePassedOnFromPreviousScreen());
            if (dialogFragment.getArguments() != null) {
                extras.putAll(dialogFragment.getArguments());
            }

            // Passing the pre-defined extras (which will be present in the dependency chain) to the new fragment.
            extras.putAll(mExtrasToBePassed);
            dialogFragment.setArguments(extras);
            dialogFragment.show(getFragmentManager(), dialogTag);
        } else {
            Log.e(TAG, "The activity in which this fragment is enclosed is not a child of PreferenceActivity");
        }
    }

    public Bundle getExtras() {
        return getArguments();
    }

    protected FlowControlUtils.FlowType getFlowType() {
        return FlowControlUtils.getFlowType(this.getArguments());
    }

    protected void closeFragment() {
        // Finishes the whole hosting activity rather than popping only this fragment.
        getActivity().finish();
    }

    /**
     * Lists the argument keys copied from screen to screen through startFragment,
     * showDialogFragment and startActivity.
     */
    protected List<String> getExtrasToBePassedOnFromPreviousScreen() {
        List<String> extrasList = new ArrayList<String>();
        // Add all the extras that needs to be passed on from one fragment to the next.
        extrasList.add(FlowControlUtils.KEY_DIRECTED_ID);
        extrasList.add(FlowControlUtils.KEY_FLOW_TYPE);
        extrasList.add(FlowControlUtils.KEY_IS_ODAC);
        extrasList.add(FlowControlUtils.KEY_IS_OWNER);
        extrasList.add(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID);
        extrasList.add(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        extrasList.add(Intents.EXTRA_IMPORTED_CHILD_LIST);
        return extrasList;
    }

    public void setExtrasToBePassedOn (Bundle extras) {
        // The extras accumulate across calls. A key stays set until a later call overwrites it;
        // nothing removes it.
        mExtrasToBePassed.putAll(extras);
    }

    public void setAdultUsers(List<AmazonUser> users) {
        // Ignored while detached or being removed, so neither the list nor the id changes and the
        // hook is not called.
        if (! isAdded() || isRemoving()){
            Log.e(TAG, "Fragment is getting removed. Returning");
            return;
        }
        mAdultUsers = users;

        // With no directed id argument, the current user becomes the contributor.
        if (mDirectedId == null) {
            mDirectedId = getCurrentUserDirectedId();
        }

        // Notify classes that are interested in knowing that AmazonUsers information is ready.
        onAdultUserInfoReceived();
    }

    /**
     * Called after mAdultUsers and mDirectedId are both set, so overrides can use getContributor
     * and getReceiver.
     */
    protected void onAdultUserInfoReceived() {
        // Base class has no implementation.
    }

    protected AmazonUser getContributor() {
        // Looks up the adult whose id equals mDirectedId.
        return UserUtils.getUser(mAdultUsers, mDirectedId);
    }

    protected AmazonUser getReceiver() {
        if(mAdultUsers == null) {
            Log.e (TAG, "AdultUsers list is null, setAdultUsers not called?, returning null for getReceiver");
            return null;
        }

        // The receiver is the first adult user other than the contributor.
        for(AmazonUser receiver : mAdultUsers) {
            if(!receiver.getDirectedId().equals(mDirectedId)) {
                return receiver;
            }
        }

        Log.e(TAG, "getReceiver - directedId " + mDirectedId + " does not match the adult users list, returning null");
        return null;
    }

    /**
     * On a network failure showing a no-wifi dialog, otherwise showing a toast and finishing the activity.
     *
     * @param apiName api that failed
     * @param errorMsg associated error message
     */
    public void onFailure(String apiName, String errorMsg, String errorCode) {
        if (! isAdded() || isRemoving()) {
            Log.i(TAG, "Fragment not added to activity. Returning");
            return;
        }
        // Both the sharing service's NO_NETWORK and the household NETWORK_ERROR codes count as
        // network failures.
        if (ErrorCode.NO_NETWORK.name().equals(errorCode) || HouseholdError.NETWORK_ERROR.name().equals(errorCode)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOnScreenLoader(false);
                    AmazonNoWifiDialog dialog = new AmazonNoWifiDialog(getActivity());
                    // The dialog cannot be dismissed by Back; its negative button goes through
                    // DlgRetryListener, which finishes the activity.
                    dialog.setCancelable(false);
                    dialog.setButtonListener(DialogInterface.BUTTON_NEGATIVE, new DlgRetryListener());
                    dialog.show();
                }
            });


        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any other error shows the generic failure toast and closes the activity.
                    Utils.showOperationFailureToast(getActivity());
                    getActivity().finish();
                }
            });
        }

        Log.e(TAG, "Failed! apiName: " + apiName + " errorMsg: " + errorMsg + "errorCode: " + errorCode);
    }

    protected IBasePresenter getPresenter() {
        // The default null makes onDestroy skip the cleanUp call.
        return null;
    }

    /**
     * On timeout showing a failure toast and finishing the activity.
     */
    public void onTimeOut() {
        if (! isAdded() || isRemoving()) {
            Log.i(TAG, "Fragment not added to activity. Returning");
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showOperationFailureToast(getActivity());
                getActivity().finish();
            }
        });
    }

    /**
     * Shows on screen loading progress bar.
     *
     * @param show to display the loading screen or not
     */
    protected void showOnScreenLoader(boolean show) {
        // Both views are optional and looked up by id, but getView() must already exist, so this
        // is only valid after onCreateView.
        View onScreenLoader = getView().findViewById(R.id.loading_progress);
        View loadedLayout = getView().findViewById(R.id.loaded_layout);

        if (onScreenLoader != null) {
            // The two views are toggled in opposite directions, so the loader and the content are
            // never visible together.
            onScreenLoader.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            Log.e(TAG, "Loading layout is null!");
        }

        if (loadedLayout != null) {
            loadedLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            Log.e(TAG, "Loaded layout is null!");
        }
    }

    public void showDialogLoader(boolean show, int dlgMsgId) {
        if(show) {
            // The progress dialog has an empty title, is indeterminate and cannot be cancelled by
            // the user. The reference is kept so a later hide call can dismiss it.
            mLoadingDialog = ProgressDialog.show(
                    getActivity(),
                    "",
                    getActivity().getText(dlgMsgId),
                    true, false);
        } else {
            if(mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                // Clearing the reference makes a second hide call do nothing.
                mLoadingDialog = null;
            }
        }
    }

    protected void showSavingDialog(boolean show) {
        showDialogLoader(show, R.string.saving);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The saving dialog is dismissed here so it does not outlive the fragment, and then the
        // presenter is told to clean up.
        showSavingDialog(false);
        IBasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.cleanUp();
        }
    }

    private class DlgRetryListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the whole activity through closeFragment.
            closeFragment();
        }
    }

    protected String getCurrentUserDirectedId() {
        Bundle args = getArguments();
        String currentUserDirId;
        // An explicit current-user argument takes priority; otherwise the active user's id is
        // looked up through UserUtils.
        if (args != null && args.containsKey(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID)) {
            Log.d(TAG, "Getting currentuserdirectedid from extra: " + args.getString(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID));
            currentUserDirId = args.getString(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        } else {
            Log.d(TAG, "Getting directed id of currently active user");
            currentUserDirId = UserUtils.getActiveUserDirectedId(getActivity());
        }
        return currentUserDirId;
    }
}
