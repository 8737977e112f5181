/*
 * Receives broadcasts from the separate checkout service and routes them by action: a
 * billing-support answer is passed to the checkout processor, and a successful purchase result
 * posts a success dialog through HandlerActivity. Broadcasts that arrive while no activity is
 * current are dropped.
 */
package com.brarotra.fantasyland.payments.checkout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class BillingReceiver extends BroadcastReceiver {

	private static final String ACTION_BILLING_SUPPORT = "com.brarotra.fantasyland.payments.checkout.ACTION_BILLING_SUPPORT";

	private static final String ACTION_PURCHASE_RESULT = "com.brarotra.fantasyland.payments.checkout.ACTION_PURCHASE_RESULT";

	@Override
	public void onReceive(Context context, Intent intent) {
		// This skips both branches, so a support answer that arrives then is lost and the
		// processor keeps its previous flag.
		if (UIUtility.getActivity() == null)
			return;

		String action = intent.getAction();
		if (ACTION_BILLING_SUPPORT.equals(action)) {
			// A missing "success" extra counts as unsupported.
			boolean billingSupported = intent.getBooleanExtra("success", false);
			CheckoutProcessor processor = (CheckoutProcessor) PaymentManager.instance.getProcessor(PaymentManager.Option.checkout);
			// If no processor is registered for the checkout option, the answer is not stored
			// anywhere.
			if (processor != null)
				processor.setBillingSupported(billingSupported);
		} else if (ACTION_PURCHASE_RESULT.equals(action)) {
			boolean success = intent.getBooleanExtra("success", false);
			// A failed purchase gets no feedback here.
			if (success) {
				HandlerActivity.postRunnable(new Runnable() {
					@Override
					public void run() {
						String message = UIUtility.getString(R.string.order_successfully);
						DialogUtils.notifyDailog(message);
					}
				});
			}
		}
	}
}
