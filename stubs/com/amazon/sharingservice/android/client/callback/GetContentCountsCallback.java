/* Stand-in for the sharing service's callback. */
package com.amazon.sharingservice.android.client.callback;

import android.os.RemoteException;

import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetContentCountsResponse;

public abstract class GetContentCountsCallback {
    public abstract void onResult(GetContentCountsResponse response) throws RemoteException;

    public abstract void onTimeOut();
}
