/*
 * A dialog with two toggle tabs sharing one list: battle reports from AlliBattleManager, and
 * sea-war notes loaded from storage for the current battle key and user. onStart stores the "key"
 * extra in battleKey, then clicks the notes tab, which runs switchToReport(false). Each tab switch
 * sets the title and builds a new adapter. switchToReport then shows either the list or a
 * tab-specific empty message.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.MyToggleTextButton;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.AllianceSeawarNotesStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class AlliSeaReportDialog extends CloseButtonDialog {

	private ListView dataList;
	private TextView emptyText;
	private MyToggleTextButton reportButton;
	private MyToggleTextButton notesButton;

	/**
	 * Chooses which notes storage is read. It is 0 when the "key" extra is absent.
	 */
	private long battleKey;

	public AlliSeaReportDialog(HandlerActivity context) {
		super(context, R.layout.dialog_sea_report);

		dataList = (ListView) findViewById(R.id.list);
		emptyText = (TextView) findViewById(R.id.empty_text);

		notesButton = (MyToggleTextButton) findViewById(R.id.item1);
		notesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToReport(false);
			}
		});

		reportButton = (MyToggleTextButton) findViewById(R.id.item0);
		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToReport(true);
			}
		});
		MyToggleTextButton.createGroup(new MyToggleTextButton[] { notesButton, reportButton });
		setContentSizeRate(0.6f, 0.6f);
	}

	@Override
	public void onStart() {
		super.onStart();
		// battleKey must be read before the click below, because loading the notes uses it.
		battleKey = HandlerActivity.getAndRemoveLongExtra("key", 0L);
		// The notes tab is reloaded on every start, even when it is already checked, so the list
		// matches the newly read key; the checked case goes through performClickAnyway.
		if (notesButton.isChecked())
			notesButton.performClickAnyway();
		else
			notesButton.performClick();
	}

	/**
	 * true shows battle reports, false shows notes. The title follows the same flag.
	 */
	private void switchToReport(boolean battleReport) {
		showTitle(battleReport ? R.string.battle_report : R.string.seawar_notes);
		BaseAdapter adapter = null;
		if (battleReport) {
			AlliBattleReportAdapter temp = new AlliBattleReportAdapter(getContext());
			temp.setData(AlliBattleManager.instance.getBattleResults());
			adapter = temp;
		} else {
			AllianceSeawarNotesStorage storage = AllianceSeawarNotesStorage.getInstance(battleKey);
			// The notes are asked for with the current user's key from DataManager.
			LinkedList<Letter> letters = storage.getAllLetters(DataManager.instance.getUserKey());
			adapter = new AlliSeaNotesAdapter(getContext(), letters);
		}

		// With no items the list is hidden instead of emptied, so any adapter set earlier stays
		// attached but out of sight.
		if (adapter == null || adapter.getCount() == 0) {
			emptyText.setText(battleReport ? R.string.no_report : R.string.no_notes);
			dataList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			dataList.setAdapter(adapter);
			dataList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Notes adapter over a LinkedList. get(position) walks the list, so each lookup costs time in
	 * proportion to the position.
	 */
	private static class AlliSeaNotesAdapter extends BaseAdapter {

		private LinkedList<Letter> dataContext;
		private Context context;

		public AlliSeaNotesAdapter(Context con, LinkedList<Letter> data) {
			context = con;
			dataContext = data;
		}

		@Override
		public int getCount() {
			return dataContext != null ? dataContext.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range or missing data yields null, and SeaNoteItem.setData hides the row for
			// null.
			return (dataContext == null || position < 0 || position >= dataContext.size()) ? null : dataContext.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// As in the report adapter, the cast assumes reused views are SeaNoteItems, the only
			// type created here.
			SeaNoteItem item = (SeaNoteItem) convertView;
			if (convertView == null) {
				item = new SeaNoteItem(context);
			}
			item.setData((Letter) getItem(position));
			return item;
		}
	}

	private static class SeaNoteItem extends LinearLayout {

		private TextView content, sendTime;

		public SeaNoteItem(Context context) {
			super(context);
			initiate(context);
		}

		public SeaNoteItem(Context context, AttributeSet attr) {
			super(context, attr);
			initiate(context);
		}

		/**
		 * A null note makes the row GONE instead of throwing. Note content is rendered as HTML,
		 * and the send time goes through UIUtility's time formatting.
		 */
		public void setData(Letter note) {
			if (note != null) {
				setVisibility(View.VISIBLE);
				content.setText(UIUtility.fromHtml(note.getContent()));
				sendTime.setText(UIUtility.convertTimeToString(note.getSendTime()));
			} else
				setVisibility(View.GONE);
		}

		/**
		 * The layout is inflated into this view itself, which is then made vertical and given the
		 * board background.
		 */
		private void initiate(Context context) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.sea_note_item, this);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.button_board_6);

			content = (TextView) findViewById(R.id.info);
			sendTime = (TextView) findViewById(R.id.send_time);
		}
	}

}
