/*
 * Runs two build-and-upgrade journeys in one press list, first the tech lab and then the smithy,
 * with a speed setting that is cleared when the journey ends. It checks that both upgrade dialogs
 * were printed and that each level reached 1.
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
 * A tech lab and a smithy built from the build screen, the stand-in's timers a minute to the
 * second: the gold tech of TechActivity opens TechUpgradeDialog, whose confirm sets the lab to
 * work, and a tap on the finished lab raises the tech's level; the troll of
 * SoldierUpgradeActivity opens SoldierUpgradeDialog and the smithy raises the troll's level.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJourneyTest {
	@Test
	public void theLabAndTheSmithyRaiseATechAndASoldier() throws Exception {
		List<String> lines = Start.journey("start,119:467,military_button,Str tech lab,380:178,400:240,533:159,Str tech gold Level short 0,right_bottom_button,400:240,"
				+ "119:467,military_button,Str smithy,380:178,400:240,533:159,Str troll Level short 1,right_bottom_button,400:240", 120, "stubs.server.speed=60");
		assertTrue(lines.contains("[start] dialog TechUpgradeDialog"));
		assertTrue(lines.contains("[start] dialog SoldierUpgradeDialog"));
		// Both levels are read from the data the program kept after the journey stopped.
		assertEquals(1, DataManager.instance.getTechData().getTechLevel(GlobalType.tech_gold));
		assertEquals(1, DataManager.instance.getArmyData().getSoldierLevel(GlobalType.troll));
	}
}
