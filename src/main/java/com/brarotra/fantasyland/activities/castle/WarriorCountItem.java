/*
 * Shows one warrior's icon and count or level status as a grid cell fed by GridData. The nested
 * data holder resolves its icon lazily and caches it, while setData reads that icon and maps the
 * count, including negative sentinel values, to text, colors and a gray tint. Passing null data
 * hides the cell but keeps its space.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class WarriorCountItem extends LinearLayout implements GridData<WarriorCountItem.WarriorCountItemData>
{
	public static class WarriorCountItemData
	{
		private Bitmap icon;
		public GlobalType warriorType;
		public int count;
		public int level;

		public WarriorCountItemData(GlobalType warriorType, int count, int level)
		{
			this.warriorType = warriorType;
			this.count = count;
			this.level = level;
		}

		/**
		 * Soldiers and monsters get a bitmap for their level; every other category uses its item
		 * config icon. The icon is cached after the first call, so later changes to warriorType or
		 * level do not refresh it.
		 */
		public Bitmap getIcon()
		{
			if (icon == null)
			{
				switch (warriorType.getCategory())
				{
				case soldier:
				case monster:
					icon = LocalAssetsManager.getSoldierBitmap(warriorType, level);
					break;

				default:
					icon = ItemConfigs.instance.getItemConfig(warriorType).getIcon();
				}
			}
			return icon;
		}
	}

	protected WarriorCountItemData data;

	protected ImageView soldier;
	protected TextView infoView;

	public WarriorCountItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public WarriorCountItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	/**
	 * Inflates into this layout and then looks up the icon and info views, so it must run before
	 * setData, which uses them.
	 */
	protected void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.castle_soldiercount_view, this);

		setOrientation(VERTICAL);

		soldier = (ImageView) findViewById(R.id.icon);
		infoView = (TextView) findViewById(R.id.info);
		setBackgroundResource(R.drawable.button_board);
		setClickable(false);
	}

	@Override
	public void setData(WarriorCountItemData data, int index)
	{
		if (data != null)
		{
			this.data = data;

			// The filter is cleared first because cells are reused; otherwise a gray tint left by
			// an earlier -2 item would stay on a normal item.
			soldier.setColorFilter(null);
			soldier.setImageBitmap(data.getIcon());
			// -2: warrior far above current level, -1: warrior available at next level
			switch (data.count)
			{
			case -2:
				infoView.setTextColor(UIUtility.getColor(R.color.text_dark_purple));
				infoView.setText(R.string.farlevel_warrior);
				soldier.setColorFilter(UIUtility.getColor(R.color.text_gray), PorterDuff.Mode.SRC_IN);
				break;
			case -1:
				infoView.setTextColor(UIUtility.getColor(R.color.text_dark_purple));
				infoView.setText(R.string.nextlevel_warrior);
				break;
			default:
				infoView.setTextColor(UIUtility.getColor(R.color.text_earth));
				// Any other count, including 0, is shown as a plain number.
				infoView.setText(Integer.toString(data.count));
				break;
			}

			setVisibility(VISIBLE);
		}
		else
			setVisibility(INVISIBLE);
	}

	/**
	 * Only a cell with data whose count is not -2 counts as clickable; a -1 cell stays clickable.
	 */
	public boolean isClickAble()
	{
		return data != null && data.count != -2;
	}
}
