/*
 * Runs a journey that starts the house's upgrade and then harvests at the barrack. It checks that
 * HarvestStateDialog opened and that the first house is at level 1.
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
 * The stand-in's timers a minute to the second: the house's upgrade and the barrack's footman
 * finish together, and the barrack's harvest takes in both (har_a), which HarvestStateDialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HarvestAllJourneyTest {
	@Test
	public void aHarvestTakesInEveryBuildingReady() throws Exception {
		List<String> lines = Start.journey("start,583:240,400:62,right_bottom_button,240:364,533:159,50:288,700:288,400:240", 90, "stubs.server.speed=60");
		assertTrue(lines.contains("[start] dialog HarvestStateDialog"));
		// Only the first house is read. Level 1 counts the upgrade as finished because the
		// barrack's harvest took it in as well.
		assertEquals(1, DataManager.instance.getBuildings(GlobalType.house).iterator().next().getLevel());
	}
}
