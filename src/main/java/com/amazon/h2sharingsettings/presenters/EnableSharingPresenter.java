/*
 * Turns household content sharing on or off for the user mDirectedId and tells the view which
 * extras to pass on. Enabling takes one of two paths chosen from the view's extras. For the first
 * adult to opt in, the view receives this user as the authenticated directed id and the
 * authenticated flag is set false. Otherwise the flag is set true and the authenticated id is
 * cleared. Disabling waits for ContentSharingManager.disableSharing before reporting, and start
 * only loads the adult users.
 */
package com.amazon.h2sharingsettings.presenters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.h2sharingsettings.sharingmanager.ContentSharingManager;
import com.amazon.h2sharingsettings.sharingmanager.ICallback;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.views.IEnableSharingView;

public class EnableSharingPresenter extends AbstractBasePresenter implements IBasePresenter {
    private static final String TAG = LogUtils.getTag(EnableSharingPresenter.class.getSimpleName());

    private IEnableSharingView mView;
    private boolean mSharingEnabled;
    /**
     * Shadows the base class's mContext; the constructor sets both to the same context.
     */
    private Context mContext;
    private String mDirectedId;

    public EnableSharingPresenter(IEnableSharingView view, Context context, String directedId) {
        super(context, view);
        mView = view;
        mContext = context;
        mDirectedId = directedId;
    }

    @Override
    public void start() {
        loadAdultUsers(null);
    }

    /**
     * Enables or disables sharing for the current user
     */
    public void enableSharing( final boolean enabled) {

        if(enabled) {
            // Example: extras with no authenticated id, or with one equal to mDirectedId, take the
            // first-adult path; extras naming a different user, or null extras, lead to the branch
            // that enables sharing.
            if(isEnableSharingForFirstAdult()){
                setSharingAuthenticatedDirectedIdForFirstAdult();
                // The call above has already told the view of completion before this flag is
                // written.
                ContentSharingManager.getInstance(mContext).setAuthenticatedFlag(false);
            } else{
                Log.i(TAG, "authentication done. enabling sharing.");
                ContentSharingManager.getInstance(mContext).setAuthenticatedFlag(true);
                mSharingEnabled = enabled;
                onSetSharingMapsComplete();
            }
        } else {
            // mSharingEnabled and the view are updated only on success; onFailure passes the error
            // through and leaves the flag as it was.
            ContentSharingManager.getInstance(mContext).disableSharing(
                    new ICallback() {

                        @Override
                        public void onTimeout() {
                            Log.e(TAG, "Time out is not implemented for this API; This log should never come.");
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "disable Sharing done ");
                            mSharingEnabled = enabled;
                            onSetSharingMapsComplete();
                        }

                        @Override
                        public void onFailure(String apiName, String errorMessage,
                                              String errorCode) {
                            Log.e(TAG, "Error while disable agreement");
                            mView.onFailure(apiName, errorMessage, errorCode);
                        }
                    });
        }
    }

    /**
     * determine if the current user is the first adult user to have opted-in for sharing
     *
     * @return true if the current user has not yet opted-in for sharing, false otherwise.
     */
    private boolean isEnableSharingForFirstAdult(){
        boolean result = false;
        Bundle extras = mView.getExtras();
        // Null extras leave the result false, which sends enableSharing to the branch that
        // completes the opt-in.
        if(extras != null){
            if(extras.getString(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID) == null){
                Log.d(TAG, "KEY_AUTHENTICATED_DIRECTED_ID is null");
                result = true;
            } else if(extras.getString(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID).equals(mDirectedId)){
                Log.d(TAG, "KEY_AUTHENTICATED_DIRECTED_ID is equal to mDirectedId");
                result = true;
            } else{
                Log.d(TAG, "isEnableSharingForFirstAdult is not done");
            }
        }
        return result;
    }

    /**
     * Set sharing authenticated directed id for the first adult to opt-in for sharing.
     */
    public void setSharingAuthenticatedDirectedIdForFirstAdult(){
        Log.i(TAG, "enable sharing authenticated only for one user . yet to be authenticated for another user.");
        Bundle bundle = new Bundle();
        bundle.putString(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID, mDirectedId);
        // Because the authenticated id equals mDirectedId, a later isEnableSharingForFirstAdult
        // check for this user with these extras returns true.
        bundle.putString(FlowControlUtils.KEY_DIRECTED_ID, mDirectedId);
        mView.setExtrasToBePassedOn(bundle);
        // Always reports true on this path, which leaves mSharingEnabled unchanged.
        mView.onSetSharingComplete(true);
    }

    /**
     * Passes the directed id on to the view and reports the sharing state
     */
    private void onSetSharingMapsComplete() {

        Bundle bundle = new Bundle();
        bundle.putString(FlowControlUtils.KEY_DIRECTED_ID, mDirectedId);
        //Current user's authentication is done or authentication yet to be done
        bundle.putString(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID, null);

        mView.setExtrasToBePassedOn(bundle);
        // Reports mSharingEnabled as the caller just set it: true after the enable path, false
        // after a successful disable.
        mView.onSetSharingComplete(mSharingEnabled);
    }

}
