/*
 * Lists the current user's stored multiplayer PVP fight results as letters, using the alliance
 * letter list and adapter. The letters are read once, in the constructor, so results stored after
 * the dialog is built do not appear in that instance.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceLetterAdapter;
import com.brarotra.fantasyland.activities.alliance.AllianceLetterList;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.MPVPFightResultsStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

public class MPVPReportDialog extends CloseButtonDialog
{
	public MPVPReportDialog(HandlerActivity context)
	{
		super(context, R.layout.mpvp_report_dialog);

		showTitle(R.string.mplayer_report_title);
		setContentWidthRate(0.7f);
		
		AllianceLetterList list = (AllianceLetterList)findViewById(R.id.list);
		list.setBackgroundResource(R.drawable.table_bk);
		// Results are looked up by the current user's key, so each account sees only its own
		// reports.
		LinkedList<Letter> letters = MPVPFightResultsStorage.instance.getAllLetters(DataManager.instance.getUserKey());
		AllianceLetterAdapter adapter = new AllianceLetterAdapter(context, letters);
		list.refresh(adapter);
	}
}
