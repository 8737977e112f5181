/*
 * Logs into the running game, then changes scenes with ChangeSceneEvent and presses Back with
 * game.back. After each step it checks which scene is reached and which activity, if any, was
 * started. The walk goes from a pushed entry, through the AdventureScene's own return target, to
 * an empty stack, and finally restores with the session ended.
 */
package com.brarotra.fantasyland.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.RunningGame;
import com.brarotra.fantasyland.activities.SettingActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

/**
 * The scene stack as the running program walks it: a started scene's restore target is pushed,
 * Back (GameManager.restoreScene) pops the latest, or with none left goes to the city, and with
 * no session to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneStackTest
{
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void backPopsTheLatestEntryThenTheCityThenTheMainMenu() throws Exception
	{
		// Logged out, MainActivity's restoreScene brings the main menu.
		assertTrue(game.reach(LoginScene.class));
		assertTrue("login", game.logIn());

		// A scene started with a screen to return to pushes it (RestorableScene.start); a screen
		// opened over a scene pushes that scene first, as the alliance map's Node does before the
		// store. The latest entry comes back first.
		EventManager.instance.postEvent(new ChangeSceneEvent(new AdventureScene(SettingActivity.class, null)));
		assertTrue(game.reach(AdventureScene.class));
		// Pushes the map before the gem screen opens, so Back from the gem screen returns to the
		// map rather than to the city.
		RestorableScene.pushRestoreInfo(null, AdventureScene.class);
		openGemsAndGoBack();
		assertTrue(game.reach(AdventureScene.class));
		// Returning to a scene starts no activity.
		assertNull(shadowOf(game.activity).getNextStartedActivity());

		// Back on the map: the activity entry starts its activity over the city.
		game.back();
		assertTrue(game.reach(CityBuildingScene.class));
		Intent started = shadowOf(game.activity).getNextStartedActivity();
		// started is checked for null first, so a missing start fails the equality instead of
		// throwing.
		assertEquals(SettingActivity.class.getName(), started == null ? null : started.getComponent().getClassName());

		// With the stack empty, Back goes to the city and starts nothing.
		openGemsAndGoBack();
		assertTrue(game.reach(CityBuildingScene.class));
		assertNull(shadowOf(game.activity).getNextStartedActivity());

		// Once the session has ended (as the wrong-password dialog does), a restore leads to the
		// main menu.
		DataManager.instance.logout();
		GameManager.instance.restoreScene();
		assertTrue(game.reach(LoginScene.class));
	}

	/** The gem inlay screen (as the altar's inlay button opens it), then Back once it shows. */
	private void openGemsAndGoBack() throws Exception
	{
		EventManager.instance.postEvent(new ChangeSceneEvent(new GemInlayScene()));
		assertTrue(game.reach(GemInlayScene.class));
		game.back();
	}
}
