/*
 * Drives purchases through an external checkout service that is started with intents and replies
 * by broadcast. prepare checks on the handler thread that the plugin is installed, then asks the
 * service whether billing is supported. The answer comes back through setBillingSupported. show
 * then installs the plugin, asks about support again, or sends a pay request with a JSON payload
 * and a pack product id. The three flags are shared between these calls and the posted runnables.
 */
package com.brarotra.fantasyland.payments.checkout;

import android.content.Intent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutProcessor implements PaymentProcessor {
	private boolean isPluginReady;
	/**
	 * show sets this when billing was not yet confirmed, so a later negative answer shows the
	 * unsupported dialog once.
	 */
	private boolean showWarningDialog;
	private boolean billingSupported;

	public static final String PAY_ACTION = "pay";
	public static final String CHECK_SUPPORT_ACTION = "check_support";

	public void setBillingSupported(boolean billingSupported) {
		this.billingSupported = billingSupported;
		// A negative answer shows the dialog only after the user tried to pay. Answers to
		// prepare's own check stay silent.
		if (!billingSupported && showWarningDialog)
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					// billing not supported dialog
					HandlerActivity.showSafeDialog(311);
					showWarningDialog = false;
				}
			});
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void prepare(final HandlerActivity context) {
		// Plugin detection repeats on each prepare until it succeeds. After that, prepare only
		// asks about support again while support is still false.
		if (!isPluginReady) {
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					PluginHelper mspHelper = new PluginHelper(context);
					isPluginReady = mspHelper.isPluginReady();
					if (isPluginReady)
						checkBillingSupport(context);
				}
			});
		}
		else if (!billingSupported)
			checkBillingSupport(context);
	}
	
	private void checkBillingSupport(final HandlerActivity context) {
		Intent service = new Intent();
		// The "a" extra selects the service command. The answer arrives later as the
		// billing-support broadcast.
		service.putExtra("a", CHECK_SUPPORT_ACTION);
		service.setAction("com.brarotra.googlecheckout");
		context.startService(service);
	}

	@Override
	public void show(String helpTargetkey) {
		HandlerActivity context = HandlerActivity.currentActivity();
		// The result of installPlugin becomes the ready flag. If it is false, the call ends with
		// nothing sent.
		if (!isPluginReady) {
			PluginHelper mspHelper = new PluginHelper(context);
			isPluginReady = mspHelper.installPlugin();
		}
		if (!isPluginReady)
			return;

		// No pay request goes out until support is confirmed. Instead a new check is made, and a
		// negative answer to it shows the warning.
		if (!billingSupported) {
			showWarningDialog = true;
			checkBillingSupport(context);
		} else {
			try {
				Intent service = new Intent();
				service.putExtra("a", PAY_ACTION);

				JSONObject jo = new JSONObject();

				jo.put("user_k", DataManager.instance.getUserKey());
				jo.put("amo", PaymentManager.instance.getAmount());
				jo.put("pay_k", PaymentManager.instance.getKey());

				service.putExtra("payload", jo.toString());
				// Pack index 0 becomes product id "pack1", the reverse of getPackIndex.
				service.putExtra("productId", "pack" + (PaymentManager.instance.getPackIndex() + 1));
				service.setAction("com.brarotra.googlecheckout");
				context.startService(service);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * The first four characters are skipped without being checked, so "pack3" and "item3" both
	 * give 2. A null, a short string or a non-number tail gives -1.
	 */
	public static int getPackIndex(String packString) {
		int number = -1;
		try {
			number = Integer.parseInt(packString.substring("pack".length())) - 1;
		} catch (Exception e) {
		}
		return number;
	}
}
