/*
 * Fills a post-adventure reward dialog from extras that are removed as they are read, so each
 * result is shown once. prepare shows up to two reward panels, and hides each one when its array
 * is null or empty. A revive button in the left-bottom slot is visible only when getReviveWarriors
 * returns a non-null list. The button opens the revive dialog and hides itself when that dialog
 * runs its callback.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.war.results.WarResultDialog;
import com.brarotra.fantasyland.dialog.war.results.WarriorReviveDialog;
import com.brarotra.fantasyland_cn.R;

public class AdventureDoubleHeroRewardDialog extends AdventureRewardDialog
{
	/**
	 * prepare sets this field and the revive click listener reads it, so prepare must run before
	 * the button can be tapped.
	 */
	private Integer[] reviveDead;
	public AdventureDoubleHeroRewardDialog(HandlerActivity context)
	{
		super(context);
		
		showLeftBottomButton(R.drawable.button_revive, R.drawable.round_gold, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WarriorReviveDialog.showReviveDialog(reviveDead, new Runnable()
				{
					@Override
					public void run()
					{
						// The callback hides the revive button so the same dead list cannot be
						// offered a second time.
						setLeftButtonVisible(false);
					}
				});
			}
		});
	}
	
	@Override
	public void prepare()
	{
		// Every getAndRemove call consumes its extra, so a later prepare without fresh extras
		// falls back to the defaults and to hidden panels.
		boolean win = HandlerActivity.getAndRemoveBooleanExtra("win", false);	
		
		reviveDead = (Integer[])HandlerActivity.getAndRemoveExtra("soldiers_d");
    	// The raw dead list is filtered here, and a null result hides the revive button on the
    	// next line.
    	reviveDead = WarResultDialog.getReviveWarriors(reviveDead);
		setLeftButtonVisible(reviveDead != null);
		
		boolean mainDoubleExp = HandlerActivity.getAndRemoveBooleanExtra("xp", false);
		boolean sideDoubleExp = HandlerActivity.getAndRemoveBooleanExtra("sc_xp", false);
		
		int[] mainReward = HandlerActivity.getAndRemoveIntArrayExtra("rew");
		if(mainReward != null && mainReward.length > 0)
		{
			findViewById(R.id.norRewardPanel).setVisibility(View.VISIBLE);
			// Rows hold at most 4 slots, zero and positive amounts are both shown, and the "xp"
			// flag turns on doubled experience for this panel only.
			norRewardList.setMaxRowSlots(4);
			norRewardList.setShowZero(true);
			norRewardList.setShowPositive(true);
			norRewardList.setDoubelExp(mainDoubleExp);
			norRewardList.show(mainReward);
			
			((TextView)findViewById(R.id.item0)).setText(R.string.main_city);
		}
		else
		{
			findViewById(R.id.norRewardPanel).setVisibility(View.GONE);
		}
		int[] sideReward = HandlerActivity.getAndRemoveIntArrayExtra("rob_rew");
		if(sideReward != null && sideReward.length > 0)
		{
			findViewById(R.id.patchRewardPanel).setVisibility(View.VISIBLE);
			patchRewardList.setMaxRowSlots(4);
			patchRewardList.setShowZero(true);
			patchRewardList.setShowPositive(true);
			patchRewardList.setDoubelExp(sideDoubleExp);
			patchRewardList.show(sideReward);
			
			((TextView)findViewById(R.id.item1)).setText(R.string.side_city);
		}
		else
		{
			findViewById(R.id.patchRewardPanel).setVisibility(View.GONE);
		}
		
		// The win flag is read before every other extra and is only used here, after both panels
		// are laid out.
		updateScore(win);
	}
}
