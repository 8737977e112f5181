package com.brarotra.fantasyland.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * The tutorial as a new account before it meets it (stubs.server.tutorial): CityOpenningScene's
 * button starts the steps, and the user presses where each step's mask points, through the
 * activity where TutorialManager takes the touches: the build button, the military tab and the
 * barracks, the planning confirm, the barracks and its recruit button, a footman and the confirm
 * (ProduceActivity). Five steps are done and the tutorial runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialJourneyTest {
	@Test
	public void stepsBuildTheBarracksAndRecruitAFootman() throws Exception {
		System.setProperty("stubs.server.tutorial", "true");
		List<String> lines;
		try {
			lines = Start.journey("start,Start tutorial,119:467,military_button,200:227,380:178,400:240,505:174,50:288,700:288", 150);
		} finally {
			System.clearProperty("stubs.server.tutorial");
		}
		assertTrue(lines.contains("[start] scene CityOpenningScene"));
		assertTrue(lines.contains("[start] scene CityPlanningScene"));
		assertTrue(lines.contains("[start] activity ProduceActivity"));
		assertEquals("[start] stopped in scene CityBuildingScene, activity MainActivity", lines.get(lines.size() - 1));
		assertEquals(5, TutorialManager.instance.getStepIndex());
		assertTrue(TutorialManager.instance.isRunning());
	}
}
