/*
 * Runs a scripted journey through Start.journey, which takes a comma-separated step list and a
 * frame limit and returns the logged lines. The test checks that the log shows
 * AllianceDetailDialog and that DataManager counts one applied alliance. It also checks that the
 * latest dialog's info_button now reads the cancel string.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

/**
 * Finding an alliance, as the start runs it: from a new alliance door, AllianceActivity's search
 * by name opens the alliance's AllianceDetailDialog (its content inflated into CloseButtonDialog),
 * whose apply button, below the member list, sends the application (alliance?a=req); the player
 * is then its applicant, so the next search's detail offers to cancel it.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceSearchJourneyTest {
	@Test
	public void searchedAllianceTakesTheApplication() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str alli door,380:178,400:240,400:330,name=Dragons,item6,info_button,item6", 90);
		assertTrue(lines.contains("[start] dialog AllianceDetailDialog"));
		assertEquals(1, DataManager.instance.getAppliedAllianceCount());
		TextView apply = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_button);
		// The expected label is read from the button's own context, so it resolves against the
		// same resources the button uses.
		assertEquals(apply.getContext().getString(R.string.alliance_cancel), apply.getText().toString());
	}
}
