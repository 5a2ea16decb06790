/* Stand-in for the sharing service's callback. */
package com.amazon.sharingservice.android.client.callback;

import android.os.RemoteException;

import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetDevicesForCustomerResponse;

public abstract class GetDevicesForCustomerCallback {
    public abstract void onResult(GetDevicesForCustomerResponse response) throws RemoteException;

    public abstract void onTimeOut();
}
