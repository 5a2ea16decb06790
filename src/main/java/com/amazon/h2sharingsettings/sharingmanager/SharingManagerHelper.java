/*
 * Wraps two service calls as static helpers and turns their responses into ICallback events. One
 * writes the household agreement status built from a boolean; the other saves a list of sharing
 * maps for a household. Failures are reported with the API name, the error message and the name of
 * the error code.
 */
package com.amazon.h2sharingsettings.sharingmanager;

import android.os.RemoteException;
import android.util.Log;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.h2sharingsettings.utils.SharingUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.sharingservice.android.client.api.SharingManager;
import com.amazon.sharingservice.android.client.callback.Callback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.Response;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.List;

/**
 * contain all helper and common methods used by different classes
 */
public class SharingManagerHelper {

    protected static final String TAG = null;

    public static void setAgreementStatus(boolean isSharingEnabled, H2HouseholdManager h2HouseholdManager,
            final ICallback callback) {
        // The status payload comes from SharingUtils.prepareDefaultSharingMap for the given
        // boolean. Only onResult is overridden, so this method reports only onSuccess or onFailure
        // to its caller.
        h2HouseholdManager.setAgreementStatus(SharingUtils.prepareDefaultSharingMap(isSharingEnabled),
                new IH2Callback.IH2StatusCallback() {
                    @Override
                    public void onResult(H2Response h2Response) {
                        if (!h2Response.succeeded()) {
                            Log.e(TAG, "Response for setAgreementStatus failed. msg: " + h2Response.getMessage()
                                    + " errorcode: " + h2Response.getErrorCode());
                            // The error code is passed as its name through Utils.getErrorCodeName,
                            // and "setAgreementStatus" names the failed API.
                            callback.onFailure("setAgreementStatus", h2Response.getMessage(),
                                    Utils.getErrorCodeName(h2Response.getErrorCode()));
                        } else {
                            Log.d(TAG, "SetAgreementStatus succeeded");
                            callback.onSuccess();
                        }
                    }
                });
    }

    public static void saveSharingMap(List<SharingMap> sharingMaps, SharingManager sharingManager,
            String householdId, final ICallback callback) {
        // The list is sent as given, with no null or empty check here.
        sharingManager.setSharingMaps(householdId, sharingMaps,
                new Callback() {

            @Override
            public void onResult(Response response) throws RemoteException {
                Log.i(TAG, "Message: " + response.getErrorMessage() + " ErrorCode: " + response.getErrorCode());
                // Only success or failure of the whole call is forwarded. The message and code are
                // logged even on success.
                if (response.isSucceeded()) {
                    callback.onSuccess();
                } else {
                    Log.e(TAG, "setSharingMaps call failed. Message: " + response.getErrorMessage()
                        + " ErrorCode: " + response.getErrorCode());
                    callback.onFailure("setSharingMaps", response.getErrorMessage(),
                            Utils.getErrorCodeName(response.getErrorCode()));
                }
            }

            @Override
            public void onTimeOut() {
                // Maps the service's onTimeOut onto ICallback.onTimeout, which is the only path
                // here that reports a timeout.
                callback.onTimeout();
            }
        });
    }
}
