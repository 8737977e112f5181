/*
 * Exercises the leader's member management in AllianceActivity, which is built directly after
 * login. The applicants view accepts Bruno, the members view shows him as Member, a promotion
 * makes him ViceLeader, and a removal leaves a single member. Each step clicks Bruno's tile and
 * then buttons of the MessageDialogs that follow: button() waits for each dialog, and member()
 * searches the list's rows for his tile. Every check polls frames because each change appears only
 * after the list is filled again.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland_cn.R;

/**
 * The leader's management tab in AllianceActivity (the alliance door's screen): the config's
 * applicant Bruno is accepted, then shows in the member list, is promoted to vice leader and
 * removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceMembersJourneyTest {
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void anAcceptedApplicantIsAMemberToPromoteAndRemove() throws Exception {
		assertTrue(game.logIn());
		Activity alliance = Robolectric.buildActivity(AllianceActivity.class).setup().get();
		alliance.findViewById(R.id.alliaMagr).performClick();
		alliance.findViewById(R.id.item1).performClick();
		// The same ListView serves both the applicant and the member views, so this reference is
		// taken once and reused for every search below.
		ListView list = (ListView) alliance.findViewById(R.id.list);
		// the applicant's dialog: accept
		assertTrue(game.frames(() -> member(list, "Bruno") != null, 10));
		member(list, "Bruno").performClick();
		button(R.id.centerButton).performClick();
		// the member tab lists the leader and Bruno
		assertTrue(game.frames(() -> list.getAdapter() == null, 5));
		alliance.findViewById(R.id.item0).performClick();
		assertTrue(game.frames(() -> member(list, "Bruno") != null, 10));
		assertEquals(AllianceMemberType.Member, member(list, "Bruno").getData().getAlliancePosition());
		// promoted
		member(list, "Bruno").performClick();
		// button() is called once per dialog, so each click goes to the newest MessageDialog once
		// it shows with that button visible.
		button(R.id.leftButton).performClick();
		button(R.id.leftButton).performClick();
		assertTrue(game.frames(() -> member(list, "Bruno") != null && member(list, "Bruno").getData().getAlliancePosition() == AllianceMemberType.ViceLeader, 10));
		// removed
		member(list, "Bruno").performClick();
		button(R.id.rightButton).performClick();
		button(R.id.leftButton).performClick();
		// Removal must both drop Bruno's tile and leave a count of 1, the leader alone.
		assertTrue(game.frames(() -> member(list, "Bruno") == null && list.getAdapter().getCount() == 1, 10));
	}

	/** The button of the id on the newest shown message dialog, once it shows. */
	private View button(int id) throws InterruptedException {
		// A one-slot array lets the lambda record the dialog it saw, since a local captured by a
		// lambda must be effectively final.
		Dialog[] shown = new Dialog[1];
		// Only a showing MessageDialog whose button with this id is visible ends the wait; after 5
		// frames the assert fails the test.
		assertTrue(game.frames(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof MessageDialog && shown[0].isShowing()
				&& shown[0].findViewById(id).getVisibility() == View.VISIBLE, 5));
		return shown[0].findViewById(id);
	}

	/** The list's member tile of that name, if it lists one. */
	private static FriendItem member(ListView list, String name) {
		// Each row is built from the adapter with no recycled view, and a null adapter gives null
		// instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			FriendItem found = member(list.getAdapter().getView(i, null, list), name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Depth-first search for a FriendItem whose data's name equals the name; tiles with null data
	 * are skipped, and the first match wins.
	 */
	private static FriendItem member(View view, String name) {
		if (view instanceof FriendItem && ((FriendItem) view).getData() != null && name.equals(((FriendItem) view).getData().name))
			return (FriendItem) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			FriendItem found = member(((ViewGroup) view).getChildAt(i), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
