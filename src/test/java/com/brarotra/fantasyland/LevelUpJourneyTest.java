/*
 * Runs a journey that places a second gold mine and closes the dialogs that follow. It checks the
 * log for TaskConDialog, LevelUpDialog, HeroLevelUpDialog, ConGetMedalDialog and HeroEditScene,
 * and checks that both the player's and the hero's level are 2.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;

/**
 * A second gold mine placed from the build screen finishes the stand-in's build task (t_conf 105):
 * TaskConDialog, and the task's xp and hero xp pass the first thresholds of i_conf's xpConfigs and
 * heroConfigs, so its close shows LevelUpDialog, then HeroLevelUpDialog, and the player and the
 * hero are a level up. The new level is p_conf's hero_medal_unlockl: ConGetMedalDialog (get_medal,
 * 121) follows, whose medal opens HeroEditScene.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpJourneyTest {
	@Test
	public void aFinishedTaskRaisesThePlayersAndTheHerosLevel() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str gold mine,380:178,back_button,back_button,back_button,right_bottom_button", 90);
		assertTrue(lines.contains("[start] dialog TaskConDialog"));
		// contains only shows that each dialog appeared; their order is not checked.
		assertTrue(lines.contains("[start] dialog LevelUpDialog"));
		assertTrue(lines.contains("[start] dialog HeroLevelUpDialog"));
		assertTrue(lines.contains("[start] dialog ConGetMedalDialog"));
		assertTrue(lines.contains("[start] scene HeroEditScene"));
		// Level 2 for both means one step up, as a single task's xp passes only the first
		// thresholds.
		assertEquals(2, DataManager.instance.getLevel());
		assertEquals(2, DataManager.instance.getArmyData().getHeroLevel());
	}
}
