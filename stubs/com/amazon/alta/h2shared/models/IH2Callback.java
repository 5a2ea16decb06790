/* Stand-in for the household service's callbacks. */
package com.amazon.alta.h2shared.models;

import com.amazon.alta.h2shared.aidl.getusers.GetUsersResponse;

public interface IH2Callback {

    interface IH2StatusCallback {
        void onResult(H2Response response);
    }

    interface IGetUsersCallback {
        void onResult(GetUsersResponse response);
    }
}
