/*
 * Supplies list rows for alliance battle results. setData keeps a copy of the given list, and
 * getView shows each result in a ReportItem. A ReportItem shows the result's text, a background
 * chosen by win or loss, and a playback button only when the result has a playback. Tapping that
 * button opens the war detail dialog on the current activity with the result's soldier counts and
 * playback.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.war.alliance.noti.AlliBattleResult;
import com.brarotra.fantasyland_cn.R;

import java.util.ArrayList;
import java.util.List;

public class AlliBattleReportAdapter extends BaseAdapter {

	private List<AlliBattleResult> results;
	private Context context;

	public AlliBattleReportAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<AlliBattleResult> data) {
		// The list is copied, so later changes to the caller's list do not reach the adapter. A
		// null argument makes the ArrayList constructor throw.
		this.results = new ArrayList<AlliBattleResult>(data);
	}

	@Override
	public int getCount() {
		// Before setData the count is 0, so getView is not called while results is null.
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AlliBattleResult.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every view handed back for reuse being a ReportItem, the only view
		// type this adapter creates.
		ReportItem item = (ReportItem) convertView;
		if (convertView == null) {
			item = new ReportItem(context);
		}
		item.setData(results.get(position));
		return item;
	}

	static class ReportItem extends LinearLayout {

		private TextView textView;
		private ImageView button;
		/**
		 * Null until setData runs; the click listener reads it at tap time, so a reused row opens
		 * its latest result.
		 */
		AlliBattleResult data;

		public ReportItem(Context context) {
			super(context);
			initiate(context);
		}

		public ReportItem(Context context, AttributeSet attr) {
			super(context, attr);
			initiate(context);
		}

		private void initiate(Context context) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.allibattle_result_item, this);

			textView = (TextView) findViewById(R.id.text);
			button = (ImageView) findViewById(R.id.button);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap before any data is bound does nothing.
					if (data != null) {
						DialogUtils.showWarDetailDialog(HandlerActivity.currentActivity(), data.getPlayback().fightType, data.isWin(), data.getDeadSoldier(), data.getKillSoldiers(),
								null, null, false, null, data.getPlayback(), 361);
					}
				}
			});
		}

		public void setData(AlliBattleResult data) {
			this.data = data;
			textView.setText(data.getDisplayText());
			// The button is hidden when there is no playback, so the detail dialog is only
			// reachable for results that carry one.
			button.setVisibility(data.getPlayback() != null ? View.VISIBLE : View.GONE);
			setBackgroundResource(data.isWin() ? R.drawable.button_board_4 : R.drawable.button_board_5);
		}
	}
}
