package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AlliSeaReportDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceBattleStatisticDialog;
import com.brarotra.fantasyland.dialog.alli.AlliCountDownDialog;
import com.brarotra.fantasyland.dialog.alli.AlliShipSoldierDialog;
import com.brarotra.fantasyland.dialog.alli.SoldierBoardLayout;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;


/**
 * A sea war, as the start runs it: the door's war button and the count-down's confirm open
 * AlliBattleScene at sea, where the player, not yet on the map, can only load the dock's ship: the
 * base's reload button opens AlliShipSoldierDialog, whose soldiers go aboard and put the ship at
 * the camp (the alliance realtime stand-in's new unit); then the sea buttons answer: the
 * statistics (AllianceBattleStatisticDialog) and the report (AlliSeaReportDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AlliSeaJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
	}

	@Test
	public void theShipLoadsAndTheSeaButtonsOpen() throws Exception {
		game = RunningGame.atAllianceWar("sea");
		assertTrue(game.logIn());
		game.frames(() -> false, 4);
		game.tap(549, 144);
		assertTrue(game.frames(() -> showing(AlliCountDownDialog.class) != null, 10));
		showing(AlliCountDownDialog.class).findViewById(R.id.confirm_button).performClick();
		assertTrue(game.reach(AlliBattleScene.class));
		assertTrue(game.frames(() -> AlliBattleManager.instance.getBattleData() != null, 20));
		game.frames(() -> false, 3);

		// without a ship on the map only the base's reload button answers (the statistics stay shut);
		// the base's reload button, one soldier aboard (a soldier's add button), confirm
		game.tap(480, 421);
		assertTrue(game.frames(() -> showing(AlliShipSoldierDialog.class) != null, 5));
		Dialog soldiers = showing(AlliShipSoldierDialog.class);
		ListView list = soldiers.findViewById(R.id.army_board);
		View add = null;
		for (int i = 0; add == null && i < list.getAdapter().getCount(); i++)
			add = addable(list.getAdapter().getView(i, null, list));
		add.performClick();
		soldiers.findViewById(R.id.confirm_button).performClick();
		assertTrue(game.frames(() -> AlliBattleManager.instance.hasSelfUnit(), 10));
		game.frames(() -> false, 3);

		// the statistics (bottom right) and the report (the bottom row's second)
		game.tap(775, 465);
		assertTrue(game.frames(() -> showing(AllianceBattleStatisticDialog.class) != null, 5));
		showing(AllianceBattleStatisticDialog.class).dismiss();
		game.frames(() -> false, 2);
		game.tap(187, 467);
		assertTrue(game.frames(() -> showing(AlliSeaReportDialog.class) != null, 5));
	}

	private static Dialog showing(Class<? extends Dialog> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (type.isInstance(dialog) && dialog.isShowing())
				return dialog;
		return null;
	}

	/** The add button of the list's first soldier that the city has some of (count1, available). */
	private static View addable(View view) {
		if (view instanceof SoldierBoardLayout)
			return "0".contentEquals(((TextView) view.findViewById(R.id.count1)).getText()) ? null : view.findViewById(R.id.rightButton);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (addable(((ViewGroup) view).getChildAt(i)) != null)
				return addable(((ViewGroup) view).getChildAt(i));
		return null;
	}
}
