/*
 * Runs a journey that fills and confirms the register form, goes back and taps the same screen
 * point again, then checks the log for UserRegisterActivity, TaskConDialog and AssistorDialog.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering from the city's register button finishes the register task (TaskConDialog, whose
 * close button the user presses): back in the city, the assistor button has taken the register
 * button's place and opens AssistorDialog (437).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJourneyTest {
	@Test
	public void registeringGivesTheRegisterButtonsPlaceToTheAssistor() throws Exception {
		// The final 783:274 tap repeats the register button's point; AssistorDialog opening from
		// it shows the assistor took that place.
		List<String> lines = Start.journey("start,783:274,name_text=Hero1,mail_text=hero@example.com,pwd_text=secret1,eulabox,confirm_button,back_button,783:274", 90);
		assertTrue(lines.contains("[start] activity UserRegisterActivity"));
		assertTrue(lines.contains("[start] dialog TaskConDialog"));
		assertTrue(lines.contains("[start] dialog AssistorDialog"));
	}
}
