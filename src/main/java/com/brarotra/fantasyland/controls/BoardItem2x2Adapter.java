/*
 * A grid adapter whose cells each hold a fixed 2 by 2 block of BoardItem tiles. The
 * GridItemAdapter base class builds the block through create and binds the data. getView then
 * makes every tile in the returned block non-clickable.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class BoardItem2x2Adapter extends GridItemAdapter<BoardItem.Data, BoardItem>
{
	
	public BoardItem2x2Adapter(Context context)
	{
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The view from the base class is cast to a GridItem so its BoardItem rows can be reached.
		// Clicking is switched off again on every call, including for reused views.
		GridItem<BoardItem.Data, BoardItem> gridItem = (GridItem<BoardItem.Data, BoardItem>) super.getView(position, convertView, parent);
		for (BoardItem [] items : gridItem.getItems())
			for (BoardItem item : items)
				item.walkaroundForGallery();
		return gridItem;
	}

	@Override
	public BoardItem[][] create() 
	{
		// Builds rowCount() rows, each with columnCount() new tiles, which makes four BoardItem
		// instances per cell.
		BoardItem [][] items = new BoardItem[rowCount()][];
		
		for(int i = 0; i < items.length; i++)
		{
			BoardItem [] row = new BoardItem[columnCount()];
			items[i] = row;
			
			for(int j = 0; j < row.length; j++)
				row[j] = new BoardItem(context);
		}
		
		return items;
	}

	@Override
	public int rowCount() {
		return 2;
	}

	@Override
	public int columnCount() {
		return 2;
	}

}
