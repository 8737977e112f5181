/*
 * Copies the server config with the starting gold set to 100 into a temporary file and runs the
 * house-upgrade journey against it, after putting a stone price of 10 into HandlerActivity's
 * extras. It then checks that the upgrade dialog opened, that mojo is 98 and gold still 100, and
 * that the house is upgrading.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;

/**
 * An account with 100 gold upgrades its house (200 gold): BuildingUpgradeDialog's confirm offers
 * the price in mojo (dialog 301, 2 mojo at the stand-in's gold_to_mojo_rate), whose confirm sends
 * the plain upgrade, which the stand-in takes in mojo, though an earlier cost dialog left a stone
 * price in the extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MojoForGoldJourneyTest {
	@Test
	public void theShortGoldIsPaidInMojo() throws Exception {
		JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()), "UTF-8"));
		// Only start.fin.gold changes; every other setting comes from stubs/server/config.json,
		// read relative to the working directory.
		config.getJSONObject("start").getJSONObject("fin").put("gold", 100);
		File poor = File.createTempFile("poor", ".json");
		// The copy is removed when the JVM exits, not when this test ends.
		poor.deleteOnExit();
		Files.write(poor.toPath(), config.toString().getBytes("UTF-8"));
		// the stone price that an earlier cost dialog (showCostDialog) left
		HandlerActivity.putExtra("stone", 10);
		List<String> lines = Start.journey("start,583:240,400:62,right_bottom_button,leftButton", 60, "stubs.server.config=" + poor.getPath());
		assertTrue(lines.contains("[start] dialog BuildingUpgradeDialog"));
		assertEquals(98, DataManager.instance.getMojo());
		// Gold still at 100 shows that none of it was spent, so the upgrade was paid in mojo
		// alone, 2 at the class comment's rate.
		assertEquals(100, DataManager.instance.getGold());
		assertEquals(BuildingItem.Status.Upgrading, DataManager.instance.getBuildings(GlobalType.house).iterator().next().getStatus());
	}
}
