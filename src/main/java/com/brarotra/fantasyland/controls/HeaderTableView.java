/*
 * Shows a table with a header row above a ListView of rows and keeps their columns aligned. Header
 * and row cells are measured with a hidden TextView, and each column keeps its widest styled cell,
 * capped at maxCellWidth, in minWidths. onMeasure spreads the header's leftover width over the
 * columns by weight into actualWidths. It then applies those widths to the header and the visible
 * rows, and RowView applies them to rows as it binds them. setContentData re-applies the header
 * first, so column widths restart from the header and only grow to fit each row's cells.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HeaderTableView extends LinearLayout
{
	public static class Data
	{
		public int style;
		public CharSequence text;
		public Runnable cellCallback;
		
		public Data(int style, int id)
		{
			this(style, UIUtility.getString(id));
		}

		public Data(int style, CharSequence text)
		{
			this.style = style;
			this.text = text;
		}
		
		public Data(int style, CharSequence text, Runnable callback)
		{
			this(style, text);
			cellCallback = callback;
		}
		
		public Data()
		{
		}
		
		/**
		 * Because views are recycled, the else branch must clear the background and listener a
		 * clickable cell may have left. Pinning both minimum and maximum width keeps the cell
		 * exactly as wide as its column.
		 */
		public void show(Context context, TextView view, int width)
		{
			if (style != 0)
				view.setTextAppearance(context, style);

			if (cellCallback != null)
			{
				view.setBackgroundResource(R.drawable.button_rect);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						cellCallback.run();
					}
				});
			}
			else
			{
				view.setBackgroundResource(0);
				view.setOnClickListener(null);
				view.setClickable(false);
			}
			
			view.setText(text);
			view.setMinimumWidth(width);
			view.setMaxWidth(width);
		}
	}
	
	public static class RowData
	{
		/**
		 * Used only when bkColor is 0.
		 */
		public int bkResId = R.drawable.button_rect;
		public int bkColor;
		public Data[] cells;
		public Runnable callback;
		
		public RowData()
		{
		}
		
		public RowData(Data[] cells)
		{
			this.cells = cells;
		}
	}
	
	private LinearLayout headerLayout;
	private ListView listView;
	private ItemsAdapter adapter;
	
	private int[] minWidths;
	private int[] actualWidths;
	/**
	 * Upper bound on any column's measured width, starting from UIUtility.getDisplayWidth(0.3f).
	 */
	private int maxCellWidth = UIUtility.getDisplayWidth(0.3f);
	private Data[] headerData;
	
	private TextView measureTextView;

	/**
	 * Header width last used to share out space; reset to 0 whenever minWidths changes, so the
	 * next onMeasure recomputes actualWidths.
	 */
	private int previousAvailableWidth;
	
	public HeaderTableView(Context context)
	{
		super(context);
		initiate(context);
	}

	public HeaderTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
		
		// Indices 11 and 12 of the MyState styleable give the header and content backgrounds,
		// falling back to table_head and bk_round.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyState);
		setHeaderBackground(a.getResourceId(11, R.drawable.table_head));
		setContentBackground(a.getResourceId(12, R.drawable.bk_round));
		a.recycle();
	}
	
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_table, this);
		headerLayout = (LinearLayout)findViewById(R.id.header);
		listView = (ListView)findViewById(R.id.content_list);
		
		adapter = new ItemsAdapter(context);
		listView.setAdapter(adapter);
		
		// Hidden view from the inflated layout, used only to measure cell text in calculateWidths.
		measureTextView = (TextView)findViewById(R.id.test_view);
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setHeaderData(Data[] datas)
	{
		headerData = datas;
		headerLayout.removeAllViews();
		// Dropping the old widths makes calculateWidths allocate fresh arrays, so columns from
		// earlier data do not keep their width.
		minWidths = null;
		previousAvailableWidth = 0;
		
		calculateWidths(datas);
		
		if (datas != null)
		{
			for (int i = 0; i < datas.length; i++)
			{
				TextView view = new TextView(getContext());
				view.setSingleLine();
				view.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// calculateWidths has just sized minWidths to at least datas.length.
				view.setWidth(minWidths[i]);

				Data data = datas[i];
				view.setText(data.text);
				if (data.style != 0)
					view.setTextAppearance(getContext(), data.style);
				
				headerLayout.addView(view);
			}
		}
	}
	
	public void setContentData(RowData[] datas)
	{
		// Resets widths to the header's before the rows widen them, so rows from a previous call
		// leave no trace.
		setHeaderData(headerData);
		if (datas != null)
		{
			for (int i = 0; i < datas.length; i++)
				calculateWidths(datas[i].cells);
		}
		
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
	}

	private void calculateWidths(Data[] datas)
	{
		if (datas != null)
		{
			// Arrays are reallocated only when this list has more columns; this discards every
			// width measured so far.
			if (minWidths == null || minWidths.length < datas.length)
			{
				minWidths = new int[datas.length];
				actualWidths = new int[datas.length];
				previousAvailableWidth = 0;
			}

			for (int i = 0; i < datas.length; i++)
			{
				Data data = datas[i];
				// Unstyled or null cells add no width to their column.
				if (data == null || data.style == 0)
					continue;
				
				measureTextView.setTextAppearance(getContext(), data.style);
				measureTextView.setText(data.text);
				if (data.cellCallback != null)
					measureTextView.setBackgroundResource(R.drawable.button_rect);
				else
					measureTextView.setBackgroundResource(0);
				measureTextView.measure(10000, 10000);
				
				int newWidth = measureTextView.getMeasuredWidth();
				if (newWidth > maxCellWidth)
					newWidth = maxCellWidth;
				if (newWidth > minWidths[i])
					minWidths[i] = newWidth;
			}
		}
	}

	public void smoothScrollToTop()
	{
		listView.smoothScrollToPosition(0);
	}
	
	public int getMaxCellWidth()
	{
		return maxCellWidth;
	}
	
	public void setContentBackground(int resId)
	{
		listView.setBackgroundResource(resId);
	}
	
	public void setContentBackgroundColor(int color)
	{
		listView.setBackgroundColor(color);
	}
	
	public void setHeaderBackground(int resId)
	{
		headerLayout.setBackgroundResource(resId);
	}
	
	public void setHeaderBackgroundColor(int color)
	{
		headerLayout.setBackgroundColor(color);
	}
	
	public void setMaxCellWidth(int width)
	{
		this.maxCellWidth = width;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (headerLayout.getChildCount() > 0)
		{
			headerLayout.measure(widthMeasureSpec, heightMeasureSpec);
			
			// 24dp of the header width is kept out of the share-out.
			int availableWidth = headerLayout.getMeasuredWidth() - headerLayout.getPaddingLeft() - headerLayout.getPaddingRight() - UIUtility.dipToPx(24);
			if (previousAvailableWidth != availableWidth)
			{
				previousAvailableWidth = availableWidth;
				// Spread the remaining width over the columns by weight
				int minTotalWidth = 0;
				float totalProp = 0.0f;
				for (int i = 0; i < minWidths.length; i++)
				{
					minTotalWidth += minWidths[i];
					// Weights are 0.6 for the first column, 0.4 for the last and 1.0 between. For
					// example, three columns of min 100 with availableWidth 500 give extra 200,
					// totalProp 2.0, unit 100 and widths 160, 200, 120. A negative extra shrinks
					// columns below their minimum.
					if (i == 0)
						totalProp += 0.6f;
					else if (i == minWidths.length - 1)
						totalProp += 0.4f;
					else
						totalProp += 1.0f;
				}
				
				int extraWidth = availableWidth - minTotalWidth;
				float unitExtraWidth = extraWidth / totalProp;
				
				for (int i = 0; i < minWidths.length; i++)
				{
					int width = minWidths[i];
					if (i == 0)
						width += 0.6f * unitExtraWidth;
					else if (i == minWidths.length - 1)
						width += 0.2f * unitExtraWidth;
					else
						width += unitExtraWidth;
					// The float added to width is truncated to int by the compound assignment.
					actualWidths[i] = width;
				}
				
				setCellsWidths(headerLayout);
				
				// Only rows now on screen are resized here; rows bound later pick up actualWidths
				// in RowView.setData.
				int visibleRows = listView.getChildCount();
				for (int i = 0; i < visibleRows; i++)
					setCellsWidths((LinearLayout)listView.getChildAt(i));
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void setCellsWidths(LinearLayout layout)
	{
		// Limited to actualWidths so a layout with extra children is not indexed out of range.
		int childCount = Math.min(layout.getChildCount(), actualWidths.length);
		for (int i = 0; i < childCount; i++)
		{
			TextView child = (TextView)layout.getChildAt(i);
			if (child != null)
				child.setWidth(actualWidths[i]);
		}
	}
	
	private class ItemsAdapter extends BaseAdapter 
	{
		private Context context;
		private RowData[] results;
		
		public ItemsAdapter(Context context)
		{
			this.context = context;
		}
		
		public void setData(RowData[] results)
		{
			this.results = results;
		}
		
		public int getCount()
		{
			return results == null ? 0 : results.length;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every row view comes from this adapter, so a recycled view is always a RowView.
			RowView view = (RowView)convertView;
			if (convertView == null)
				view = new RowView(context);
			
			view.setData(results[position]);
			return view;
		}
	}
	
	private class RowView extends LinearLayout
	{
		private RowData data;
		private TextView[] textViews;
		
		public RowView(Context context) 
		{
			super(context);
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					onCallback();
				}
			});
		}
		
		public void setData(RowData data)
		{
			this.data = data;
			if (data == null || data.cells.length == 0)
			{
				clearViews();
				return;
			}
			
			// Cell views are rebuilt only when the column count changes; otherwise the existing
			// TextViews are reused.
			if (textViews == null || textViews.length != data.cells.length)
			{
				clearViews();
				
				textViews = new TextView[data.cells.length];
				for (int i = 0; i < data.cells.length; i++)
				{
					TextView view = new TextView(getContext());
					view.setSingleLine();
					
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					view.setGravity(Gravity.CENTER_HORIZONTAL);
					
					addView(view, params);
					textViews[i] = view;
				}
			}
			
			for (int i = 0; i < data.cells.length; i++)
			{
				// setContentData has run calculateWidths on this row, so actualWidths has at least
				// as many entries as the row has cells. Before the first share-out in onMeasure,
				// the entries are still 0.
				textViews[i].setWidth(actualWidths[i]);
				
				Data cell = data.cells[i];
				if (cell != null)
					cell.show(getContext(), textViews[i], actualWidths[i]);
			}
			
			// A bkColor of 0 means no colour was set, so the drawable resource is used instead.
			if (data.bkColor != 0)
				setBackgroundColor(data.bkColor);
			else
				setBackgroundResource(data.bkResId);
		}
		
		private void onCallback()
		{
			if (data.callback != null)
				data.callback.run();
		}
		
		private void clearViews()
		{
			if (textViews != null)
			{
				removeAllViews();
				textViews = null;
			}
		}
	}
}
