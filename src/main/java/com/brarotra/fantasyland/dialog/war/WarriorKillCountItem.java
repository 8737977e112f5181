/*
 * Cell showing a warrior icon and its count, inflated from a layout into this frame. initiate runs
 * from both constructors so the child views exist before setData fills them. A null entry hides
 * the cell while keeping its place.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.castle.WarriorCountItem;
import com.brarotra.fantasyland_cn.R;

public class WarriorKillCountItem extends FrameLayout
{
    protected ImageView soldier;
    protected TextView countView;
    protected TextView countView1;
    protected TextView countView2;

    public WarriorKillCountItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public WarriorKillCountItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    protected void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.war_warriorcountitem, this);
        soldier = (ImageView) findViewById(R.id.icon);
        countView = (TextView) findViewById(R.id.count);
        countView1 = (TextView) findViewById(R.id.count1);
        countView2 = (TextView) findViewById(R.id.count2);
    }

    public void setData(WarriorCountItem.WarriorCountItemData data)
    {
        // Visibility is reset first because a reused cell may have been hidden by an earlier null
        // entry.
        setVisibility(VISIBLE);
        if (data != null)
        {
            soldier.setImageBitmap(data.getIcon());
            // The same count string goes into all three text views, so they always show one value.
            String countStr = Integer.toString(data.count);
            countView.setText(countStr);
            countView1.setText(countStr);
            countView2.setText(countStr);
        }
        else
        {
            setVisibility(INVISIBLE);
        }
    }
}
