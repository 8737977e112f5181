/*
 * Follows a gold contribution through the alliance city's warehouse. RunningGame logs in and
 * enters the alliance city, and the warehouse ring's check button leads to
 * AllianceContributionActivity. The gold button opens the contribution dialog, where the amount is
 * typed and confirmed. The test passes once the purse has fallen by exactly that amount and the
 * player is still in city 2.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceContributionActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceContributionDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;

/**
 * The alliance's city (index 2) of a player who leads an alliance (stubs.server.alliwar), as the
 * door's produce button enters it, with the stand-in's alliance buildings: the warehouse's ring
 * opens the contribution screen, whose gold contribution the stand-in takes.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceJourneyTest {
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void theAllianceCityOpensAndTheWarehouseTakesAContribution() throws Exception {
		assertTrue(game.logIn());
		assertTrue(game.enterAllianceCity());
		assertTrue(game.tapRing(GlobalType.alli_warehouse, ItemWorkingUI::getCheckoutButton));
		// the program asks for the contribution screen, which the test then runs as Android would
		assertNotNull(game.opens(AllianceContributionActivity.class));
		// Sampled after the screen opens and before the press, so the wait below measures only
		// this contribution.
		int gold = DataManager.instance.getGold();
		assertTrue(game.press(R.id.gold_button));
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AllianceContributionDialog, 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item1)).setText("1000");
		dialog.findViewById(R.id.item2).performClick();
		// the stand-in takes the gold from the member's purse, the one the alliance city shows
		assertTrue(game.frames(() -> DataManager.instance.getGold() == gold - 1000, 10));
		// The contribution must leave the player in the alliance city, index 2.
		assertEquals(2, DataManager.instance.getOwnData().getCityIndex());
	}
}
