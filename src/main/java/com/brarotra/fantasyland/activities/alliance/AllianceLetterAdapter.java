/*
 * Feeds alliance letters to a list view, one AllianceLetterItem per row. A recycled row is reused
 * and refilled with the letter at its position.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.noti.Letter;

import java.util.LinkedList;

/**
 * Adapter over the alliance letters; the list may be null and is then treated as empty.
 */
public class AllianceLetterAdapter extends BaseAdapter
{
	private Context context;
	private LinkedList<Letter> letters;

	public AllianceLetterAdapter(Context context, LinkedList<Letter> letters)
	{
		this.context = context;
		this.letters = letters;
	}

	@Override
	public int getCount()
	{
		return letters == null ? 0 : letters.size();
	}

	@Override
	public Object getItem(int position)
	{
		// An out of range position gives null instead of throwing.
		return letters != null && position < letters.size() ? letters.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, so they shift when letters are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast assumes every recycled view is an AllianceLetterItem from this adapter.
		AllianceLetterItem letterItem = (AllianceLetterItem) convertView;
		if (letterItem == null)
		{
			letterItem = new AllianceLetterItem(context);
		}

		if (letters != null && position < letters.size())
		{
			letterItem.setData(letters.get(position));
		}

		return letterItem;
	}
}
