/*
 * Runs a journey with one tap on the GL view after start, and checks that UserInfoActivity was
 * printed.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The city's user board, laid out for the screen's size, opens UserInfoActivity when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBoardJourneyTest {
	@Test
	public void userBoardOpensTheUserInfo() throws Exception {
		List<String> lines = Start.journey("start,41:113", 60);
		assertTrue(lines.contains("[start] activity UserInfoActivity"));
	}
}
