/*
 * Sets up the ProtectFlag adventure background with its own five drawables. It adds an
 * AdvenRewardPanel overlay while the background is active. begin creates the panel and finish
 * removes it. Both steps are posted as runnables through HandlerActivity, and the shared
 * rewardPanel field records whether the panel is currently attached.
 */
package com.brarotra.fantasyland.ui.adventure;

import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.AdvenRewardPanel;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland_cn.R;

public class ScrollBackground3 extends ScrollBackground
{
	private AdvenRewardPanel rewardPanel;
	
    public ScrollBackground3()
    {
        super(AdventureData.AdventureMode.ProtectFlag);
    }

    @Override
    protected void initBackgroundRes() {
        backgroudResIds = new int[] {
                R.drawable.t0,
                R.drawable.t1,
                R.drawable.t2,
                R.drawable.t3,
                R.drawable.t4,
        };
    }
    
    @Override
    public void begin()
    {
    	super.begin();
    	createRewardButton();
    }
    
    @Override
    public void finish()
    {
    	super.finish();
    	// Clearing the field after removing the view lets a later begin build a new panel.
    	HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run() {
		    	if(rewardPanel != null)
		    	{
		    		GameManager.instance.removeView(rewardPanel);
		    		rewardPanel = null;
		    	}
			}
		});
    }
    
    private void createRewardButton()
    {
		// The outer check skips posting when a panel already exists. The inner check covers two
		// posts queued before either one has run, which would otherwise add two panels.
		if(rewardPanel == null)
		{
			HandlerActivity.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					if(rewardPanel == null)
					{
						rewardPanel = new AdvenRewardPanel(HandlerActivity.currentActivity());
						// -2 is WRAP_CONTENT for both width and height. The rules below pin the
						// panel to the bottom-right corner, 12 pixels in from each edge.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
						params.rightMargin = 12;
						params.bottomMargin = 12;
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						GameManager.instance.addView(rewardPanel, params);
					}
				}
			});
		}
    }
}
