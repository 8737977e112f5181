/*
 * A list adapter that shows one BoardSimpleItem per IconTextData entry, reusing recycled views.
 * Before setData is called, or after it is given null, the adapter reports zero rows. Rows use the
 * style where only the name text is framed.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BoardSimpleItemsAdapter extends BaseAdapter{

	protected Context context;
	protected IconTextData [] itemsData;
	
	public BoardSimpleItemsAdapter(Context _context)
	{
		this.context = _context;
	}
	
	public void setData(IconTextData[] _itemsData)
	{
		this.itemsData = _itemsData;		
	}
	
	public IconTextData[] getData()
	{
		return this.itemsData;
	}

	@Override
	public int getCount() {
	    // A null array reports an empty list instead of failing, so the adapter can be attached
	    // before data arrives.
	    if (itemsData == null)
	        return 0;
		return itemsData.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BoardSimpleItem item = (BoardSimpleItem)convertView;
		// New rows use create(false), which frames only the name text. Reused rows keep the style
		// they were created with.
		if(convertView == null)
			item = BoardSimpleItem.create(false);
		
		item.setData(itemsData[position]);
		return item;
	}
}
