/*
 * Sends the checkout plugin's purchase-result broadcast to a fresh HandlerActivity twice. A
 * failure must show no dialog, and a success must show the order_successfully message.
 */
package com.brarotra.fantasyland.payments.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingReceiverTest
{
	// The checkout plugin, another app, answers by broadcast; the manifest's receiver takes it.
	@Test
	public void pluginsPurchaseResultReachesThePlayer()
	{
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		// The same Intent is reused: the second putExtra replaces "success", so the second
		// broadcast carries true.
		Intent result = new Intent("com.brarotra.fantasyland.payments.checkout.ACTION_PURCHASE_RESULT");

		activity.sendBroadcast(result.putExtra("success", false));
		// Idling the main looper delivers the broadcast to the receiver before any dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		// On failure no dialog is created at all, so the latest dialog is null.
		assertNull(ShadowDialog.getLatestDialog());

		activity.sendBroadcast(result.putExtra("success", true));
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.order_successfully), dialog.getMessage().toString());
	}
}
