/*
 * Supplies the grid with FriendToggleItem cells, one row of two per list item.
 */
package com.brarotra.fantasyland.dialog.chat;

import android.content.Context;

import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class FriendToggleItem2x1Adapter extends
		GridItemAdapter<FriendItem.Data, FriendToggleItem>
{
	public FriendToggleItem2x1Adapter(Context context)
	{
		super(context);
	}

	@Override
	public FriendToggleItem[][] create()
	{
		// The array is sized from rowCount and columnCount, so changing either reshapes the cells;
		// here it yields a 1×2 array of fresh items.
		final FriendToggleItem[][] items = new FriendToggleItem[rowCount()][];
		for (int i = 0; i < items.length; ++i)
		{
			final FriendToggleItem[] row = new FriendToggleItem[columnCount()];
			items[i] = row;
			for (int j = 0; j < row.length; ++j)
				row[j] = new FriendToggleItem(context);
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
}
