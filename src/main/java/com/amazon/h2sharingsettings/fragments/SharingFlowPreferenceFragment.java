/*
 * Carries a shared set of argument keys from one screen of a sharing flow to the next inside a
 * PreferenceActivity, and gives each screen common handling for adult users, failures and loaders.
 * startFragment, showDialogFragment and startActivity each build a fresh Bundle the same way:
 * FlowControlUtils.populateWithRequiredExtras receives the current arguments and the key list from
 * getExtrasToBePassedOnFromPreviousScreen, and mExtrasToBePassed is merged on top. setAdultUsers
 * stores the adult list and fills in mDirectedId if it is still unset, then calls the
 * onAdultUserInfoReceived hook. getContributor and getReceiver read that list. onFailure and
 * onTimeOut post UI work to the main thread, and onDestroy dismisses the saving dialog and cleans
 * up whatever presenter getPresenter returns.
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
import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class SharingFlowPreferenceFragment extends BasePreferenceFragment {

    /**
     * Kept so that a later showDialogLoader(false) can dismiss the dialog; it is null whenever no
     * dialog is held.
     */
    private ProgressDialog mLoadingDialog;
    protected List<AmazonUser> mAdultUsers;
    /**
     * Filled only through setExtrasToBePassedOn and never cleared; it is merged last into every
     * outgoing bundle, so its values win over same-named keys.
     */
    private final Bundle mExtrasToBePassed = new Bundle();
    /**
     * Read from the arguments in onCreate; if it is still null, setAdultUsers or a subclass falls
     * back to the current user's id.
     */
    protected String mDirectedId = null;

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is absent, so mDirectedId can stay null
            // even with arguments present.
            mDirectedId = bundle.getString(FlowControlUtils.KEY_DIRECTED_ID);
            Log.i(TAG, "DirectedId for the current screen is : " + mDirectedId);
        }
        else {
            Log.i(TAG, " Bundle in oncreate is null. Not seting directedId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderNavigationListener(new HeaderActionBar.OnHeaderActionBarClickListener() {
            @Override
            public void onActionClick(MenuItem menuItem) {
            }

            @Override
            public void onNavigationClick(HeaderActionBar.NavigationSetting navigationSetting) {
                // The header's navigation button behaves like the system back key; action clicks
                // are ignored.
                getActivity().onBackPressed();
            }
        });
    }

    protected void startFragment(Fragment fragment) {
        Bundle bundle;

        if (getActivity() instanceof PreferenceActivity) {
            bundle = new Bundle();

            // The merge order decides precedence because putAll overwrites keys. For example, a
            // KEY_FLOW_TYPE value carried from the current arguments is replaced by one already in
            // the target's arguments, and both are replaced by one in mExtrasToBePassed.
            FlowControlUtils.populateWithRequiredExtras(
                    getArguments(),
                    bundle,
                    getExtrasToBePassedOnFromPreviousScreen());

            // A fragment with no arguments set returns null here, so only the carried and passed
            // extras are sent.
            if (fragment.getArguments() != null) {
                bundle.putAll(fragment.getArguments());
            }
            bundle.putAll(mExtrasToBePassed);
            fragment.setArguments(bundle);
            ((PreferenceActivity) getActivity()).startPreferenceFragment(fragment, true);
        } else {
            // Outside a PreferenceActivity nothing is shown; the request is only logged.
            Log.e(TAG, "The activity in which this fragment is enclosed is not a child of PreferenceActivity");
        }
    }

    protected void showDialogFragment(DialogFragment dialogFragment, String tag){
        Bundle bundle;

        if (getActivity() instanceof PreferenceActivity) {
            bundle = new Bundle();

            FlowControlUtils.populateWithRequiredExtras(
                    getArguments(),
                    bundle,
                    getExtrasToBePassedOnFromPreviousScreen());

            if (dialogFragment.getArguments() != null) {
                bundle.putAll(dialogFragment.getArguments());
            }
            bundle.putAll(mExtrasToBePassed);
            dialogFragment.setArguments(bundle);
            // Shown through the fragment manager under the caller's tag, with the same merged
            // arguments as startFragment.
            dialogFragment.show(getFragmentManager(), tag);
        } else {
            Log.e(TAG, "The activity in which this fragment is enclosed is not a child of PreferenceActivity");
        }
    }

    /**
     * Every startActivity call made from this fragment, including calls from subclasses, goes
     * through here. There is no activity-type check, and putExtras overwrites any extras the
     * intent already holds under the same keys.
     */
    @Override
    public void startActivity(Intent intent) {
        Bundle bundle;

        Log.i(TAG, "Starting Intent: " + intent.getAction());
        bundle = new Bundle();

        FlowControlUtils.populateWithRequiredExtras(
                getArguments(),
                bundle,
                getExtrasToBePassedOnFromPreviousScreen());
        bundle.putAll(mExtrasToBePassed);
        intent.putExtras(bundle);

        super.startActivity(intent);
    }

    public Bundle getExtras() {
        return getArguments();
    }

    protected FlowControlUtils.FlowType getFlowType() {
        return FlowControlUtils.getFlowType(getArguments());
    }

    /**
     * These are the keys copied forward from the current arguments; subclasses can override the
     * list to carry more or fewer.
     */
    protected List<String> getExtrasToBePassedOnFromPreviousScreen() {
        List<String> extras = new ArrayList<>();
        extras.add(FlowControlUtils.KEY_DIRECTED_ID);
        extras.add(FlowControlUtils.KEY_FLOW_TYPE);
        extras.add(FlowControlUtils.KEY_IS_ODAC);
        extras.add(FlowControlUtils.KEY_IS_OWNER);
        extras.add(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID);
        extras.add(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        extras.add(Intents.EXTRA_IMPORTED_CHILD_LIST);
        return extras;
    }

    public void setExtrasToBePassedOn(Bundle extras) {
        // Repeated calls accumulate, and a key given again replaces the earlier value.
        mExtrasToBePassed.putAll(extras);
    }

    public void setAdultUsers(final List<AmazonUser> adultUsers) {
        // Late callbacks that arrive after the fragment is detached or being removed are dropped,
        // so no UI work runs against a missing activity.
        if (isAdded() && !isRemoving()) {
            mAdultUsers = adultUsers;
            if (mDirectedId == null) {
                mDirectedId = getCurrentUserDirectedId();
            }
            onAdultUserInfoReceived();
        } else {
            Log.e(TAG, "Fragment is getting removed. Returning");
        }
    }

    /**
     * Empty hook, called on the thread that called setAdultUsers; overrides that touch views must
     * post to the UI thread themselves.
     */
    protected void onAdultUserInfoReceived() {

    }

    /**
     * The contributor is the adult whose id matches mDirectedId, looked up by UserUtils.getUser.
     */
    protected AmazonUser getContributor() {
        return UserUtils.getUser(mAdultUsers, mDirectedId);
    }

    protected AmazonUser getReceiver() {
        if (mAdultUsers != null) {
            // The receiver is the first adult who is not the contributor
            for (AmazonUser user : mAdultUsers) {
                // This is the first adult whose id differs from mDirectedId. For example, with
                // adults [A, B] and mDirectedId equal to A's id, it returns B; with only [A] it
                // logs and returns null. If mDirectedId is null, every id differs, so the first
                // adult is returned.
                if (!user.getDirectedId().equals(mDirectedId)) {
                    return user;
                }
            }
            Log.e(TAG, "getReceiver - directedId " + mDirectedId + " does not match the adult users list, returning null");
        } else {
            Log.e(TAG, "AdultUsers list is null, setAdultUsers not called?, returning null for getReceiver");
        }

        return null;
    }

    public void onFailure(final String apiName, String errorMessage, final String errorCode) {

        Log.d(TAG, "Generic onFailure method invoked");
        if (isAdded() && !isRemoving()) {
            // The two enum names are compared as strings, so a null or unknown errorCode takes the
            // generic branch: a failure toast, then the activity finishes. Network errors instead
            // show a no-wifi dialog.
            if (ErrorCode.NO_NETWORK.name().equals(errorCode) ||
                    HouseholdError.NETWORK_ERROR.name().equals(errorCode)) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The on-screen loader is hidden first so the dialog does not sit over a
                        // spinner; this needs the fragment's view to exist.
                        showOnScreenLoader(false);
                        AmazonNoWifiDialog dialog = new AmazonNoWifiDialog(getActivity());
                        // The dialog cannot be dismissed by back or outside touch; its negative
                        // button, which closes this fragment, is the only way out wired here.
                        dialog.setCancelable(false);
                        dialog.setButtonListener(DialogInterface.BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharingFlowPreferenceFragment.this.closeFragment();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Utils.showOperationFailureToast(getActivity());
                        getActivity().finish();
                    }
                });
            }
            Log.e(TAG, "Failed! apiName: " + apiName + " errorMsg: " + errorMessage + "errorCode: " + errorCode);
        } else {
            Log.i(TAG, "Fragment not added to activity. Returning");
        }
    }

    public void onTimeOut() {
        // A timeout ends the screen the same way as a non-network failure.
        if (isAdded() && !isRemoving()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Utils.showOperationFailureToast(getActivity());
                    getActivity().finish();
                }
            });
        } else {
            Log.i(TAG, "Fragment not added to activity. Returning");
        }
    }

    /**
     * Toggles the two views inversely: true shows the spinner and hides the content, false does
     * the reverse. getView() must be non-null, and a layout missing either id only logs.
     */
    protected void showOnScreenLoader(boolean shouldShow) {
        View loadingLayout = getView().findViewById(R.id.loading_progress);
        View loadedLayout = getView().findViewById(R.id.loaded_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        } else {
            Log.e(TAG, "Loading layout is null!");
        }
        if (loadedLayout != null) {
            loadedLayout.setVisibility(!shouldShow ? View.VISIBLE : View.GONE);
        } else {
            Log.e(TAG, "Loaded layout is null!");
        }
    }

    protected void showDialogLoader(boolean shouldShow, int stringId) {
        if (shouldShow) {
            // Empty title, message from stringId, indeterminate and not cancelable, so the user
            // waits until a hide call.
            mLoadingDialog = ProgressDialog.show(
                    getActivity(),
                    "",
                    getActivity().getText(stringId),
                    true,
                    false);
        } else {
            // Hiding when no dialog is held does nothing.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
    }

    protected void showSavingDialog(boolean shouldShow) {
        showDialogLoader(shouldShow, R.string.saving);
    }

    /**
     * Returns no presenter by default; a subclass that returns one gets its cleanUp called in
     * onDestroy.
     */
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a saving dialog does not outlive the fragment.
        showSavingDialog(false);
        IBasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.cleanUp();
        }
    }

    protected String getCurrentUserDirectedId() {
        String currentUserDirectedId;
        Bundle bundle = getArguments();
        // The argument wins whenever the key exists, even if its value is null; otherwise the
        // active user's id comes from UserUtils.
        if (null != bundle && bundle.containsKey(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID)) {
            Log.d(TAG, "Getting currentuserdirectedid from extra: " + bundle.getString(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID));
            currentUserDirectedId = bundle.getString(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        } else {
            Log.d(TAG, "Getting directed id of currently active user");
            currentUserDirectedId = UserUtils.getActiveUserDirectedId(getActivity());
        }
        return currentUserDirectedId;
    }

}
