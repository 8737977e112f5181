/*
 * Sends a letter addressed to an alliance. After logging in and entering the alliance city, the
 * castle ring opens AllianceActivity, whose management tab's send button opens
 * LetterComposeActivity. The test fills the subject and content and confirms. Success is judged
 * only by the message dialog that follows, whose text must equal the app's letter-sent string.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.letters.LetterComposeActivity;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * The letter to all of an alliance's members: the alliance city's castle opens AllianceActivity,
 * its management tab's send button LetterComposeActivity with the alliance's key as the receiver,
 * which the stand-in delivers to the members (letter/c).
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceLetterJourneyTest {
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void theLetterToAllMembersIsSent() throws Exception {
		assertTrue(game.logIn());
		assertTrue(game.enterAllianceCity());
		assertTrue(game.tapRing(GlobalType.alli_castle, ItemWorkingUI::getCheckoutButton));

		Activity alliance = game.opens(AllianceActivity.class);
		assertNotNull(alliance);
		alliance.findViewById(R.id.alliaMagr).performClick();
		// Two frames run after the tab switch, so the tab's content is in place before its send
		// button is clicked.
		game.frames(() -> false, 2);
		alliance.findViewById(R.id.send_button).performClick();
		Activity compose = game.opens(LetterComposeActivity.class);
		assertNotNull(compose);
		((EditText) compose.findViewById(R.id.subject_editview)).setText("muster");
		((EditText) compose.findViewById(R.id.content_editview)).setText("at the door");
		compose.findViewById(R.id.confirm_button).performClick();
		// letter/c to the alliance's key is delivered: the sent notice
		String sent = UIUtility.getString(R.string.letter_send_success);
		assertTrue(game.frames(() -> {
			// Only a MessageDialog that is the newest dialog, is showing and carries exactly that
			// text ends the wait, so an older or dismissed dialog never passes.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof MessageDialog && dialog.isShowing() && sent.equals(((TextView) dialog.findViewById(R.id.message)).getText().toString());
		}, 10));
	}
}
