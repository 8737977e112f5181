/*
 * Feeds a list of letters to a ListView as LetterDraftItem rows. getView rebinds a recycled row or
 * creates a new one, and a list that was never set counts as empty.
 */
package com.brarotra.fantasyland.activities.letters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.noti.Letter;

import java.util.List;

public class LetterDraftItemAdapter extends BaseAdapter
{

	protected Context context;
	protected List<Letter> itemsData;
	
	public LetterDraftItemAdapter(Context context)
	{
		this.context = context;
	}
	
	public void setData(List<Letter> itemDatas)
    {
		this.itemsData = itemDatas;
    }
	
	public List<Letter> getData()
    {
		return itemsData;
    }

	@Override
	public int getCount()
	{
		return itemsData != null ? itemsData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast holds because this adapter creates only LetterDraftItem rows.
		LetterDraftItem item = (LetterDraftItem)convertView;
		if (convertView == null)
		{
			item = new LetterDraftItem(context);
		}
        
		item.setData(itemsData.get(position));
		return item;
	}

}
