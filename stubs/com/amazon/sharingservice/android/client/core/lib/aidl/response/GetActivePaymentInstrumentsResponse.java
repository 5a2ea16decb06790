/* Stand-in for the sharing service's answer, holding PaymentInstruments. */
package com.amazon.sharingservice.android.client.core.lib.aidl.response;

import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import java.util.List;

public class GetActivePaymentInstrumentsResponse extends Response {
    private final List<PaymentInstrument> mPaymentInstruments;

    public GetActivePaymentInstrumentsResponse(ErrorCode errorCode, List<PaymentInstrument> paymentInstruments) {
        super(errorCode);
        mPaymentInstruments = paymentInstruments;
    }

    public List<PaymentInstrument> getPaymentInstruments() {
        return mPaymentInstruments;
    }
}
