/*
 * Hands one piece of alliance equipment to a member from the alliance city's backpack. After
 * entering the city, the test checks that the alliance holds two equipments of type
 * ALLIANCE_EQUIP. It taps screen coordinates to reach BackPackScene, select the item and press its
 * share button, then waits for AllianceSharePropertyDialog. It clicks the first member tile in the
 * list's first row, confirms, and accepts the MessageDialog that follows, and passes once the
 * count drops to one and the share dialog has closed.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceSharePropertyDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.scenes.BackPackScene;
import com.brarotra.fantasyland_cn.R;

/**
 * The alliance's shared equipment (stubs.server.alliwar, config.json's alli_city equips) in the
 * alliance city's backpack: the leader's share button on an equipment opens
 * AllianceSharePropertyDialog with the members whose hero can wear it, and handing it to one takes
 * it from the alliance.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceSharePropertyJourneyTest {
	/**
	 * Equipment type counted by getEquipCountByType, expected at 2 before the hand-over and 1
	 * after it.
	 */
	private static final int ALLIANCE_EQUIP = 1003;
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void theLeaderHandsTheAlliancesEquipmentToAMember() throws Exception {
		assertTrue(game.logIn());
		// the door's produce button: the alliance city, whose second bottom button is the backpack
		assertTrue(game.enterAllianceCity());
		assertEquals(2, DataManager.instance.getFianceData().getEquipCountByType(ALLIANCE_EQUIP));
		// These are raw screen taps rather than view ids, so they hold only while the scene's
		// layout keeps its buttons at these points.
		game.tap(85, 467);
		assertTrue(game.reach(BackPackScene.class));
		// Three idle frames after BackPackScene is reached and two between the item and its share
		// button let each tap's result settle before the next tap.
		game.frames(() -> false, 3);
		// the prop tab's fifth item (after the member's four props) is the equipment; its share button
		game.tap(353, 165);
		game.frames(() -> false, 2);
		game.tap(658, 362);
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AllianceSharePropertyDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the leader, whose hero (orc) wears it, is the member offered
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// Row 0 is built with no recycled view and its first visible AlliMemberToggleItem is
		// taken; if none is visible, tile returns null and the click throws.
		View member = tile(list.getAdapter().getView(0, null, list));
		member.performClick();
		dialog.findViewById(R.id.confirm_button).performClick();
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 5));
		ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
		// the stand-in takes it from the alliance's equipment
		assertTrue(game.frames(() -> DataManager.instance.getFianceData().getEquipCountByType(ALLIANCE_EQUIP) == 1 && !dialog.isShowing(), 10));
	}

	/** The first shown member tile of a row of the dialog's list. */
	private static View tile(View view) {
		if (view.getClass().getSimpleName().equals("AlliMemberToggleItem") && view.getVisibility() == View.VISIBLE)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = tile(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
