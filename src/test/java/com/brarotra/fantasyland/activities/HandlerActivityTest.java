/*
 * Checks HandlerActivity's static helpers: the typed extras store, dialogs posted from another
 * thread, how a child's result is passed down, and how the outcome of a PayPal checkout is shown.
 * Every activity is built with Robolectric. Main-looper work only runs when the test idles the
 * looper, which is how each test separates posting from showing.
 */
package com.brarotra.fantasyland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland.payments.paypal.ResultDelegate;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HandlerActivityTest
{
	@Test
	public void typedGettersConvertWhatWasStoredUnderAnotherType()
	{
		// The extras are static on HandlerActivity, so these keys live outside any one activity.
		HandlerActivity.putExtra("key", 12L);
		HandlerActivity.putExtra("count", 7);
		HandlerActivity.putExtra("text", "9");
		HandlerActivity.putExtra("bad", "x");

		// An int stored under "count" reads back as a long or a float, and the string "9" reads
		// back as the int 9.
		assertEquals(7L, HandlerActivity.getLongExtra("count", 0));
		assertEquals(7f, HandlerActivity.getFloatExtra("count", 0), 0f);
		assertEquals(9, HandlerActivity.getIntExtra("text", 0));
		assertEquals(4, HandlerActivity.getIntExtra("missing", 4));
		// A string that cannot be parsed gives the default, as does a key that is missing.
		assertEquals(3, HandlerActivity.getAndRemoveIntExtra("bad", 3));

		// The Long 12 reads back as the int 12 and is removed, so a second read of "key" finds
		// nothing and returns the default 5.
		assertEquals(12, HandlerActivity.getAndRemoveIntExtra("key", 0));
		assertNull(HandlerActivity.getExtra("key"));
		assertEquals(5, HandlerActivity.getAndRemoveIntExtra("key", 5));
	}

	@Test
	public void showSafeDialogFromAnotherThreadOpensDialogUtilsDialogOnTheUiThread() throws Exception
	{
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		// The dialog needs a current activity to be shown in, and this sets that activity.
		UIUtility.setActivity(activity, false);

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HandlerActivity.showSafeDialog(8);
			}
		});
		thread.start();
		// join makes sure the call has returned. A null latest dialog then proves the call only
		// posted the work instead of showing the dialog on the calling thread.
		thread.join();
		assertNull(ShadowDialog.getLatestDialog());

		// Idling the main looper runs the posted work, and only then does the dialog appear.
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.error_name_not_available), dialog.getMessage().toString());
	}

	@Test
	public void quitResultFromAChildClosesTheScreenBelow()
	{
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		HandlerActivity.startSafeActivity(LoginActivity.class);
		IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		// A code of at least 0 shows the screen was started for a result, which the next steps
		// deliver.
		assertTrue(forResult.requestCode >= 0);
		Intent started = forResult.intent;

		// A Login_result leaves the screen open. Only a Quit_result closes it and passes the same
		// code down, so a chain of screens closes down to the bottom.
		shadowOf(activity).receiveResult(started, DialogUtils.Login_result, null);
		assertFalse(activity.isFinishing());

		shadowOf(activity).receiveResult(started, DialogUtils.Quit_result, null);
		assertTrue(activity.isFinishing());
		assertEquals(DialogUtils.Quit_result, shadowOf(activity).getResultCode());
	}

	@Test
	public void paypalsOutcomeIsShownWhenItsCheckoutComesBack() throws Exception
	{
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		PaymentManager.instance.loadConfig(new JSONObject("{key:'k', m_l:[[0.99,100]], p_l:['paypal']}"));
		PayPalProcessor paypal = (PayPalProcessor) PaymentManager.instance.getProcessor(PaymentManager.Option.paypal);
		// Availability arrives asynchronously, so this polls until the processor is ready, with no
		// limit.
		while (!paypal.isAvailable())
			Thread.sleep(10);
		// The first pack is paid with PayPal as the only option, which starts the checkout screen
		// for a result.
		PaymentManager.instance.pay(PaymentManager.instance.getMojoPack().packs[0], new PaymentManager.Option[] { PaymentManager.Option.paypal }, null);
		IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
		// PayPal's library tells the delegate of a failed payment before its checkout screen returns
		new ResultDelegate(paypal).onPaymentFailed("FAILED", null, null, "1", "declined");

		// Even with RESULT_OK the failure message appears, so the reported outcome decides what is
		// shown, not the result code.
		shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(UIUtility.getString(R.string.order_fail, "declined"), dialog.getMessage().toString());
		// The payment singleton is cleaned so its loaded config and state do not carry into other
		// tests.
		PaymentManager.instance.clean();
	}
}
