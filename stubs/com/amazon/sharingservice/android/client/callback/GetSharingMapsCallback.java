/* Stand-in for the sharing service's callback. */
package com.amazon.sharingservice.android.client.callback;

import android.os.RemoteException;

import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetSharingMapsResponse;

public abstract class GetSharingMapsCallback {
    public abstract void onResult(GetSharingMapsResponse response) throws RemoteException;

    public abstract void onTimeOut();
}
