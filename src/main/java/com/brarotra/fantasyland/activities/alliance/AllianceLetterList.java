/*
 * Shows a vertical rounded panel holding either a letter list or an empty-state text. refresh
 * attaches the adapter and shows the list only when the adapter has items.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;

public class AllianceLetterList extends LinearLayout
{
	private ListView list;
	private TextView emptyText;

	public AllianceLetterList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	public AllianceLetterList(Context context)
	{
		super(context);
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout must contain the letter_list and empty_text ids.
		inflater.inflate(R.layout.gamble_letter_list, this);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.bk_round);

		list = (ListView) findViewById(R.id.letter_list);
		emptyText = (TextView) findViewById(R.id.empty_text);
	}

	public void refresh(AllianceLetterAdapter adapter)
	{
		// A null or empty adapter only switches visibility, so any adapter attached earlier stays
		// on the hidden list.
		if (adapter != null && adapter.getCount() > 0)
		{
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
		else
		{
			list.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}
}
