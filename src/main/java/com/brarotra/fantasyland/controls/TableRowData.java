/*
 * A row type whose inherited callback forwards clicks to the public clickListener field.
 */
package com.brarotra.fantasyland.controls;

/**
 * One HeaderTableView row of TableCells; clickListener runs when the row is clicked.
 */
public class TableRowData extends HeaderTableView.RowData
{
	public Runnable clickListener;

	public TableRowData(TableCell[] cells)
	{
		super(cells);
		callback = new Runnable()
		{
			@Override
			public void run()
			{
				// clickListener is read when the click happens, so it may be set or swapped after
				// construction, and a null value ignores the click.
				if (clickListener != null)
					clickListener.run();
			}
		};
	}
}
