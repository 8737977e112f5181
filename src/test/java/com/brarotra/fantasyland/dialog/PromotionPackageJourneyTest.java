/*
 * Runs the journey into the store's promotion tab and buys "Starter package", then checks that the
 * detail dialog was logged and that the outcome reached DataManager.
 */
package com.brarotra.fantasyland.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;

/**
 * A promotion package bought with mojo, as the start runs it: the store's promotion tab lists the
 * stand-in's pro_pkgs, a package opens PromotionPackageDetailDialog, whose buy button pays its
 * price in mojo (shop?a=promotion_buy) and credits its rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionPackageJourneyTest {
	@Test
	public void aPackageIsBoughtWithMojo() throws Exception {
		List<String> lines = Start.journey("start,187:467,promo_button,Starter package,buysell_text", 70);
		assertTrue(lines.contains("[start] dialog PromotionPackageDetailDialog"));
		// Expected values are written as start plus change: 100 - 20 mojo coupons, 5000 + 3000
		// gold, and the first package bought once.
		assertEquals(100 - 20, DataManager.instance.getMojoCoupon());
		assertEquals(5000 + 3000, DataManager.instance.getCurrentCityData().getGold());
		assertEquals(1, DataManager.instance.getPromotionPackages()[0].getBoughtCount());
	}
}
