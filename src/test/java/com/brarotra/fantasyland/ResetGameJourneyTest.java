/*
 * Runs one journey that registers, starts the house upgrade, resets the game from the user info
 * screen with the password, and logs in again by email. It then checks the log order and that
 * DataManager holds the same name, 5000 gold and an idle house.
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
import com.brarotra.fantasyland.items.buildings.BuildingItem;

/**
 * A registered player who has spent gold on the house's upgrade resets the game from
 * UserInfoActivity (its reset button, shown up to p_conf's reset_max_level) and logs in again with
 * the email: the same account, its city afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetGameJourneyTest {
	@Test
	public void theResetAccountLogsInToAFreshCity() throws Exception {
		List<String> lines = Start.journey("start,783:274,name_text=Hero1,mail_text=hero@example.com,pwd_text=secret1,eulabox,confirm_button,"
				+ "583:240,400:62,right_bottom_button,41:113,reset,password=secret1,right_bottom_button,"
				+ "login,email_text=hero@example.com,pwd_text=secret1,confirm_button", 150);
		assertTrue(lines.contains("[start] dialog CloseButtonDialog"));
		assertTrue(lines.contains("[start] activity LoginActivity"));
		// The city must show after LoginActivity, so a city reached before the reset does not
		// satisfy this check.
		assertTrue(lines.subList(lines.indexOf("[start] activity LoginActivity"), lines.size()).contains("[start] scene CityBuildingScene"));
		assertEquals("Hero1", DataManager.instance.getUserAccount().getName());
		// 5000 gold and an idle house show that the spending and the upgrade from before the reset
		// are gone, while the name Hero1 shows it is the same account.
		assertEquals(5000, DataManager.instance.getGold());
		assertEquals(BuildingItem.Status.Idle, DataManager.instance.getBuildings(GlobalType.house).iterator().next().getStatus());
	}
}
