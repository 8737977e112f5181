/*
 * Base list adapter that keeps one row highlighted while the list recycles its views. It remembers
 * the selected position and the view now showing it. getView unhighlights a recycled view that
 * carried the highlight and highlights whichever view is bound to the selected position.
 * Subclasses supply view creation, binding and the highlight drawing itself.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class HighlightAdapter<T> extends BaseAdapter
{
	protected Context context;
	protected T[] dataSource;

	private View selectedItem;
	/**
	 * -1 means no selection; setData resets to it.
	 */
	private int selectedPosition;

	public HighlightAdapter(Context context)
	{
		this(context, null);
	}

	public HighlightAdapter(Context context, T[] dataSource)
	{
		this.context = context;
		setData(dataSource);
	}

	@Override
	public int getCount()
	{
		return dataSource == null ? 0 : dataSource.length;
	}

	@Override
	public T getItem(int position)
	{
		if (dataSource == null || position < 0 || position >= dataSource.length)
			return null;
		
		return dataSource[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = createView();
		initiateView(convertView, dataSource[position]);
		
		// The highlighted view is being reused, possibly for another row, so its highlight is
		// cleared and forgotten first.
		if (selectedItem == convertView)
		{
			highlightInternal(selectedItem, false, selectedPosition);
			selectedItem = null;
		}
		
		if (position == selectedPosition)
		{
			// Only the first view bound to the selected position takes the highlight and becomes
			// selectedItem.
			if (selectedItem == null)
			{
				highlightInternal(convertView, true, position);
				selectedItem = convertView;
			}
		}
		else
			highlightInternal(convertView, false, position);

		return convertView;
	}

	public void setData(T[] dataSource)
	{
		this.dataSource = dataSource;
		selectedPosition = -1;
		selectedItem = null;
	}
	
	/**
	 * A null view records only the position; getView highlights that row when it next binds it.
	 */
	public void highlight(View item, int selectedPos)
	{
		if (selectedItem != null)
			highlightInternal(selectedItem, false, selectedPosition);
		selectedPosition = selectedPos;
		selectedItem = item;
		if (selectedItem != null)
			highlightInternal(selectedItem, true, selectedPos);
	}
	
	protected abstract View createView();

	protected abstract void initiateView(View convertView, T data);

	protected abstract void highlightInternal(View item, boolean highlight, int position);
}
