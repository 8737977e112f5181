/*
 * Stand-in for PayPal MPL's PayPalResultDelegate, which no registry serves: how a checkout reports
 * its end.
 */
package com.paypal.android.MEP;

public interface PayPalResultDelegate
{
	void onPaymentSucceeded(String payKey, String paymentStatus);

	void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage);

	void onPaymentCanceled(String paymentStatus);
}
