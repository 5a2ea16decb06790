/*
 * Keeps one process-wide holder for sharing maps and a flag that marks whether both adults are
 * authenticated. It writes them to the service through SharingManagerHelper. In the edit flow,
 * maps are saved at once. Otherwise they are merged locally and only persisted once the flag is
 * true, after the sharing agreement is enabled. Disabling clears the local state and writes a
 * disabled agreement.
 */
package com.amazon.h2sharingsettings.sharingmanager;

import android.content.Context;
import android.util.Log;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.sharingservice.android.client.api.SharingManager;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.List;

public class ContentSharingManager {

    /**
     * Every field is static, so all callers share one data holder and one pair of service
     * managers.
     */
    private static Context mContext;
    private static SharingManagerData mSharingManagerData;
    private static ContentSharingManager instance;
    private static SharingManager mSharingManager;
    private static H2HouseholdManager mHouseholdManager;

    public static final String TAG = LogUtils.getTag(ContentSharingManager.class.getSimpleName());

    private ContentSharingManager() {
    }

    /**
     * mContext is overwritten on every call. The data holder and both managers are built only on
     * the first call, using that first context.
     */
    public static ContentSharingManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new ContentSharingManager();
            mSharingManagerData = new SharingManagerData();
            mHouseholdManager = new H2HouseholdManager(context);
            mSharingManager = new SharingManager(mContext);
        }

        return instance;
    }

    public void saveSharingContent(final List<SharingMap> sharingMaps) {
        Log.d(TAG, "Into saveSharingContent; Authentication status  " + mSharingManagerData.isAuthenticatedForBothAdult());
        mSharingManagerData.addSharingMapToList(sharingMaps);
    }

    /*
     * Handler method for Content sharing data save .
     */
    public void saveContentSharingMapData(List<SharingMap> sharingMapList, final ICallback callback, final String householdId,
                                          final boolean isEditFlow) {

        Log.d(TAG, "Into saveContentSharingMapData, EditFlow :  "  + isEditFlow);

        // The edit flow replaces the stored list with the given one and saves it directly. It
        // neither checks the authentication flag nor writes the agreement.
        if (isEditFlow) {
            mSharingManagerData.setSharingMapList(sharingMapList);
            SharingManagerHelper.saveSharingMap(mSharingManagerData.getSharingMapList(), mSharingManager,
                    householdId, callback);
        } else {
            // When the flag is false or nothing is stored yet, the given list replaces the stored
            // one. Otherwise only its first map is merged, replacing the entry with the same
            // contributor id or being appended.
            saveSharingContent(sharingMapList);
            if (mSharingManagerData.isAuthenticatedForBothAdult()) {
                Log.d(TAG, "Authenticated for both users. enable sharing and persist data.");
                // The agreement is enabled first, and the accumulated maps are saved only if that
                // succeeds.
                enableSharing(callback, householdId);
            } else {
                Log.d(TAG, "authentication not done; so right after saving sending success callback");
                // Success here means only that the maps were kept in memory; no service call was
                // made.
                callback.onSuccess();
            }
        }
    }

    public void removeAllSharingMap() {
        Log.d(TAG, "Into removeAllSharingMap ");
        mSharingManagerData.removeSharingMap();
        // Resetting the flag makes the next non-edit save replace the list instead of merging into
        // it.
        mSharingManagerData.setAuthenticatedForBothAdult(false);
    }

    public void setAuthenticatedFlag(boolean setFlag) {
        Log.d(TAG, "setAuthenticatedFlag");
        mSharingManagerData.setAuthenticatedForBothAdult(setFlag);
    }

    /*
    * Disabling the agreement status and removing sharing maps.
    */
    public void disableSharing(final ICallback callback) {
        Log.i(TAG, "into disable sharing");
        // Local maps and the flag are cleared before the service call, so they stay cleared even
        // if the agreement write fails.
        removeAllSharingMap();
        SharingManagerHelper.setAgreementStatus(false, mHouseholdManager, callback);
    }

    /*
    * Enabling the agreement status and saving sharing Maps
    * enableSharing internally calls the method for saveSharingMap.
    */
    public void enableSharing(final ICallback callback, final String householdId) {
        SharingManagerHelper.setAgreementStatus(true, mHouseholdManager, new ICallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Success!! saving Sharing map");
                // Saves the stored list as it is when the agreement succeeds, including every map
                // merged in earlier calls.
                SharingManagerHelper.saveSharingMap(mSharingManagerData.getSharingMapList(), mSharingManager, householdId, callback);
            }
            @Override
            public void onFailure(String apiName, String errorMessage, String errorCode) {
                Log.i(TAG, "Failure; not need save sharing map ");
                callback.onFailure(apiName,errorMessage,errorCode);
            }
            @Override
            public void onTimeout() {
                Log.i(TAG, "time out");
                callback.onTimeout();
            }
        });
    }

}
