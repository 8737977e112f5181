/*
 * Connects the game's payment flow to the Amazon in-app purchasing SDK: prepare registers the
 * observer, show requests the selected pack's SKU, and availability depends on the observer
 * holding a user id, so prepare must run first.
 */
package com.brarotra.fantasyland.payments.amazon;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;

public class AmazonProcessor implements PaymentProcessor
{
	private MyObserver observer;
	
	@Override
	public void prepare(HandlerActivity context)
	{
		observer = new MyObserver(context);
		PurchasingManager.registerObserver(observer);
	}

	@Override
	public void show(String helpTargetkey)
	{
		// Pack indexes count from zero and SKUs from one, so index 0 requests "pack1".
		String sku = "pack" + (PaymentManager.instance.getPackIndex() + 1);
		PurchasingManager.initiatePurchaseRequest(sku);
	}

	@Override
	public boolean isAvailable()
	{
		return observer.getCurrentUser() != null;
	}

	@Override
	public void dispose()
	{
	}
}
