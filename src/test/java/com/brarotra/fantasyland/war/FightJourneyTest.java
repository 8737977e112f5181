/*
 * Plays one scripted run of the game through Start.journey and checks the lines it returns for the
 * level-selection activity, the fight scene and the adventure reward dialog. contains matches
 * whole lines, so the "[start]" prefix and the activity, scene or dialog wording must stay exactly
 * as the run writes them.
 */
package com.brarotra.fantasyland.war;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * A fight to its result: the city's adventure entry and its ring open the adventure map, whose
 * first level flag (the stand-in's inst_conf) opens SelectLevelActivity; its first sub-level loads
 * the stand-in's fight map into WarFightScene, where the auto layout and confirm buttons start the
 * fight (the wall warrior in w_conf lets WarManager be built), and the won fight's report brings
 * AdventureRewardDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FightJourneyTest {
	@Test
	public void adventureLevelIsFoughtToItsResult() throws Exception {
		// The script goes in as one comma-separated string with 120 as the second argument; the
		// returned list holds the lines the run produced.
		List<String> lines = Start.journey("start,624:104,328:191,187:337,levelTitle,671:164,758:442", 120);
		assertTrue(lines.contains("[start] activity SelectLevelActivity"));
		assertTrue(lines.contains("[start] scene WarFightScene"));
		// The reward dialog comes last in the run, so reaching it shows the fight got all the way
		// to its result.
		assertTrue(lines.contains("[start] dialog AdventureRewardDialog"));
	}
}
