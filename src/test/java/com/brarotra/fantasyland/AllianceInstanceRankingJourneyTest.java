/*
 * Checks the instance ranking screen reached through the alliance city. The test logs in, enters
 * the alliance city through the door's ring and taps the magic door's ring, and RunningGame
 * returns the AllianceInstanceRankingActivity it starts. It then searches the ranking table's view
 * tree for an alliance name and checks that the own-rank text is hidden. Finally it unloads
 * CacheManager, so the last get can pass only if the ranking was kept in the cache file rather
 * than in memory.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.alliance.AllianceInstanceRankingActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.cache.AlliInstanceRankingCache;
import com.brarotra.fantasyland.data.cache.CacheManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;

/**
 * The alliance city's magic door (stubs.server.alliwar): its ring's produce button, tapped on its
 * outer half (the ring's three buttons overlap near its centre), opens
 * AllianceInstanceRankingActivity, which shows the stand-in's ranking of the first instance.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceInstanceRankingJourneyTest {
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void theMagicDoorOpensTheInstanceRanking() throws Exception {
		assertTrue(game.logIn());
		// A condition that is never true simply runs all 4 frames, letting the scene settle before
		// the first ring is tapped.
		game.frames(() -> false, 4);
		// the alliance door's produce button enters the alliance's city
		assertTrue(game.tapRing(GlobalType.alli_door, ItemWorkingUI::getProduceButton));
		// The wait ends only when the city index is 2 and CityBuildingScene is the current scene,
		// so the next ring tap lands in the alliance city.
		assertTrue(game.frames(() -> DataManager.instance.getOwnData().getCityIndex() == 2 && game.scene() == CityBuildingScene.class, 20));
		game.frames(() -> false, 4);

		assertTrue(game.tapRing(GlobalType.alli_magicdoor, ItemWorkingUI::getProduceButton));
		AllianceInstanceRankingActivity ranking = game.opens(AllianceInstanceRankingActivity.class);
		assertNotNull(ranking);
		// the first instance's ranking: the other alliance's result, the own alliance unranked
		View table = ranking.findViewById(R.id.ranking_table);
		assertTrue(game.frames(() -> findText(table, "Dragons"), 10));
		assertEquals(View.INVISIBLE, ranking.findViewById(R.id.self_text).getVisibility());
		// the ranking was saved in the user's cache file, so it reads back from there
		CacheManager.instance.unload();
		assertNotNull(CacheManager.instance.get(AlliInstanceRankingCache.getCacheKey()));
	}

	/**
	 * Depth-first search of a view tree for a TextView whose text equals the string exactly.
	 * ViewGroups are searched child by child and the first match ends the walk, so a table with no
	 * matching row yields false.
	 */
	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (findText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
