/*
 * List adapter that shows one kill-count cell per warrior entry, building a new cell only when the
 * list has none to reuse and filling it from the entry at the same position.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.activities.castle.WarriorCountItem;

public class WarKillWarriorsAdapter extends BaseAdapter
{
    protected Context context;
    protected WarriorCountItem.WarriorCountItemData[] itemsData;

    public WarKillWarriorsAdapter(Context context, WarriorCountItem.WarriorCountItemData[] datas)
    {
        this.context = context;
        itemsData = datas;
        // A null array is replaced with an empty one so getCount and getView never see null.
        if (itemsData == null)
            itemsData = new WarriorCountItem.WarriorCountItemData[0];
    }

    @Override
    public int getCount()
    {
        return itemsData.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position rather than the entry; code that needs the data must index
        // itemsData.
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
        WarriorKillCountItem item = (WarriorKillCountItem) convertView;
        if (convertView == null)
            item = new WarriorKillCountItem(context);
        item.setData(itemsData[position]);
        return item;
    }
}
