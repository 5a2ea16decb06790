/*
 * Loads, edits and saves which content types one adult shares with another in the household. start
 * runs a chain through mHandler: adult users load first, then the backend sharing maps for
 * mDirectedId, then optionally content counts, and finally the view gets the maps and counts; each
 * step posts the message that starts the next. The backend map is rebuilt into a single SharingMap
 * that holds only the types this device's PFM supports. The view toggles entries in it through
 * setItemChecked, and saveData hands it to ContentSharingManager and records one metric per shared
 * type.
 */
package com.amazon.h2sharingsettings.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.dcp.settings.SettingStringList;
import com.amazon.h2sharingsettings.metrics.MetricsManager;
import com.amazon.h2sharingsettings.sharingmanager.ContentSharingManager;
import com.amazon.h2sharingsettings.sharingmanager.ICallback;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.h2sharingsettings.views.IContentSharingTypeView;
import com.amazon.sharingservice.android.client.callback.GetContentCountsCallback;
import com.amazon.sharingservice.android.client.callback.GetSharingMapsCallback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetContentCountsResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetSharingMapsResponse;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;
import com.amazon.sharingservice.android.client.core.lib.model.SharingStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentTypeSharingPresenter extends AbstractBasePresenter implements IBasePresenter {
    private static final String TAG = LogUtils.getTag(ContentTypeSharingPresenter.class.getSimpleName());

    private IContentSharingTypeView mView;
    /**
     * Holds one map after loading, built by prepareUserViewableSharingMap; null until the sharing
     * maps step succeeds.
     */
    private List<SharingMap> mSharingMaps;
    /**
     * Stays null when counting is skipped or the counts call fails, and is passed to the view as
     * it is.
     */
    private Map<ContentType, Integer> mContentCountMap;

    private String mDirectedId;
    private boolean mIsEditContentSharing;
    /**
     * When false, the counts call is skipped and the view is shown without counts.
     */
    private boolean mCalculateContentCount;

    /**
     * Prefix of the DCP setting key; the PFM is appended, so PFM X reads the list stored under
     * content_type_X.
     */
    private static final String CONTENT_TYPE= "content_type_";
    private static final int MSG_ON_POPULATE_SHARING_MAPS = 1;
    private static final int MSG_ON_POPULATE_CONTENT_COUNT = 2;
    private static final int MSG_ON_POPULATE_USERS = 3;

    private static final String METRIC_SOURCE_CONTENT_TYPE_SHARED = "ContentTypeShared";

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the presenter, and every step of the loading chain is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_POPULATE_SHARING_MAPS:
                    getContentCount();
                    break;
                case MSG_ON_POPULATE_CONTENT_COUNT:
                    mView.showData(mSharingMaps, mContentCountMap);
                    break;
                case MSG_ON_POPULATE_USERS:
                    // Reached only after loadAdultUsers succeeded, so mAdultUsers is set before
                    // SharingMapsLoader derives the receiver id from it.
                    mSharingManager.getSharingMaps(mDirectedId, new SharingMapsLoader(obtainMessage(MSG_ON_POPULATE_SHARING_MAPS)));
                    break;
                default:
                    break;
            }
        }
    };

    public ContentTypeSharingPresenter(IContentSharingTypeView view, Context context, String directedId, boolean calculateContentCount) {
        super(context, view);
        mView = view;
        mDirectedId = directedId;
        mCalculateContentCount = calculateContentCount;
    }

    /**
     * Set the flag to indicate if an existing sharing preferences should be edited
     *
     * @param flag true indicates sets the flag, false indicates unsets the flag
     */
    public void setEditContentSharingFlag(boolean flag) {
        mIsEditContentSharing = flag;
    }

    @Override
    public void start() {
        // Starts the chain; if getUsers fails, the MSG_ON_POPULATE_USERS message is never sent and
        // nothing further loads.
        loadAdultUsers(mHandler.obtainMessage(MSG_ON_POPULATE_USERS));
    }

    /**
     * Saves the sharing maps through the content sharing manager
     */
    public void saveData() {
        Log.i(TAG, "Saving Data, is null? " + (mSharingMaps == null));
        // Passes the household id and the edit flag along with the single map; the outcome arrives
        // in SharingMapSetter.
        ContentSharingManager.getInstance(mContext).saveContentSharingMapData(
                mSharingMaps, new SharingMapSetter(), mHouseholdManager.getHouseholdId(), mIsEditContentSharing);
        // Metrics are recorded as soon as the save is requested, before SharingMapSetter reports
        // success or failure.
        recordContentTypesSharedMetrics();
    }

    private void recordContentTypesSharedMetrics() {
        if (mSharingMaps == null || mSharingMaps.isEmpty()) {
            return;
        }
        // Only the first map is read, which is the single map prepareUserViewableSharingMap
        // builds; each content type marked SHARE gets its own counter event named after the enum
        // constant.
        SharingMap sharingMap = mSharingMaps.get(0);
        Map<ContentType, SharingStatus> sharingStatusMap = sharingMap.getContentSharingMap();
        for(ContentType content : sharingStatusMap.keySet()){
            if(sharingStatusMap.get(content).equals(SharingStatus.SHARE) ){
                MetricsManager.recordCounterMetric(mContext, METRIC_SOURCE_CONTENT_TYPE_SHARED, content.name());
            }
        }
    }

    /**
     * Calls the C2C framework getContentCounts API to be able to display content counts
     */
    private void getContentCount(){
        // Obtained before the branch so both paths end with the same message that shows the data.
        Message finished = mHandler.obtainMessage(MSG_ON_POPULATE_CONTENT_COUNT);
        if (!mCalculateContentCount) {
            Log.i(TAG, "Previously sharing credentials. Skipping content count calculation");
            // Sent at once, so the view receives mContentCountMap as it stands, normally null.
            finished.sendToTarget();
        } else {
            ContentCountLoader countLoader = new ContentCountLoader(finished);
            mSharingManager.getContentCountsForCustomer(mDirectedId, countLoader);
        }
    }

    /**
     * Merges the sharing map received from backend with the list of all supported content types obtained from DCP,
     * and in the process selects or de-selects appropriate entries based on merged results
     * @param contentSharingMap the original sharing map prepared by C2C backend. Can be null.
     * @return the list of sharing map objects for user consumption
     */
    private List<SharingMap> prepareUserViewableSharingMap(SharingMap contentSharingMap){
        Log.i(TAG, "In prepareUserViewableSharingMap, contentSharingMap is null? " + (contentSharingMap == null));
        Map<ContentType, SharingStatus> sharingStatusMap = null;
        if(contentSharingMap != null){
            sharingStatusMap = contentSharingMap.getContentSharingMap();
        }

        // The result names mDirectedId as contributor and the first other adult as receiver, which
        // is null if no other adult is known.
        SharingMap result = new SharingMap();
        result.setContributorId(mDirectedId);
        result.setReceiverId(getReceiverDirectedId());
        Map<ContentType, SharingStatus> resultMap = new HashMap<>();

        //Supported content types take the backend's status, or NOT_SHARE when the backend has none for them
        String customerPfm = UserUtils.getUserPFM(mContext.getApplicationContext());
        // Example: if the backend map holds A as SHARE and C as SHARE, and the DCP list for this
        // PFM names A and B, the result is A SHARE and B NOT_SHARE; C is dropped because it is
        // unsupported.
        for(ContentType type : ContentType.values()) {
            // UNKNOWN is never offered; because of the short-circuit, the DCP setting is read once
            // for each other enum value.
            if (type != ContentType.UNKNOWN && isContentTypeSupported(customerPfm, type.toString())) {
                SharingStatus finalStatus = SharingStatus.NOT_SHARE;
                if (sharingStatusMap != null && sharingStatusMap.containsKey(type)) {
                    finalStatus = sharingStatusMap.get(type);
                }
                resultMap.put(type, finalStatus);
            }
        }

        result.setContentSharingMap(resultMap);
        List<SharingMap> resultMaps = new ArrayList<>();
        resultMaps.add(result);
        return resultMaps;
    }

    /**
     * Check against DCP to see if a given content type is supported for the given PFM.
     *
     * @param customerPfm The PFM of the device
     * @param contentType The string name of the category we're checking
     * @return true if @customerPfm supports @contentType and the PFM is not null
     */
    private boolean isContentTypeSupported(String customerPfm, String contentType) {
        // Returns false when the PFM is null, or when the list read from the setting is null or
        // lacks the exact enum name; List.contains compares with String.equals, so case matters.
        boolean supported = false;
        if(customerPfm != null) {
            SettingStringList contentTypeListDcp = new SettingStringList(CONTENT_TYPE + customerPfm,
                    new ArrayList<String>());
            List<String> dcpList = contentTypeListDcp.getValue();
            Log.d(TAG, "List in dcp settings " + dcpList);

            if (dcpList != null && dcpList.contains(contentType)) {
                Log.d(TAG, "Content Type " + contentType + "is supported for user pfm.");
                supported = true;
            } else{
                Log.d(TAG, "Content Type " + contentType + "is not supported for user pfm ");
            }
        }
        return supported;
    }

    /**
     * Returns the first adult in mAdultUsers whose directed id differs from mDirectedId; for
     * example, adults A and B with mDirectedId A give B. Returns null if the list is null or holds
     * only this user.
     */
    private String getReceiverDirectedId(){
        String receiverDirectedId = null;
        if(mAdultUsers != null) {
            for(AmazonUser user : mAdultUsers) {
                if(!user.getDirectedId().equals(mDirectedId)) {
                    Log.i(TAG, "Receiver directedId is " + user.getDirectedId());
                    receiverDirectedId = user.getDirectedId();
                    break;
                }
            }
        } else {
            Log.e(TAG, "Adult users list is unexpectedly null, returning null");
        }

        return receiverDirectedId;
    }

    /**
     * Updates the checked status of an item.
     *
     * This should be invoked by the view when the state of a checkbox changes.
     *
     * @param contentType the corresponding ContentType for the checkbox
     * @param isChecked whether it is checked or not.
     */
    public void setItemChecked(ContentType contentType, boolean isChecked) {
        // Edits the one map in place, so the change is what saveData later sends; before loading
        // finishes, the call is only logged and dropped.
        if(mSharingMaps != null && !mSharingMaps.isEmpty()) {
            SharingMap sharingMap = mSharingMaps.get(0);
            sharingMap.getContentSharingMap().put(contentType,
                    isChecked ? SharingStatus.SHARE : SharingStatus.NOT_SHARE);
        } else {
            Log.e(TAG, "mSharingMaps is null or empty!");
        }
    }

    /**
     * Callback to handle getSharingMaps API
     */
    private class SharingMapsLoader extends GetSharingMapsCallback {
        private Message mFinished;

        public SharingMapsLoader(Message finished) {
            mFinished = finished;
        }

        @Override
        public void onResult(GetSharingMapsResponse getSharingMapResponse) {
            Log.i(TAG, "Message: " + getSharingMapResponse.getErrorMessage() + " ErrorCode: " + getSharingMapResponse.getErrorCode());
            // On failure the message is still sent, so besides the view's onFailure the chain goes
            // on to counts and showData with mSharingMaps as it was, normally null.
            if (!getSharingMapResponse.isSucceeded()) {
                Log.e(TAG, "GetSharingMaps call failed. Message: " +
                        getSharingMapResponse.getErrorMessage() + " ErrorCode: " + getSharingMapResponse.getErrorCode());
                mFinished.sendToTarget();
                mView.onFailure("GetSharingMaps", getSharingMapResponse.getErrorMessage(),
                        Utils.getErrorCodeName(getSharingMapResponse.getErrorCode()));

            } else {
                SharingMap sharingMap = null;
                List<SharingMap> sharingMapList = getSharingMapResponse.getSharingMaps();

                // Only the first backend map is used; with none, prepareUserViewableSharingMap
                // gets null and every supported type starts as NOT_SHARE.
                if(sharingMapList != null && !sharingMapList.isEmpty()) {
                    sharingMap = sharingMapList.get(0);
                } else {
                    Log.e(TAG, "sharingMaps is null or empty!");
                }

                mSharingMaps = prepareUserViewableSharingMap(sharingMap);
                Log.i(TAG, "Set mSharingMaps to userviewable sharingmap");
                mFinished.sendToTarget();
            }
        }

        /**
         * On timeout no message is sent, so the chain stops here and the view only gets onTimeOut.
         */
        public void onTimeOut() {
            mView.onTimeOut();
        }
    }

    /**
     * Callback to handle getContentCounts API
     */
    private class ContentCountLoader extends GetContentCountsCallback {
        private Message mFinished;

        public ContentCountLoader(Message finished) {
            mFinished = finished;
        }

        @Override
        public void onResult(GetContentCountsResponse getContentCountsResponse) throws RemoteException {
            Log.i(TAG, "Message: " + getContentCountsResponse.getErrorMessage() + " ErrorCode: " + getContentCountsResponse.getErrorCode());
            //Ignore errors, but log that we got an error.
            if (!getContentCountsResponse.isSucceeded()) {
                Log.e(TAG, "GetContentCount call failed. Message: " +
                        getContentCountsResponse.getErrorMessage() + " ErrorCode: " + getContentCountsResponse.getErrorCode());
                mContentCountMap = null;
                mFinished.sendToTarget();
            } else {
                mContentCountMap = getContentCountsResponse.getContentCounts();
                mFinished.sendToTarget();
            }
        }


        /**
         * As in the maps step, a timeout sends no message, so showData is never called.
         */
        @Override
        public void onTimeOut() {
            mView.onTimeOut();
        }
    }

    /**
     * Callback to handle the result of saving the sharing maps
     */
    private class SharingMapSetter implements ICallback {

        /**
         * Relays ContentSharingManager's save outcome to the view as is; onSetDataComplete follows
         * only onSuccess.
         */
        @Override
        public void onTimeout() {
            Log.i(TAG, "onTimeOut");
            mView.onTimeOut();
        }

        @Override
        public void onSuccess() {
            Log.i(TAG, "Save Success");
            mView.onSetDataComplete();
        }

        @Override
        public void onFailure(String apiName, String errorMessage,
                              String errorCode) {
            Log.e(TAG, "Failure ");
            mView.onFailure(apiName, errorMessage, errorCode);
        }
    }
}
