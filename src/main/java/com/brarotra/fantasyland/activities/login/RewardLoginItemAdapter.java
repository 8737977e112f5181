/*
 * Adapts the reward icons for the login reward grid. The dialog supplies the icon array and
 * today's index through setData. getView binds each position to a RewardForLoginItem and marks it
 * past, current or future by comparing the position with that index.
 */
package com.brarotra.fantasyland.activities.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RewardLoginItemAdapter extends BaseAdapter
{
    private Context context;
    private Bitmap[] rewardResArray;
    private int rewardIndex;

    public RewardLoginItemAdapter(Context context)
    {
        this.context = context;
    }

    public void setData(Bitmap[] rewardResArray, int rewardIndex)
    {
        this.rewardResArray = rewardResArray;
        this.rewardIndex = rewardIndex;
    }

    @Override
    public int getCount()
    {
        // Returns zero until setData has been called, so the grid is empty before prepare().
        return rewardResArray != null ? rewardResArray.length : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself serves as the item; no reward object is returned.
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
        // Reuses the recycled view; the cast assumes this adapter only ever created
        // RewardForLoginItem views.
        RewardForLoginItem item = (RewardForLoginItem) convertView;
        if (item == null)
            item = new RewardForLoginItem(context);

        item.setItemData(position, rewardResArray[position]);

        // With rewardIndex 2, positions 0 and 1 get state 0, position 2 gets state 1, and
        // positions 3 and above get state 2.
        if (position < rewardIndex)
            item.setItemTaken(0);
        else if (rewardIndex < position)
            item.setItemTaken(2);
        else
            item.setItemTaken(1);

        return item;
    }

}
