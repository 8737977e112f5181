/*
 * Receives the PayPal checkout callbacks and hands each outcome to its PayPalProcessor through
 * setResult. A cancel stores false with no message, so showResult shows nothing. A failure stores
 * false with a localized text that embeds errorMessage, and a success stores true with a localized
 * confirmation.
 */
package com.brarotra.fantasyland.payments.paypal;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class ResultDelegate implements PayPalResultDelegate, Serializable {

	private static final long serialVersionUID = 10001L;
	private PayPalProcessor processor;

	public ResultDelegate(PayPalProcessor processor) {
		this.processor = processor;
	}

	public void onPaymentCanceled(String paymentStatus) {
		processor.setResult(false, null);
	}

	public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage) {
		processor.setResult(false, UIUtility.getString(R.string.order_fail, errorMessage));
	}

	public void onPaymentSucceeded(String payKey, String paymentStatus) {
		processor.setResult(true, UIUtility.getString(R.string.order_successfully));
	}
}
