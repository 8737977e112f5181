/*
 * Steps a RunningGame from login into the store's prop tab, then reads the store's manipulator to
 * check what the tab shows.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.StoreManipulator;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland_cn.R;

/**
 * The store's prop tab, as the start runs it: the city's store button (GL), the prop tab, whose
 * counter follows the alchemy lab's unlock level.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTabsJourneyTest {
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void propTabShowsThePropsForSale() throws Exception {
		assertTrue(game.logIn());
		// the city's buttons slide in first
		game.frames(() -> false, 2);
		game.tap(187, 467);
		assertTrue(game.reach(StoreScene.class));
		assertTrue(game.press(R.id.prop_button));
		// The active manipulator is cast, so this throws a ClassCastException if the store scene
		// does not run a StoreManipulator.
		StoreManipulator store = (StoreManipulator) GameManager.instance.getActiveManipulator();
		// The counter does not exist right after the tab press, so frames are run until it
		// appears.
		assertTrue(game.frames(() -> store.getPropCounter() != null, 10));
		// the player's level has reached the alchemy lab's: the props for sale, the stand-in's time funnel
		assertEquals(HeroViewType.Prop, store.getPropCounter().getViewType());
		// A page index of 0 puts the time funnel on the tab's first page.
		assertEquals(0, store.getPropCounter().getItemPageIndex(GlobalType.PropTimeFunnel.getId()));
	}
}
