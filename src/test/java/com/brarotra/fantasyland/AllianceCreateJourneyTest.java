/*
 * Drives alliance creation end to end under Robolectric. After RunningGame logs in, the test
 * builds AllianceActivity directly and clicks through to the create dialog. It fills the dialog's
 * name and info fields and confirms, then waits frame by frame for DataManager to report the
 * player as joined before it checks the gold drop.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceCreateDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

/**
 * Creating an alliance from AllianceActivity (the alliance door's screen): AllianceCreateDialog
 * shows allicc's cost, and the stand-in charges it when it creates the alliance.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceCreateJourneyTest {
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void creatingAnAllianceCostsItsGold() throws Exception {
		assertTrue(game.logIn());
		// Read before any click, so the later check compares against the purse as it stood at
		// login; a drop of exactly 1000 is what the last assertion expects.
		int gold = DataManager.instance.getGold();
		// the screen the door's check button starts
		Activity alliance = Robolectric.buildActivity(AllianceActivity.class).setup().get();
		alliance.findViewById(R.id.item5).performClick();
		// The dialog appears on a later frame, so the test polls up to 5 frames for the newest
		// dialog to be the create dialog instead of reading it at once.
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AllianceCreateDialog, 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("north");
		((EditText) dialog.findViewById(R.id.info)).setText("all welcome");
		dialog.findViewById(R.id.item2).performClick();
		// Joining shows only after up to 10 frames; comparing gold before that would still see the
		// old purse.
		assertTrue(game.frames(() -> DataManager.instance.isJoinedAlliance(), 10));
		assertEquals(gold - 1000, DataManager.instance.getGold());
	}
}
