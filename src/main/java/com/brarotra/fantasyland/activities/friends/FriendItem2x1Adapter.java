/*
 * Supplies the grid base adapter with a fixed layout of one row of two FriendItem cells per page,
 * and finds which row holds a given user.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class FriendItem2x1Adapter extends GridItemAdapter<FriendItem.Data, FriendItem>
{
	public FriendItem2x1Adapter(Context context)
	{
		super(context);
	}

	@Override
	public FriendItem[][] create()
	{
		FriendItem[][] items = new FriendItem[rowCount()][];
		for (int row = 0; row < items.length; row++)
		{
			FriendItem[] rowItems = new FriendItem[columnCount()];
			items[row] = rowItems;
			for (int column = 0; column < rowItems.length; column++)
			{
				rowItems[column] = new FriendItem(context);
			}
		}

		return items;
	}

	@Override
	public int rowCount()
	{
		return 1;
	}

	@Override
	public int columnCount()
	{
		return 2;
	}

	/**
	 * Counts every slot, empty ones included, so index i lies in row i / 2; e.g. the fifth entry
	 * (i = 4) gives row 2. Returns -1 when the key is absent or no data is set.
	 */
	public int getPosition(String userKey)
	{
		if (itemsData != null)
		{
			int i = 0;
			for (FriendItem.Data data : itemsData)
			{
				if (data != null)
				{
					if (data.user.key.equals(userKey))
						return i / columnCount();
				}
				++i;
			}
		}

		return -1;
	}
}
