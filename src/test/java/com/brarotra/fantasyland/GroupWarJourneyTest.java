package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AlliBattleRankingDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.MPVPFightResultsStorage;
import com.brarotra.fantasyland_cn.R;

/**
 * The group war from the arena: the multiplayer tab's two army layouts are set (WarSetLayoutScene),
 * the start button applies and the stand-in matches the player at once against the config's arena
 * players (notification 161), whose join opens AlliBattleScene in group-war mode on the alliance
 * realtime stand-in; the battle's end carries the ranks, which AlliBattleRankingDialog shows, and
 * the result's notification (163) goes into the group war's results.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupWarJourneyTest {
	@After
	public void tearDown() {
		System.clearProperty("stubs.server.alliwar.seconds");
	}

	@Test
	public void theGroupWarEndsWithTheRanking() throws Exception {
		System.setProperty("stubs.server.alliwar.seconds", "10");
		List<String> lines = Start.journey("start,14:274,pvp_button,item0,671:164,758:442,item2,671:164,758:442,send_button,leftButton,400:200", 120);
		assertTrue(lines.contains("[start] scene AlliBattleScene"));
		assertTrue(lines.contains("[start] dialog AlliBattleRankingDialog"));
		// both sides ranked: the player and the rival team's Alice
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlliBattleRankingDialog);
		assertTrue(findText(dialog.findViewById(R.id.ranking_self), DataManager.instance.getUserName()));
		assertTrue(findText(dialog.findViewById(R.id.ranking_target), "Alice"));
		assertNotNull(MPVPFightResultsStorage.instance.getAllLetters(DataManager.instance.getUserKey()));
	}

	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (findText(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}
}
