/*
 * Sets the grid shape for the arena list: each list row is a grid of ArenaItem cells one row high
 * and two columns wide, so two entries appear side by side.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class ArenaItem2x1Adapter extends GridItemAdapter<ArenaItem.Data, ArenaItem>
{  
    public ArenaItem2x1Adapter(Context ct)
    {
        super(ct);
    }

    /**
     * Builds rowCount() × columnCount() new cells, here one row of two, using the context held by
     * the base adapter.
     */
    @Override
    public ArenaItem[][] create()
    {
    	ArenaItem[][] ret = new ArenaItem[rowCount()][];
    	for (int i = 0; i < ret.length; i++)
    	{
    		ArenaItem[] rows = new ArenaItem[columnCount()];
    		ret[i] = rows;
    		for (int j = 0; j < rows.length; j++)
        	{
    			rows[j] = new ArenaItem(context);
        	}
    	}
    	
    	return ret;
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
