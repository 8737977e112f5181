package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.scenes.CityVisitingScene;

/**
 * The day's first login in the running game brings the login reward (dialog 268); a friend of
 * the stand-in's players is visited in CityVisitingScene, as the friends' check button does it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() {
		System.clearProperty("stubs.server.login_reward");
		if (game != null)
			game.stop();
	}

	@Test
	public void theLoginRewardShowsAndAFriendsCityIsVisited() throws Exception {
		System.setProperty("stubs.server.login_reward", "true");
		game = new RunningGame();
		assertTrue(game.logIn());
		assertTrue(game.frames(() -> Integer.valueOf(268).equals(shadowOf(game.activity).getLastShownDialogId()), 10));

		String alice = null;
		for (UserAccount friend : DataManager.instance.getFriends().getVerified())
			if (friend.getName().equals("Alice"))
				alice = friend.getKey();
		DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), alice, new CityVisitingScene());
		assertTrue(game.reach(CityVisitingScene.class));
		assertEquals(alice, DataManager.instance.getVisitingData().getUserKey());
	}
}
