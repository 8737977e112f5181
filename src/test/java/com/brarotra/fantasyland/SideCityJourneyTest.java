/*
 * Each journey test here drives the whole app through Start.journey, then checks both the printed
 * trace and what the program left in DataManager.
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
 * A portal built from the build screen opens the side city: its ring's check button goes there
 * (changeCity(1)), City2ndOpenningScene plays until its hero is chosen (HeroChooseScene, the main
 * city's hero taken), and the side city opens in CityBuildingScene with its own hero.
 */
@RunWith(RobolectricTestRunner.class)
public class SideCityJourneyTest {
	@Test
	public void thePortalLeadsToTheSideCity() throws Exception {
		// The names with spaces, such as the portal and the hero choice, match no id, so they are
		// found by their shown text; the x:y entries are taps on the GL view, each made after two
		// still seconds.
		List<String> lines = Start.journey("start,119:467,Str portal,380:178,400:170,400:62,Select hero,506:379,leftButton", 150);
		assertTrue(lines.contains("[start] scene City2ndOpenningScene"));
		// The closing "stopped in" line is always printed last, so the line before it is the last
		// change the journey saw: nothing came after the side city opened.
		assertEquals("[start] scene CityBuildingScene", lines.get(lines.size() - 2));
		assertEquals(1, DataManager.instance.getCityIndex());
		assertTrue(DataManager.instance.getCurrentCityData().isTutorialFinished());
		assertEquals(GlobalType.hero_sparta, DataManager.instance.getCurrentCityData().getArmyData().getHeroType());
	}
}
