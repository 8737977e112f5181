/*
 * Shows a ranked contribution table built from a JSON array string in the "data" extra, with an
 * optional replay button. Each array element becomes one row with its position-based rank, its
 * name and its score. If the "play_b" extra holds WarReplayData, the bottom button switches to a
 * WarReplayScene built with the current activity's class, returns to the main activity and closes
 * the dialog. Otherwise the bottom button is hidden. Both extras are removed when read.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlliSeawarContributionDialog extends CloseButtonDialog
{
	private HeaderTableView list;
	
	public AlliSeawarContributionDialog(HandlerActivity context) 
	{
		super(context, R.layout.dialog_seawar_contri);
		
		showTitle(R.string.alli_letter_contri_title);
		
		list = (HeaderTableView) findViewById(R.id.list);
		
		int headerTextStyle = R.style.TextGrayX;
		HeaderTableView.Data[] headerData = new HeaderTableView.Data[] 
		{
			new HeaderTableView.Data(headerTextStyle, R.string.ranking),
			new HeaderTableView.Data(headerTextStyle, R.string.name),
			new HeaderTableView.Data(headerTextStyle, R.string.contribution)
		};
		list.setHeaderData(headerData);
		
		setContentWidthRate(0.75f);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		String data = HandlerActivity.getAndRemoveStringExtra("data");
		if (data != null)
		{
			JSONArray arr;
			try
			{
				// Parse errors and bad elements are caught by the catch below. rows is filled in
				// place before setContentData, so the table is left unchanged on failure.
				arr = new JSONArray(data);
				// An empty array skips setContentData entirely.
				if (arr != null && arr.length() > 0)
				{
					// The rank comes from the array position, not from the JSON, so the third
					// element always shows 3 whatever its score.
					HeaderTableView.RowData[] rows = new HeaderTableView.RowData[arr.length()];
					for (int i = 0; i < arr.length(); ++ i)
					{
						JSONObject obj = arr.getJSONObject(i);
						HeaderTableView.Data[] cells;
						HeaderTableView.Data userCell;
						// optString and optInt do not throw on missing keys, so a missing score
						// shows as 0 instead of failing the row.
						userCell = new HeaderTableView.Data(R.style.TextDarkBrownX, obj.optString("name"));
							
						cells = new HeaderTableView.Data[]
						{
							new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(i + 1)),
							userCell,
							new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(obj.optInt("score")))
						};
						
						HeaderTableView.RowData rowData = new HeaderTableView.RowData(cells);
						rowData.bkResId = R.drawable.button_board_0;
						rows[i] = rowData;
					}
					
					list.setContentData(rows);
				}
			} 
			
			catch (Exception e) 
			{ }
		}
		
		// The replay extra is read even when the table data is missing or fails to parse, so the
		// replay button does not depend on the table.
		final WarReplayData replay = (WarReplayData) HandlerActivity.getAndRemoveExtra("play_b");
		if (replay != null)
		{
			showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					WarReplayScene replayScene = new WarReplayScene(getActivity().getClass(), null, replay);
					EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
					
					MyUIUtility.backToMainActivity();
					dismiss();
				}
			});
		}
		else
			showBottomButton(false);
	}
}
