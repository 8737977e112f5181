/*
 * Wraps the PayPal MEP library as a payment processor that must be prepared before use. prepare
 * starts a background thread that initializes the library and records progress in status. show
 * opens checkout once status is success, and otherwise only retries preparation. Checkout builds a
 * payment from PaymentManager's currency, amount and MOJO count, with a notification URL carrying
 * the user key, payment key and optional helper key. The library reports the outcome to a
 * ResultDelegate, which stores it through setResult; showResult then posts the stored message as a
 * dialog, and isSuccess returns the stored flag.
 */
package com.brarotra.fantasyland.payments.paypal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalProcessor implements PaymentProcessor, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Written by the background PayChannelThread and read on the caller's thread by isAvailable,
	 * getButton and prepare.
	 */
	private Status status;
	private String message;
	private boolean result;

	private static final String appID = "YOUR_PAYPAL_APP_ID";
	private static final int server = 1;

	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;

	public PayPalProcessor() {
		status = Status.not_start;
	}

	public void prepare(HandlerActivity context) {
		// A new thread starts only from not_start or failed, so calls made while initializing or
		// after success do nothing, and a failed attempt can be retried.
		if (status.equals(Status.not_start) || status.equals(Status.failed)) {
			new PayChannelThread(context).start();
		}
	}

	public void show(String helpUserKey) {
		HandlerActivity context = HandlerActivity.currentActivity();
		// When the library is not ready, checkout is not opened; this call only triggers
		// preparation, so a later call can succeed.
		if (isAvailable()) {
			PayPalPayment payment = createPayment(helpUserKey);
			Intent paypalIntent = PayPal.getInstance().checkout(payment, context, new ResultDelegate(this));
			// The checkout screen is started for a result with request code 4, and the payment
			// outcome is reported to the ResultDelegate, which holds this processor.
			context.startActivityForResult(paypalIntent, 4);
		} else {
			prepare(context);
		}
	}

	public boolean isAvailable() {
		return status.equals(Status.success);
	}

	public void dispose() {
	}

	public View getButton(Context context) {
		// Returns null until initialization has succeeded, so callers must handle a missing
		// button.
		return status.equals(Status.success) ? PayPal.getInstance().getCheckoutButton(context, 0, 0) : null;
	}

	private PayPalPayment createPayment(String helpUserKey) {
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType(PaymentManager.instance.getCurrencyName());
		payment.setRecipient("merchant@payments.example");
		// new BigDecimal(String) throws NumberFormatException if the amount string is not a plain
		// decimal number.
		payment.setSubtotal(new BigDecimal(PaymentManager.instance.getAmountString()));
		payment.setPaymentType(0);
		payment.setMerchantName(UIUtility.getString(R.string.app_name));
		payment.setMemo(PaymentManager.instance.getMojoCount() + " MOJO");

		// The keys are joined with underscores, for example user key u1, payment key p2 and helper
		// h3 give serviceUrl + "paypal_callback?user_k=u1_p2_h3", and without a helper the URL
		// ends at u1_p2.
		StringBuilder builder = new StringBuilder();
		builder.append(ConfigsManager.instance.getServiceUrl());
		builder.append("paypal_callback?");
		builder.append("user_k");
		builder.append("=");
		builder.append(DataManager.instance.getUserKey());
		builder.append("_");
		builder.append(PaymentManager.instance.getKey());
		if (helpUserKey != null) {
			builder.append("_");
			builder.append(helpUserKey);
		}
		payment.setIpnUrl(builder.toString());

		return payment;
	}

	public void setResult(boolean result, String message) {
		this.result = result;
		this.message = message;
	}

	public void showResult(HandlerActivity context) {
		// A cancelled payment stores a null message, so nothing is shown; the message is not
		// cleared after it is shown.
		if (message != null) {
			HandlerActivity.postRunnable(new Runnable() {
				public void run() {
					DialogUtils.notifyDailog(message);
				}
			});
		}
	}

	/**
	 * If a PayPal instance already exists, status goes straight to success without initializing
	 * again. Otherwise status is initializing until initWithAppID returns.
	 */
	private class PayChannelThread extends Thread {
		private Activity context;

		PayChannelThread(Activity context) {
			this.context = context;
		}

		public void run() {
			PayPal pal = PayPal.getInstance();
			if (pal == null) {

				status = Status.initializing;

				try {
					pal = PayPal.initWithAppID(context, appID, server);
				} catch (Exception e) {
					// After an exception pal stays null, so the check below sets status to failed.
					e.printStackTrace();
				}

				if (pal == null) {
					status = Status.failed;
				} else {
					pal.setShippingEnabled(false);
					// Even when an instance is returned, status is success only if the library
					// reports itself initialized.
					if (pal.isLibraryInitialized()) {
						status = Status.success;
					} else {
						status = Status.failed;
					}
				}
			} else {
				status = Status.success;
			}
		}
	}

	public boolean isSuccess() {
		return result;
	}

	/**
	 * Lifecycle of the library setup: not_start, then initializing, then failed or success. failed
	 * allows prepare to start again.
	 */
	private enum Status {
		not_start, initializing, failed, success
	}
}
