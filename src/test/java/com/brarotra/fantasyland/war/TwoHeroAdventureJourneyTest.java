/*
 * Plays a scripted run through Start.journey and checks that its returned lines include the
 * two-hero map scene, the fight scene and the two-hero reward dialog, each matched as a whole
 * line.
 */
package com.brarotra.fantasyland.war;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * The two-hero adventure: the adventure entry's ring has it open (the stand-in's ins_lv2), its map
 * (Adventure2Scene) shows inst_conf's two-hero levels, and the first is fought to the two-hero
 * result (showAdventureWarResult's rewards per city, lv_rank: AdventureDoubleHeroRewardDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class TwoHeroAdventureJourneyTest {
	@Test
	public void twoHeroLevelIsFoughtToItsResult() throws Exception {
		// Unlike the one-hero journey, this script has no "levelTitle" step; 120 is again passed
		// as the second argument.
		List<String> lines = Start.journey("start,624:104,544:191,234:272,671:164,758:442", 120);
		assertTrue(lines.contains("[start] scene Adventure2Scene"));
		assertTrue(lines.contains("[start] scene WarFightScene"));
		assertTrue(lines.contains("[start] dialog AdventureDoubleHeroRewardDialog"));
	}
}
