/*
 * Lists the prop effects active in the current city with their remaining time, or shows a no-prop
 * message instead. initiate inflates gamble_letter_list and reads PropStateData from the current
 * city's data. It builds one PropEffectItemData per key of that data's sparse array and hands them
 * to a PropItemAdapter. PropItemAdapter is a GridItemAdapter with one row and one column, so its
 * create builds a single PropEffectItem.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.PropEffectItem;
import com.brarotra.fantasyland.controls.PropEffectItem.PropEffectItemData;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropStateData;
import com.brarotra.fantasyland.data.PropStateData.PropTimeData;
import com.brarotra.fantasyland_cn.R;

public class PropStateControl extends RelativeLayout
{
	public PropStateControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public PropStateControl(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gamble_letter_list, this);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setBackgroundResource(R.drawable.bk_round);

		ListView listView = (ListView)findViewById(R.id.letter_list);
		TextView emptyText = (TextView)findViewById(R.id.empty_text);
		
		PropItemAdapter propAdapter = null;
		PropStateData stateData = DataManager.instance.getCurrentCityData().getPropStateData();
		if (stateData != null)
		{
			SparseArray<PropTimeData> propDatas = stateData.getPropDatas();
			if (propDatas.size() > 0)
			{
				propAdapter = new PropItemAdapter(getContext());
                PropEffectItemData[] pDatas = new PropEffectItemData[propDatas.size()];
                // index advances together with i, so pDatas follows the sparse array's ascending
                // key order. The remaining time for each entry is looked up from stateData by its
                // key.
                for (int i = 0, index = 0; i < propDatas.size(); i++)
                {
                	PropEffectItemData itemData = new PropEffectItemData();
            		itemData.itemType = propDatas.keyAt(i);
            		itemData.time = stateData.getPropLeftTime(itemData.itemType);
            		pDatas[index++] = itemData;
                }
                propAdapter.setData(pDatas);
			}
		}
		
		// The empty message shows both when no adapter was built (no state data or an empty array)
		// and when the adapter reports zero items.
		if (propAdapter == null || propAdapter.getCount() <= 0)
		{
			listView.setVisibility(GONE);
			emptyText.setVisibility(VISIBLE);
			emptyText.setText(R.string.no_prop_info);
		}
		else
		{
			emptyText.setVisibility(GONE);
			listView.setAdapter(propAdapter);
		}
	}

	private static class PropItemAdapter extends GridItemAdapter<PropEffectItemData, PropEffectItem>
	{
		public PropItemAdapter(Context context) {
			super(context);
		}

		@Override
		public PropEffectItem[][] create()
		{
			// Builds a grid of rowCount() rows by columnCount() columns. With both equal to 1,
			// this is one new PropEffectItem for this context.
			PropEffectItem[][] items = new PropEffectItem[rowCount()][];
			for (int row = 0; row < items.length; row++)
			{
				PropEffectItem[] rowItems = new PropEffectItem[columnCount()];
				items[row] = rowItems;
				for(int column = 0; column < rowItems.length; column++)
					rowItems[column] = new PropEffectItem(context);
			}
			return items;
		}

		@Override
		public int rowCount()
		{
			return 1;
		}

		@Override
		public int columnCount()
		{
			return 1;
		}
	}
}
