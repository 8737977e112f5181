/*
 * Lays the castle out through a Start.journey script that starts twice, so the second login must
 * read the saved layout back. The test expects CityBuildingScene three times in the log. It then
 * reads segment 0 of the castle layout, checks that its owner is this city, and counts the footmen
 * placed in it.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * The castle's defence: the castle ring's produce button opens WarSetLayoutScene, whose auto layout
 * and confirm lay the city's army out in the castle (army?a=layout_c); Back to the main menu and a
 * new login read the layout back, and the footmen laid out are no longer free.
 */
@RunWith(RobolectricTestRunner.class)
public class CastleLayoutJourneyTest {
	@Test
	public void theCastlesLayoutIsSavedAndReadBack() throws Exception {
		List<String> lines = Start.journey("start,400:240,533:159,671:164,758:442,back,start", 90);
		assertEquals(3, Collections.frequency(lines, "[start] scene CityBuildingScene"));
		ArmyData army = DataManager.instance.getArmyData();
		BattleSegmentLayout segment = army.getCastleLayout().getSegment(0);
		assertEquals(DataManager.instance.getCityKey(), segment.getOwnerKey());
		// Each warrior's type is compared with the footman's id; any warrior of another type is
		// left out of the count.
		int footmen = Collections.frequency(segment.getAllWarriors().stream().map(w -> w.getType()).toList(), GlobalType.footman.getId());
		assertTrue(footmen > 0);
		// Of the 10 footmen the test expects the account to hold, each one placed in the castle
		// must come off the available count.
		assertEquals(10 - footmen, army.getAvailableSoldierCount(GlobalType.footman));
	}
}
