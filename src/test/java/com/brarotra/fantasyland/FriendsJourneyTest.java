package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen with a row of tabs leaves its content the room to show: after the social tab and
 * back, the friends list shows the admin friend to press.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJourneyTest {
	@Test
	public void friendsListShowsBelowItsTabs() throws Exception {
		List<String> lines = Start.journey("start,85:467,social_button,friends_button,Admin name (Active)", 60);
		assertTrue(lines.contains("[start] activity FriendsActivity"));
		assertTrue(lines.contains("[start] press Admin name (Active)"));
	}
}
