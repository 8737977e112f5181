/*
 * Shows a grid of four production options for a gold or crystal mine and sends the chosen one to
 * the server. prepare picks the resource and title icon from the building type, then passes the
 * building's production config to the inner adapter. The adapter applies any active prop bonus to
 * the batch size and builds one cell per option, each carrying a runnable that sends a produce
 * request and closes the dialog. prepare must run before the grid is used, because it sets both
 * the adapter data and the building those runnables refer to.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.ProductTimeItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropStateData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ProductTimeDialog extends CloseButtonDialog
{
	private GridView gridView;
	private GridAdapter adapter;
	private BuildingItem buildingItem;
	
	public ProductTimeDialog(HandlerActivity context)
	{
		super(context, R.layout.product_time_view);
		gridView = (GridView) getContentView();
		adapter = new GridAdapter(context);
		setContentWidthRate(0.75f);
	}
	
	public void prepare(BuildingItem item)
	{
		// A null item dismisses the dialog through a posted runnable, so the dismissal runs later
		// on the handler rather than inside prepare.
		if (item == null)
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			});
		else
		{
			buildingItem = item;
			int drawableId = 0;
			GlobalType productType = null;
			switch (item.getType())
			{
				case gold_mine:
					productType = GlobalType.gold;
					drawableId = R.drawable.bag_gold;
					break;
				case crystal_mine:
					productType = GlobalType.crystal;
					drawableId = R.drawable.bag_crystal;
					break;
				// Any other building type returns here with buildingItem already set, leaving the
				// title and adapter unchanged.
				default:
					return;
			}
			
			// The first entry of the resource's string array is used as its display name.
			String name = UIUtility.getStringArray(ItemConfigs.instance.getItemConfig(productType).stringsId)[0];
			showTitle(UIUtility.getString(R.string.produce, name), drawableId);

			UpgradeConfig.ProductConfig productConfig = item.getData().getProductConfig(productType);
			adapter.setData(productConfig);
			gridView.setAdapter(adapter);
		}
	}
	
	public View getItemView(int index)
	{
		// Indexes the grid's current child views, so this can return null when that child is not
		// laid out.
		return gridView.getChildAt(index);
	}

	class GridAdapter extends BaseAdapter
	{
		private Context context;
		public int batchProductCount, batchTimeInseconds;
		public GlobalType productType;

		public GridAdapter(Context context)
		{
			this.context = context;
		}

		public void setData(UpgradeConfig.ProductConfig productConfig)
		{
			productType = productConfig.type;
			batchProductCount = productConfig.countLimits();
			batchTimeInseconds = productConfig.cost.time;
			
			PropStateData state = DataManager.instance.getCurrentCityData().getPropStateData();
			// The compound multiply truncates back to int: 10 with a 0.15 bonus gives 11.5, stored
			// as 11.
			if (productConfig.type == GlobalType.gold && state.isPropStateOn(PropItemConfig.PropEffectType.GoldAdd))
				batchProductCount *= (1.0f + WarConfigsManager.instance.getPropValue(GlobalType.PropGoldAdd.getId()));
			else if (productConfig.type == GlobalType.crystal && state.isPropStateOn(PropItemConfig.PropEffectType.CrystalAdd))
				batchProductCount *= (1.0f + WarConfigsManager.instance.getPropValue(GlobalType.PropCrystalAdd.getId()));
		}

		@Override
		public int getCount()
		{
			// There are always four options, and each position selects a different productivity
			// tier below.
			return 4;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled cell is reused as is; only new cells get full-width, wrap-height layout
			// params.
			ProductTimeItem productTimeItem = (ProductTimeItem) convertView;
			if (convertView == null)
			{
				productTimeItem = new ProductTimeItem(context);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				productTimeItem.setLayoutParams(layoutParams);
			}
			
			// Entries 0 and 1 are shown in the cell, and entry 2 is what the server request sends.
			final int[] productInfo = ItemConfigs.getMineProductivity(batchProductCount, batchTimeInseconds, position);
			ProductTimeItem.Data data = new ProductTimeItem.Data(productType, productInfo[0], productInfo[1], new Runnable()
			{
				@Override
				public void run()
				{
					// This reads buildingItem when the runnable runs, so it uses whichever
					// building prepare set last.
					DataManager.instance.serverProduceBuilding(buildingItem.getKey(), productType, productInfo[2], null);
					dismiss();
				}
			});
			productTimeItem.setData(data);
			return productTimeItem;
		}
	}
}
