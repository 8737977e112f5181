package com.brarotra.fantasyland.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * The tutorial of a new account before it (stubs.server.tutorial), as the start runs it:
 * CityOpenningScene's button starts the steps, and the user presses where each step's mask points,
 * through the activity where TutorialManager takes the touches: the build button, the military tab
 * and the barracks, the planning confirm, the barracks and its recruit button, a footman and the
 * confirm (ProduceActivity), the barracks' speed-up and its confirm, the harvest of the footman,
 * whose battle guide leads to HeroChooseScene; the orc's choice opens the teach fight
 * (WarTeachScene), where the hero and the footman are dragged onto the field; the war's confirm
 * starts the fight, the hero's spell (the stand-in's 412) is dragged onto the enemy, the won fight's
 * result (WarRealtimeResultDialog) closes to the city, where the finished battle task's
 * TaskConDialog is closed and the last step has ended the tutorial: its welcome dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialJourneyTest {
	@Test
	public void stepsLeadFromTheBarracksThroughTheTeachFightToTheEnd() throws Exception {
		System.setProperty("stubs.server.tutorial", "true");
		List<String> lines;
		try {
			lines = Start.journey("start,Start tutorial,119:467,military_button,200:227,380:178,400:240,505:174,50:288,700:288,"
					+ "400:195,leftButton,400:209,right_bottom_button,256:379,leftButton,46:438>180:260,130:444>280:260,758:442,335:418>600:260,"
					+ "back_button,back_button", 300);
		} finally {
			System.clearProperty("stubs.server.tutorial");
		}
		assertTrue(lines.contains("[start] scene CityOpenningScene"));
		assertTrue(lines.contains("[start] scene CityPlanningScene"));
		assertTrue(lines.contains("[start] activity ProduceActivity"));
		assertTrue(lines.contains("[start] scene HeroChooseScene"));
		assertTrue(lines.contains("[start] scene WarTeachScene"));
		assertTrue(lines.contains("[start] dialog WarRealtimeResultDialog"));
		assertTrue(lines.subList(lines.indexOf("[start] press back_button"), lines.size()).contains("[start] dialog CamelDialog"));
		assertEquals("[start] stopped in scene CityBuildingScene, activity MainActivity", lines.get(lines.size() - 1));
		assertEquals(13, TutorialManager.instance.getStepIndex());
		assertTrue(TutorialManager.instance.isStopped());
	}
}
