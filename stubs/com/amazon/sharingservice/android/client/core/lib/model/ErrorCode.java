/* Stand-in for the sharing service's error codes. */
package com.amazon.sharingservice.android.client.core.lib.model;

public enum ErrorCode {
    NO_NETWORK, PAYMENT_INSTRUMENT_TOKEN_ALREADY_IN_RECEIVERS_WALLET, NOT_FOUND
}
