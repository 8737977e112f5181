/*
 * Adapter that turns a list of conquer journeys into ConquerReportItem rows, all of them in attack
 * or all in defence mode. setData keeps the caller's list by reference, so the caller can edit it
 * in place and then call notifyDataSetChanged.
 */
package com.brarotra.fantasyland.activities.letters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.ConquerJourney;

import java.util.List;

class ConquerReportAdapter extends BaseAdapter
{
    private Context context;

    private List<ConquerJourney> itemsData;

    private boolean attack;

    public ConquerReportAdapter(Context context)
    {
        this.context = context;
    }

    public void setData(List<ConquerJourney> itemDatas, boolean attack)
    {
        this.attack = attack;
        itemsData = itemDatas;
    }

    @Override
    public int getCount()
    {
        // Before setData is first called, the adapter reports zero rows.
        return itemsData == null ? 0 : itemsData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the journey.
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
        // Recycled views are cast directly, so this adapter must only be given ConquerReportItem
        // views back.
        ConquerReportItem item = (ConquerReportItem) convertView;
        if (convertView == null)
            item = new ConquerReportItem(context);
        item.setData(itemsData.get(position), attack);
        return item;
    }
}
