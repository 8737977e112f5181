/*
 * Lists sea-war tips as picture-and-text cells in a list whose adapter builds them two to a grid.
 * On each start the dialog reads and removes the boolean extra "mo" (true by default) to choose
 * between the sea tip set and the monster tip set. It builds the chosen array once per dialog
 * instance and hands it to a fresh adapter. SeaTipItem inflates one cell, and Tip pairs a drawable
 * id with a string id.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class AlliSeawarTipsDialog extends CloseButtonDialog
{
	private ListView tipList;
	/**
	 * Built lazily in onStart and kept for the dialog's life, so reopening the dialog reuses the
	 * same arrays.
	 */
	private SeaTipItem.Tip[] seaTips, monsterTips;

	
	public AlliSeawarTipsDialog(HandlerActivity context)
	{
		super(context, R.layout.user_list);
		showTitle(R.string.seawar_tips);
		setContentWidthRate(0.7f);
		tipList = (ListView)findViewById(R.id.list);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The extra is removed once read, so a later start without it set falls back to the sea
		// tips.
		boolean seaMode = HandlerActivity.getAndRemoveBooleanExtra("mo", true);
		// A new adapter is created on every start, while the tip arrays are reused.
		SeaTipsAdapter adapter = new SeaTipsAdapter(getContext());
		if (seaMode)
		{
			if (seaTips == null)
			{
				// The array order sets the display order, which does not follow the numbering in
				// the resource names.
				seaTips = new SeaTipItem.Tip[8];
				seaTips[0] = new SeaTipItem.Tip(R.drawable.seawar_tip1, R.string.seawar_tip1);
				seaTips[1] = new SeaTipItem.Tip(R.drawable.seawar_tip7, R.string.seawar_tip7);
				seaTips[2] = new SeaTipItem.Tip(R.drawable.seawar_tip2, R.string.seawar_tip2);
				seaTips[3] = new SeaTipItem.Tip(R.drawable.seawar_tip5, R.string.seawar_tip5);
				seaTips[4] = new SeaTipItem.Tip(R.drawable.seawar_tip3, R.string.seawar_tip3);
				seaTips[5] = new SeaTipItem.Tip(R.drawable.seawar_tip4, R.string.seawar_tip4);
				seaTips[6] = new SeaTipItem.Tip(R.drawable.seawar_tip8, R.string.seawar_tip8);
				seaTips[7] = new SeaTipItem.Tip(R.drawable.seawar_tip6, R.string.seawar_tip6);
			}
			adapter.setData(seaTips);
		}
		else
		{
			if (monsterTips == null)
			{
				monsterTips = new SeaTipItem.Tip[4];
				monsterTips[0] = new SeaTipItem.Tip(R.drawable.seawar_tip20, R.string.seawar_tip20);
				monsterTips[1] = new SeaTipItem.Tip(R.drawable.seawar_tip21, R.string.seawar_tip21);
				monsterTips[2] = new SeaTipItem.Tip(R.drawable.seawar_tip22, R.string.seawar_tip22);
				monsterTips[3] = new SeaTipItem.Tip(R.drawable.seawar_tip23, R.string.seawar_tip23);
			}
			adapter.setData(monsterTips);
		}
		tipList.setAdapter(adapter);
	}
	
	public static class SeaTipItem extends LinearLayout implements GridData<SeaTipItem.Tip>
	{
		private ImageView image;
		private TextView content;
		
		public SeaTipItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initiate(context);
		}

		public SeaTipItem(Context context)
		{
			super(context);
			initiate(context);
		}

		private void initiate(Context context)
		{
			((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sea_tip_item, this);
			setOrientation(VERTICAL);
			image = (ImageView)findViewById(R.id.icon);
			content = (TextView)findViewById(R.id.name);
		}
		
		@Override
		public void setData(Tip data, int index)
		{
			// A null tip hides the cell with INVISIBLE, which unlike GONE keeps its space in the
			// row.
			if (data != null)
			{
				setVisibility(View.VISIBLE);
				image.setImageBitmap(ResourceManager.instance.getBitmap(data.imageId));
				content.setText(data.contentId);
			}
			else
				setVisibility(View.INVISIBLE);
		}
		
		public static class Tip
		{
			public int imageId;
			public int contentId;
			
			public Tip(int img, int str)
			{
				imageId = img;
				contentId = str;
			}
		}
	}
	
	public static class SeaTipsAdapter extends GridItemAdapter<SeaTipItem.Tip, SeaTipItem>
	{
		public SeaTipsAdapter(Context context)
		{
			super(context);
		}

		@Override
		public SeaTipItem[][] create()
		{
			// Builds the cell grid the base adapter asks for: rowCount() rows, each holding
			// columnCount() new cells, so one row of two cells here.
			SeaTipItem[][] items = new SeaTipItem[rowCount()][];
			int r, c;
			for (r = 0; r < items.length; r++)
			{
				SeaTipItem[] rowItems = new SeaTipItem[columnCount()];
				items[r] = rowItems;
				for (c = 0; c < rowItems.length; c++)
					rowItems[c] = new SeaTipItem(context);
			}
			return items;
		}

		@Override
		public int rowCount()
		{
			// Each grid from create() therefore holds two tip cells side by side.
			return 1;
		}

		@Override
		public int columnCount()
		{
			return 2;
		}
	}
}
