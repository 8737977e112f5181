/*
 * Runs the equip-upgrade journey, then checks DataManager: the equip under key 5 must now have
 * item type 1001, and the mojo balance must be 80.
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
 * Upgrading an equip, as the start runs it: the store's equip tab lists the player's weapon in
 * its inventory; picked there, its upgrade button opens EquipUpgradeDialog with the next weapon by
 * price, whose confirm pays the difference in mojo and makes the weapon that one.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipUpgradeJourneyTest {
	@Test
	public void storeUpgradesTheWeapon() throws Exception {
		List<String> lines = Start.journey("start,187:467,equip_button,256:344,705:229,confirm_button", 60);
		assertTrue(lines.contains("[start] dialog EquipUpgradeDialog"));
		// Both values are exact, so any change in the server's starting equips, prices or mojo
		// changes what this test expects.
		assertEquals(1001, DataManager.instance.getFianceData().getEquipByKey(5).getItemType());
		assertEquals(80, DataManager.instance.getMojo());
	}
}
