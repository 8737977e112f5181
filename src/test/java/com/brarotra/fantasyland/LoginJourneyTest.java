/*
 * Runs a journey that registers an account, leaves, logs in with a wrong password and then with
 * the right one. It then checks the order of screens in the log.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A registered player's email logs in from the main menu (LoginActivity): a wrong password gets the
 * password dialog over the loading bar, whose OK opens LoginActivity again, and the right one the city.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJourneyTest {
	@Test
	public void theEmailLogsInAfterAWrongPassword() throws Exception {
		List<String> lines = Start.journey("start,783:274,name_text=Hero1,mail_text=hero@example.com,pwd_text=secret1,eulabox,confirm_button,back_button,back,"
				+ "login,email_text=hero@example.com,pwd_text=wrong1,confirm_button,leftButton,email_text=hero@example.com,pwd_text=secret1,confirm_button", 120);
		assertTrue(lines.contains("[start] dialog MessageDialog"));
		// after holds only the lines that follow the password dialog. The inner subList starts at
		// LoginActivity, so the city counts only once the login screen has come back.
		List<String> after = lines.subList(lines.indexOf("[start] dialog MessageDialog") + 1, lines.size());
		assertTrue(after.contains("[start] activity LoginActivity"));
		assertTrue(after.subList(after.indexOf("[start] activity LoginActivity"), after.size()).contains("[start] scene CityBuildingScene"));
	}
}
