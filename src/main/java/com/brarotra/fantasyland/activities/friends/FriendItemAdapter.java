/*
 * Feeds an array of DraftInfo into a list as FriendItem cells: setData stores the array, the
 * display mode and one shared click listener, and getView wraps each entry in a FriendItem.Data
 * when the list asks for it.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.UserAccount;

public class FriendItemAdapter extends BaseAdapter
{
	protected UserAccount.DraftInfo[] itemsData;
	protected Context context;
	private View.OnClickListener onClickListener;
	private boolean normalMode = true;

	public FriendItemAdapter(Context context)
	{
		this.context = context;
	}

	public void setData(UserAccount.DraftInfo[] itemDatas, boolean normal, View.OnClickListener listener)
	{
		itemsData = itemDatas;
		normalMode = normal;
		onClickListener = listener;
	}

	public int getCount()
	{
		return itemsData == null ? 0 : itemsData.length;
	}

	public Object getItem(int position)
	{
		// Returns the boxed position, not the DraftInfo.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled cell when given; FriendItem.setData resets its views for the new
		// entry.
		FriendItem item = (FriendItem) convertView;
		if (convertView == null)
		{
			item = new FriendItem(context);
		}

		// The Data carries no listeners, so the delete button stays hidden and the shared click
		// listener is attached separately below.
		item.setData(new FriendItem.Data(itemsData[position], normalMode), position);
		if (onClickListener != null)
			item.setOnClickListener(onClickListener);

		return item;
	}
}
