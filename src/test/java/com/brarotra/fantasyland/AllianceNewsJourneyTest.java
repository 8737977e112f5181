/*
 * Checks that an alliance population promotion produces news in AllianceActivity's letters tab.
 * After entering the alliance city, the test builds AllianceActivity, presses the promotion button
 * and confirms in AlliancePopulationPromotionDialog. It then waits for the alliance's popuLevel to
 * reach 1. Next it opens the letter list, finds the row whose info text equals the formatted
 * level-up string, and checks that this text and each of its ancestors within the row are VISIBLE.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AlliancePopulationPromotionDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * Alliance news that the member's own action causes: the leader's population promotion in the
 * alliance city's AllianceActivity reaches the members as news (101), which the letters tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceNewsJourneyTest {
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void thePopulationPromotionIsTheAlliancesNews() throws Exception {
		assertTrue(game.logIn());
		// the door's produce button: the alliance city, where the castle's screen offers the promotion
		assertTrue(game.enterAllianceCity());
		Activity alliance = Robolectric.buildActivity(AllianceActivity.class).setup().get();
		assertTrue(game.press(R.id.item4));
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliancePopulationPromotionDialog && ShadowDialog.getLatestDialog().isShowing(), 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.item1).performClick();
		// the promotion's answer brings the news; the letters tab lists it: headcount level 2, 20 members
		assertTrue(game.frames(() -> DataManager.instance.getAlliance().popuLevel == 1, 10));
		// One more frame runs after the level changes before the letters tab is opened, so the
		// news from the promotion's answer can reach the list.
		game.frames(() -> false, 1);
		alliance.findViewById(R.id.user_button).performClick();
		// Formatted with the same resource and arguments the row should show, because the match
		// below is exact text equality.
		String news = UIUtility.getString(R.string.alli_notify_level_up, "2", "20");
		ListView list = (ListView) alliance.findViewById(R.id.letter_list);
		TextView listed = null;
		// Every row is built fresh from the adapter and scanned; the last row whose info matches
		// is kept, and if none matches, listed stays null and the assert fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView info = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.info);
			if (info.getText().toString().equals(news))
				listed = info;
		}
		assertNotNull(listed);
		// and its text shows: it and each parent up to the row (not attached, its parent is null) visible
		for (View view = listed; view != null; view = (View) view.getParent())
			assertEquals(View.VISIBLE, view.getVisibility());
	}
}
