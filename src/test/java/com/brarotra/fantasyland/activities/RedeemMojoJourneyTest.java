/*
 * Runs the new-player offer journey through Start.journey and then checks the app state it leaves:
 * the mojo coupon balance, the offer's redeem entry, and the finished label on the current
 * activity.
 */
package com.brarotra.fantasyland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * The new-player offer's redeem, as the start runs it: its button opens NewPlayerPromotionActivity,
 * whose redeem (np_promo's mojo, 10 for 20) is credited as the offer says and then shown as done.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemMojoJourneyTest {
	@Test
	public void redeemGivesTheOfferedMojo() throws Exception {
		// The script is a comma-separated list of steps run in order. The returned lines are the
		// journey's log, which the contains checks below search.
		List<String> lines = Start.journey("start,14:205,redeem", 60);
		assertTrue(lines.contains("[start] activity NewPlayerPromotionActivity"));
		assertTrue(lines.contains("[start] dialog MessageDialog"));
		// The expected balance is written as start minus price plus gain: 100 - 10 + 20 = 110.
		assertEquals(100 - 10 + 20, DataManager.instance.getMojoCoupon());
		// After the redeem, the offer no longer carries a mojo redeem.
		assertNull(DataManager.instance.getNewPlayerPromoData().getMojoRedeem());
		TextView finished = (TextView) HandlerActivity.currentActivity().findViewById(R.id.redeem_finished);
		assertTrue(finished.isShown());
		// The label must show the redeem_finished string itself, not only be visible.
		assertEquals(UIUtility.getString(R.string.redeem_finished), finished.getText().toString());
	}
}
