/*
 * Supplies a fixed grid of one row and four WarriorCountItem cells to GridItemAdapter, and pairs
 * setting item data with setting a shared click listener.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.view.View;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class WarriorCountItem4x1Adapter extends GridItemAdapter<WarriorCountItem.WarriorCountItemData, WarriorCountItem>
{
	public WarriorCountItem4x1Adapter(Context context)
	{
		super(context);
	}

	/**
	 * Sets the data first, then the listener, through the base adapter.
	 */
	public void setData(WarriorCountItem.WarriorCountItemData[] itemDatas, View.OnClickListener onClickListener)
	{
		setData(itemDatas);
		setOnClickListener(onClickListener);
	}

	@Override
	public WarriorCountItem[][] create()
	{
		WarriorCountItem[][] items = new WarriorCountItem[rowCount()][];
		for (int row = 0; row < items.length; row++)
		{
			WarriorCountItem [] rowItems = new WarriorCountItem[columnCount()];
			items[row] = rowItems;
			for (int column = 0; column < rowItems.length; column++)
			{
				rowItems[column] = new WarriorCountItem(context);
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
		return 4;
	}
}
