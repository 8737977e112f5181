package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.war.alliance.AlliBattleManager;

/**
 * A sea war, as the start runs it: the door's war button and the count-down's confirm open
 * AlliBattleScene at sea, where the player, not yet on the map, can only load the dock's ship: the
 * base's reload button opens AlliShipSoldierDialog, whose list is drawn down to the row of the
 * city's soldiers (ten available), one goes aboard and the ship is put at the camp (the alliance
 * realtime stand-in's new unit); then the sea buttons answer: the statistics
 * (AllianceBattleStatisticDialog) and the report (AlliSeaReportDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AlliSeaJourneyTest {
	@After
	public void tearDown() {
		System.clearProperty("stubs.server.alliwar");
	}

	@Test
	public void theShipLoadsAndTheSeaButtonsOpen() throws Exception {
		System.setProperty("stubs.server.alliwar", "sea");
		List<String> lines = Start.journey("start,549:144,confirm_button,480:421,10,rightButton,confirm_button,775:465,back_button,187:467", 120);
		assertTrue(lines.contains("[start] dialog AlliShipSoldierDialog"));
		assertTrue(AlliBattleManager.instance.hasSelfUnit());
		// without a ship on the map the statistics stay shut
		assertTrue(lines.contains("[start] dialog AllianceBattleStatisticDialog"));
		assertTrue(lines.contains("[start] dialog AlliSeaReportDialog"));
	}
}
