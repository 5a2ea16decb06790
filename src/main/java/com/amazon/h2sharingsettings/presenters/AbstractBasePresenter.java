/*
 * Shared base for the sharing-settings presenters: it holds the context, a household manager and a
 * sharing manager built from that context, and the view that receives failures and adult users.
 * Subclasses call loadAdultUsers, mostly from start, and can chain their next step on the Message
 * it sends once the adult list is stored. cleanUp closes the sharing manager's connection when the
 * screen exits.
 */
package com.amazon.h2sharingsettings.presenters;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.alta.h2shared.aidl.getusers.GetUsersResponse;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.h2sharingsettings.views.IBaseView;
import com.amazon.sharingservice.android.client.api.SharingManager;

import java.util.List;

public abstract class AbstractBasePresenter implements IBasePresenter {
    private static final String TAG = LogUtils.getTag(AbstractBasePresenter.class);

    protected Context mContext;
    protected H2HouseholdManager mHouseholdManager;
    protected SharingManager mSharingManager;
    /**
     * Private, so each subclass keeps its own narrower view reference for calls beyond onFailure
     * and setAdultUsers.
     */
    private IBaseView mView;
    /**
     * Null until a getUsers call succeeds; code that reads it must run after the finished message
     * arrives.
     */
    protected List<AmazonUser> mAdultUsers;

    public AbstractBasePresenter(Context context, IBaseView view) {
        mContext = context;

        mHouseholdManager = new H2HouseholdManager(mContext);
        mSharingManager = new SharingManager(mContext);

        mView = view;
    }

    /**
     * Calls the H2 framework getUsers API to retrieve list of adult users
     *
     * @param finished An optional {@link Message} to be sent to the handler when a response is received. Can be null.
     */
    protected void loadAdultUsers(final Message finished) {

        mHouseholdManager.getUsers(null, HouseholdRole.ADULT, new IH2Callback.IGetUsersCallback() {
            @Override
            public void onResult(GetUsersResponse response) {
                // On failure the finished message is never sent, so any step a subclass chained on
                // it does not run; the view's onFailure is the only signal.
                if (!response.succeeded()) {
                    Log.e(TAG, "GetUsers call failed. Message: " +
                            response.getMessage() + " ErrorCode: " + response.getErrorCode());
                    mView.onFailure("GetUsers", response.getMessage(),
                            Utils.getErrorCodeName(response.getErrorCode()));
                } else {
                    // The list is stored before the view and the finished message are told, so
                    // handlers of that message can read it.
                    mAdultUsers = response.getHouseholdMembers();

                    mView.setAdultUsers(mAdultUsers);

                    Log.i(TAG, "GetUsers response received successfully");

                    if (finished != null) {
                        finished.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Calls the closeConnection API of sharingManager on exit
     */
    @Override
    public void cleanUp() {
        if (mSharingManager != null) {
            mSharingManager.closeConnection();
        }
    }
}
