/* Stand-in for the sharing service's callback. */
package com.amazon.sharingservice.android.client.callback;

import android.os.RemoteException;

import com.amazon.sharingservice.android.client.core.lib.aidl.response.Response;

public abstract class Callback {
    public abstract void onResult(Response response) throws RemoteException;

    public abstract void onTimeOut();
}
