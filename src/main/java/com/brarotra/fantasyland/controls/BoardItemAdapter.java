/*
 * A list adapter that shows one BoardItem per entry of a Data array. It reuses the tile handed
 * back by the list when there is one. setData must be called before the list asks for its count,
 * because getCount reads the array length directly.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BoardItemAdapter extends BaseAdapter{
	
	private Context context;
	private BoardItem.Data [] itemsData;
	
	public BoardItemAdapter(Context _context)
	{
		this.context = _context;
	}
	
	public void setData(BoardItem.Data [] _itemsData)
	{
		this.itemsData = _itemsData;		
	}

	@Override
	public int getCount() {
		return itemsData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Data record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled view is reused as it is. setData then rebinds every field of the tile,
		// including visibility, for the new record.
		BoardItem item = (BoardItem)convertView;
		if(convertView == null)
			item = new BoardItem(context);
		
		item.setData(itemsData[position], position);
		return item;
	}
}
