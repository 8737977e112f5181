/*
 * Runs the friend-request journey, then looks in LocalStorages for a friend_verified letter from
 * Bruno and in DataManager's friends for Bruno as a verified friend.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.data.noti.NotificationItem;

/**
 * A friend request to Bruno, one of the stand-in's players, picked in the social tab: he verifies
 * it a little later, and the next answer brings his letter (friend_verified) and him as a
 * verified friend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendVerifiedJourneyTest {
	@Test
	public void theFriendAskedVerifiesTheRequest() throws Exception {
		Start.journey("start,85:467,social_button,Bruno (Active),Add friend,refresh_button,refresh_button", 90);
		Letter verified = null;
		// The loop keeps the last matching letter; any single match satisfies the assertion, so
		// duplicate letters do not fail it.
		for (Letter letter : LocalStorages.instance.getLetters())
			if (letter.getType() == NotificationItem.friend_verified && "Bruno".equals(letter.getSenderName()))
				verified = letter;
		assertNotNull(verified);
		assertTrue(DataManager.instance.getFriends().getVerifiedFriendByName("Bruno") != null);
	}
}
