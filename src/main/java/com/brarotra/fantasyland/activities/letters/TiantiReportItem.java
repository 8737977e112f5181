/*
 * Displays one battle-report Letter as a row: sender, send time, level and icon, plus a win/lose
 * label and a signed change decoded from the letter's result string. formatResult writes that
 * result string in the "w:c" form that setData parses, so the two must agree on the format.
 */
package com.brarotra.fantasyland.activities.letters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TiantiReportItem extends LinearLayout
{
	private TextView levelText;
	private TextView fromText;
	private TextView sendTimeText;
	private TextView resultText;
	private TextView repAttackText;
	private ImageView icon;
	
	public TiantiReportItem(Context context)
	{
		super(context);
		init(context);
	}
	
	public TiantiReportItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}
	
	/**
	 * Encodes the win flag as 1 or 0 before the change, separated by a colon. For example, (true,
	 * -12) gives "1:-12", which setData splits back into "1" and "-12".
	 */
	@SuppressLint("DefaultLocale")
	public static String formatResult(boolean win, int change)
	{
		return String.format("%d:%d", win ? 1 : 0, change);
	}
	
	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tianti_report_item, this);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.button_board_4);
		
		levelText = (TextView)findViewById(R.id.level);
		fromText = (TextView)findViewById(R.id.from_text);
		sendTimeText = (TextView)findViewById(R.id.send_time);
		resultText = (TextView)findViewById(R.id.result_text);
		repAttackText = (TextView)findViewById(R.id.rep_attack_text);
		icon = (ImageView)findViewById(R.id.icon);
	}

	public void setData(Letter letter)
	{
		if (letter == null)
			return;
		
		fromText.setText(letter.getFromName());
		sendTimeText.setText(UIUtility.convertTimeToString(letter.getSendTime()));
		// The level is zero-based and displayed plus one.
		levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(letter.getLevel() + 1)));
		
		UserIconUtility.prepareUserIcon(icon, letter.getIconIndex(), false, letter.isIconActive());
		
		String result = letter.getResult();
		String[] segs = result.split(":");
		// A result that does not split into exactly two parts leaves the result and change texts
		// as they were. For example, "0:5" shows lose and "+5".
		if (segs != null && segs.length == 2)
		{
			try
			{
				// Any first value other than 1 counts as a loss. A non-numeric part throws, and
				// the exception is swallowed below.
				boolean win = Integer.parseInt(segs[0]) == 1;
				int repChanged = Integer.parseInt(segs[1]);
				
				resultText.setText(win ? R.string.win : R.string.lose);
				// Only positive changes get an explicit plus sign. Zero shows "0" and -3 shows
				// "-3".
				repAttackText.setText(repChanged > 0 ? "+" + repChanged : Integer.toString(repChanged));
			}
			catch (Exception ex)
			{
				// bad data
			}
		}
		
		// set listener
		findViewById(R.id.check_button).setOnClickListener(new CheckClickListener(this, letter));
		// Listeners are replaced on each setData call so a reused row acts on its current letter.
		// A null letter returns early and leaves the earlier listeners in place.
		icon.setOnClickListener(new ReportIconClickListener(this, letter));
	}
}
