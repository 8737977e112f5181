/*
 * A thin subclass that gives HeaderTableView.Data a public name and passes either a string
 * resource id or text straight through.
 */
package com.brarotra.fantasyland.controls;

/**
 * One cell of a HeaderTableView row or header: a text appearance style and its text.
 */
public class TableCell extends HeaderTableView.Data
{
	public TableCell(int style, int strId)
	{
		super(style, strId);
	}

	public TableCell(int style, CharSequence text)
	{
		super(style, text);
	}
}
