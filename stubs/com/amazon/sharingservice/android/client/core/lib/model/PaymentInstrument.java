/* Stand-in for the sharing service's model: a payment card in its owner's wallet. */
package com.amazon.sharingservice.android.client.core.lib.model;

public class PaymentInstrument {
    private final String mOwnerDirectedId;
    private final String mType;
    private final String mLastFourDigits;
    private final String mExpirationMonth;
    private final String mExpirationYear;

    public PaymentInstrument(String ownerDirectedId, String type, String lastFourDigits,
            String expirationMonth, String expirationYear) {
        mOwnerDirectedId = ownerDirectedId;
        mType = type;
        mLastFourDigits = lastFourDigits;
        mExpirationMonth = expirationMonth;
        mExpirationYear = expirationYear;
    }

    public String getOwnerDirectedId() {
        return mOwnerDirectedId;
    }

    public String getType() {
        return mType;
    }

    public String getLastFourDigits() {
        return mLastFourDigits;
    }

    public String getExpirationMonth() {
        return mExpirationMonth;
    }

    public String getExpirationYear() {
        return mExpirationYear;
    }

    @Override
    public String toString() {
        return mType + " " + mLastFourDigits + " " + mExpirationMonth + "/" + mExpirationYear
                + " of " + mOwnerDirectedId;
    }
}
