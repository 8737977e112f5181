/*
 * Stand-in for PayPal's Mobile Payment Library (MPL, com.paypal.android.MEP.PayPal), which no registry
 * serves. It initialises at once and shows a plain checkout button; a checkout always ends with the
 * payer cancelling (PayPalResultDelegate.onPaymentCanceled), so nothing is ever paid. A real payment
 * would be reported to the game server by PayPal's IPN call, which this host never gets.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

public final class PayPal
{
	private static PayPal instance;

	private boolean shippingEnabled = true;

	private PayPal()
	{
	}

	public static PayPal getInstance()
	{
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appID, int server)
	{
		if (instance == null)
			instance = new PayPal();
		return instance;
	}

	public void setShippingEnabled(boolean shippingEnabled)
	{
		this.shippingEnabled = shippingEnabled;
	}

	public boolean isLibraryInitialized()
	{
		return instance == this;
	}

	public Button getCheckoutButton(Context context, int style, int textType)
	{
		Button button = new Button(context);
		button.setText("PayPal");
		return button;
	}

	/**
	 * The checkout screen is never shown: the payer cancels, and the intent returned opens nothing.
	 */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate)
	{
		// The library returns an intent to start and calls the delegate when checkout ends; this
		// stub calls onPaymentCanceled at once.
		delegate.onPaymentCanceled("CANCELED");
		return new Intent("com.paypal.android.MEP.CHECKOUT");
	}
}
