/* Stand-in for the household service's response: success, or an error code and message. */
package com.amazon.alta.h2shared.models;

public class H2Response {
    private final HouseholdError mErrorCode;

    public H2Response(HouseholdError errorCode) {
        mErrorCode = errorCode;
    }

    public boolean succeeded() {
        return mErrorCode == null;
    }

    public String getMessage() {
        return mErrorCode == null ? "OK" : "Household call failed: " + mErrorCode;
    }

    public HouseholdError getErrorCode() {
        return mErrorCode;
    }
}
