/*
 * Feeds the user's alliance equips to a list view, one UserAlliEquipsControl per row. A recycled
 * row is reused and refilled with the entry at its position.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.alliance.UserAlliEquips;

import java.util.LinkedList;

/**
 * Adapter over the alliance equips of the user; the list may be null and is then treated as empty.
 */
public class UserAlliEquipsAdapter extends BaseAdapter
{
	private Context context;
	private LinkedList<UserAlliEquips> equips;

	public UserAlliEquipsAdapter(Context context, LinkedList<UserAlliEquips> equips)
	{
		this.context = context;
		this.equips = equips;
	}

	@Override
	public int getCount()
	{
		return equips == null ? 0 : equips.size();
	}

	@Override
	public Object getItem(int position)
	{
		// An out of range position gives null instead of throwing.
		return equips != null && position < equips.size() ? equips.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast assumes every recycled view is a UserAlliEquipsControl from this adapter.
		UserAlliEquipsControl equipsItem = (UserAlliEquipsControl) convertView;
		if (equipsItem == null)
		{
			equipsItem = new UserAlliEquipsControl(context);
		}

		if (equips != null && position < equips.size())
		{
			equipsItem.setData(equips.get(position));
		}

		return equipsItem;
	}
}
