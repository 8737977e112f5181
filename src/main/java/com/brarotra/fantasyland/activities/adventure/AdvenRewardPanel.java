/*
 * Inflates the adventure reward panel layout into this LinearLayout and wires its two left-side
 * views so that each tap asks HandlerActivity to show a dialog. All behaviour is set up once, when
 * the view is constructed.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;

public class AdvenRewardPanel extends LinearLayout
{
	public AdvenRewardPanel(Context context)
    {
        super(context);
        initiate(context);
    }

    private void initiate(Context context)
    {
    	((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adven_reward_panel, this);
    	// Each listener only posts a dialog id through HandlerActivity, so tapping "left1" or
    	// "left0" repeatedly posts the same request each time.
    	findViewById(R.id.left1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.postShowDialog(438);				
			}
		});
    	findViewById(R.id.left0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.postShowDialog(439);				
			}
		});
    }
}
