/*
 * Grid adapter that lays out daily tasks as one row of two TaskDailyItem cells per list entry.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;

public class TaskDailyItem2x1Adapter extends GridItemAdapter<DailyTasksData.Task, TaskDailyItem> 
{	
	public TaskDailyItem2x1Adapter(Context context) 
	{
		super(context);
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
	 * Builds a rowCount × columnCount grid of new cells; sizes come from the overrides above, so
	 * changing them reshapes the grid.
	 */
	@Override
	public TaskDailyItem[][] create() 
	{
		final TaskDailyItem[][] itemViews = new TaskDailyItem[rowCount()][];
		for (int i = 0; i < itemViews.length; i++)
		{
			TaskDailyItem[] rowViews = new TaskDailyItem[columnCount()];
			itemViews[i] = rowViews;
			for (int j = 0; j < rowViews.length; j++)
				rowViews[j] = new TaskDailyItem(context);
		}
		
		return itemViews;
	}
}
