/* Stand-in for the sharing service's response: success, or an error code and message. */
package com.amazon.sharingservice.android.client.core.lib.aidl.response;

import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;

public class Response {
    private final ErrorCode mErrorCode;

    public Response(ErrorCode errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isSucceeded() {
        return mErrorCode == null;
    }

    public String getErrorMessage() {
        return mErrorCode == null ? null : "Sharing call failed: " + mErrorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
