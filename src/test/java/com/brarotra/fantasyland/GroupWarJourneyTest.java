/*
 * Runs the group-war journey with stubs.server.alliwar.seconds=20. It checks the log for
 * AlliBattleScene and AlliBattleRankingDialog, and checks that the last log line reports the
 * journey stopped in CityBuildingScene. It also checks that the fight-results storage returns
 * letters for the user's key.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.MPVPFightResultsStorage;

/**
 * The group war from the arena: the multiplayer tab's two army layouts are set (WarSetLayoutScene),
 * the start button applies and the stand-in matches the player at once against the config's arena
 * players (notification 161), whose join opens AlliBattleScene in group-war mode on the alliance
 * realtime stand-in; the battle's end carries the ranks, which AlliBattleRankingDialog shows, and
 * the result's notification (163) goes into the group war's results; closing it returns to the city.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupWarJourneyTest {
	@Test
	public void theGroupWarEndsWithTheRanking() throws Exception {
		List<String> lines = Start.journey("start,14:274,pvp_button,item0,671:164,758:442,item2,671:164,758:442,send_button,leftButton,back_button", 150, "stubs.server.alliwar.seconds=20");
		assertTrue(lines.contains("[start] scene AlliBattleScene"));
		assertTrue(lines.contains("[start] dialog AlliBattleRankingDialog"));
		// closed, it leaves the battle for the city
		assertTrue(lines.get(lines.size() - 1).startsWith("[start] stopped in scene CityBuildingScene"));
		// the result's notification (163)
		assertNotNull(MPVPFightResultsStorage.instance.getAllLetters(DataManager.instance.getUserKey()));
	}
}
