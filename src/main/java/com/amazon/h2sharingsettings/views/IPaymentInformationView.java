/*
 * Extends the base view with two callbacks: one receives payment instruments, the active directed
 * id and adults to show, the other reports adding completion.
 */
package com.amazon.h2sharingsettings.views;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import java.util.List;

/**
 * Interface for the payment information view
 *
 */
public interface IPaymentInformationView extends IBaseView {
	void loadPaymentInfo(final List<PaymentInstrument> paymentInstruments, final String activeDirectedId,
			final List<AmazonUser> adultUsers);

	void onPaymentInfoAdded(final boolean addingComplete);
}
