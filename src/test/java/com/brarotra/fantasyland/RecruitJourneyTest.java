/*
 * Runs the castle's quick-recruit journey with stubs.server.vip=1, then checks that
 * OneKeyRecruitActivity opened, that the army has 11 footmen, and that gold dropped by 10.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * A VIP account (the stand-in's setting): the castle's ring has the quick recruit button, which
 * opens OneKeyRecruitActivity with the barrack's soldiers; a footman more is recruited at once
 * (building?a=batch_produce) and paid for.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitJourneyTest {
	@Test
	public void aVipRecruitsFromTheCastle() throws Exception {
		List<String> lines = Start.journey("start,400:240,482:316,product_low_add,confirm", 60, "stubs.server.vip=1");
		assertTrue(lines.contains("[start] activity OneKeyRecruitActivity"));
		assertEquals(11, DataManager.instance.getArmyData().getSoldierCount(GlobalType.footman));
		// 5000 is the starting gold, the same amount ResetGameJourneyTest expects for a fresh
		// city, so 5000 - 10 means the one footman cost 10 gold.
		assertEquals(5000 - 10, DataManager.instance.getGold());
	}
}
