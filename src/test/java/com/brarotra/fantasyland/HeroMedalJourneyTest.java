/*
 * Runs the medal journey with stubs.server.level=2, then checks that HeroMedalDialog opened and
 * that the hero's medal level is now 0.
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
 * The hero's medal, as the start runs it from p_conf's hero_medal_unlockl: HeroEditScene's medal
 * tab opens HeroMedalDialog with the next level's cost (w_conf's heromet_l), whose upgrade, once
 * confirmed, gives the hero without a medal (-1) its first level (hero?a=level_up_medal).
 */
@RunWith(RobolectricTestRunner.class)
public class HeroMedalJourneyTest {
	@Test
	public void medalDialogUpgradesTheMedal() throws Exception {
		List<String> lines = Start.journey("start,153:467,heromedal_button,next_btn,item1,leftButton", 60, "stubs.server.level=2");
		assertTrue(lines.contains("[start] dialog HeroMedalDialog"));
		// 0 is the first level, since -1 means no medal, so one upgrade moves it from -1 to 0.
		assertEquals(0, DataManager.instance.getArmyData().getHeroMedalLevel());
	}
}
