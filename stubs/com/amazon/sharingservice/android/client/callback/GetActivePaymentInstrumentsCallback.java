/* Stand-in for the sharing service's callback. */
package com.amazon.sharingservice.android.client.callback;

import android.os.RemoteException;

import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetActivePaymentInstrumentsResponse;

public abstract class GetActivePaymentInstrumentsCallback {
    public abstract void onResult(GetActivePaymentInstrumentsResponse response) throws RemoteException;

    public abstract void onTimeOut();
}
