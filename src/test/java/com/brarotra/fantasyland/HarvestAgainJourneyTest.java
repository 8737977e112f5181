/*
 * Runs a journey that repeats the same harvest sequence of taps twice, then checks that the army's
 * footman count is 12.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * The stand-in's timers a minute to the second: the barrack's footman is harvested, then the
 * barrack makes another, whose harvest button shows and takes it in too (the harvest's answer
 * leaves the shown city's building data under its items).
 */
@RunWith(RobolectricTestRunner.class)
public class HarvestAgainJourneyTest {
	@Test
	public void aBuildingIsHarvestedAgain() throws Exception {
		Start.journey("start,423:364,533:159,50:288,700:288,400:240,400:240,533:159,50:288,700:288,400:240", 60, "stubs.server.speed=60");
		// 12 is the total after both harvests, so a second harvest that took nothing in would
		// leave a smaller count.
		assertEquals(12, DataManager.instance.getArmyData().getSoldierCount(GlobalType.footman));
	}
}
