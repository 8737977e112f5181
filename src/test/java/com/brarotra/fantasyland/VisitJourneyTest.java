/*
 * A single journey with a login-reward setting checks both the reward dialog and a visit to a
 * friend's city from the friends list.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day's first login brings the login reward (RewardForLoginDialog); the friend Alice, one of
 * the stand-in's players, is visited from the friends list (CityVisitingScene).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJourneyTest {
	@Test
	public void theLoginRewardShowsAndAFriendsCityIsVisited() throws Exception {
		// The login_reward setting exists only for this journey, so other tests log in without the
		// dialog.
		List<String> lines = Start.journey("start,85:467,social_button,friends_button,Alice (Active),Check", 90, "stubs.server.login_reward=true");
		assertTrue(lines.contains("[start] dialog RewardForLoginDialog"));
		assertTrue(lines.contains("[start] scene CityVisitingScene"));
	}
}
