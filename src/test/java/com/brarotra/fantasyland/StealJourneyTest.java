/*
 * Runs a journey into a friend's city, steals from the barrack's harvest, and checks that the
 * dialog appeared and the footman count in the main city's army.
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
 * In the friend Alice's city her barrack's footmen wait to be harvested: its button opens
 * FriendHarvestDialog, whose steal button takes a tenth of them (visit?a=steal) into the
 * player's army.
 */
@RunWith(RobolectricTestRunner.class)
public class StealJourneyTest {
	@Test
	public void aFriendsFinishedFootmenAreStolen() throws Exception {
		// The friend's row and Check are matched by shown text, since no id has those names. The
		// last tap on the GL view waits until the visited city has been still for two seconds.
		List<String> lines = Start.journey("start,85:467,social_button,friends_button,Alice (Active),Check,423:330,steal_button", 90);
		assertTrue(lines.contains("[start] dialog FriendHarvestDialog"));
		assertEquals(12, DataManager.instance.getMainCityArmyData().getAvailableSoldierCount(GlobalType.footman));
	}
}
