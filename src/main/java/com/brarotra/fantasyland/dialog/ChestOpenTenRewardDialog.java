/*
 * Shows a table of rewards passed in through HandlerActivity extras and runs a stored callback
 * when the dialog stops. onStart reads the "a" callback and the "rew" reward array, then rebuilds
 * the table with one row per reward: icon, HTML name and count. If any reward is mojo or coupon it
 * posts a single SpendMojo event. onStop runs the callback once and then clears it.
 */
package com.brarotra.fantasyland.dialog;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class ChestOpenTenRewardDialog extends CloseButtonDialog
{
	/**
	 * Set in onStart from the "a" extra and consumed in onStop; a null value means there is
	 * nothing to run.
	 */
	private Runnable callback;

	public ChestOpenTenRewardDialog(HandlerActivity activity)
	{
		super(activity, R.layout.dialog_chest_tenopen);
		showTitle(R.string.systext_continue_use);
		setContentWidthRate(0.7f);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		callback = (Runnable) HandlerActivity.getAndRemoveExtra("a");
		
		Reward[] rewards = (Reward[]) HandlerActivity.getAndRemoveExtra("rew");
		boolean hasMOJO = false;
		if (rewards != null)
		{
			TableLayout rewardList = (TableLayout) findViewById(R.id.list);
			// Removes the rows from any earlier showing, so starting the dialog again does not
			// stack old rows above the new ones.
			rewardList.removeAllViews();
			
			for (Reward red : rewards)
			{
				// The flag only records that at least one reward matched; the event is posted once
				// after the loop, no matter how many rewards match.
				if (red.id == GlobalType.mojo.getId() || red.id == GlobalType.coupon.getId())
				{
					hasMOJO = true;
				}
				TableRow row = generateRow(red);
				rewardList.addView(row);
			}
		}

		// When the reward array is null the table is left as it was and no event is posted.
		if (hasMOJO)
		{
			EventManager.instance.postEvent(EventType.SpendMojo);
		}
	}
	
	/**
	 * Builds three cells: a centered icon, a centered name with 8px padding on every side, and a
	 * vertically centered count. A reward with count 5 gets the count text " x 5".
	 */
	private TableRow generateRow(Reward reward)
	{
		TableRow row = new TableRow(getContext());
		row.setBackgroundResource(R.drawable.yellow_blue);
		int padding = 8;
		ImageView image = new ImageView(getContext());
		LayoutParams params = new LayoutParams();
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);
		
		TextView text = new TextView(getContext());
		text.setTextAppearance(getContext(), R.style.TextGrayXX);
		text.setPadding(padding, padding, padding, padding);
		
		LayoutParams params1 = new LayoutParams();
		params1.gravity = Gravity.CENTER;
		text.setLayoutParams(params1);
		
		TextView count = new TextView(getContext());
		count.setTextAppearance(getContext(), R.style.TextGrayXX);
		count.setPadding(padding, padding, padding, padding);
		count.setText(" x " + reward.count);
		
		LayoutParams params2 = new LayoutParams();
		params2.gravity = Gravity.CENTER_VERTICAL;
		count.setLayoutParams(params2);
		int typeId = reward.id;
		// The name is looked up by the reward's type id and rendered as HTML, so markup in the
		// configured name is shown as styling.
		String content = ItemConfigs.getNameByTypeId(typeId);
		image.setImageBitmap(RewardItemLayout.getImage(typeId));
		text.setText(UIUtility.fromHtml(content));
		
		row.addView(image);
		row.addView(text);
		row.addView(count);
		
		return row;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Clearing the field after running it means a second onStop cannot run the same callback
		// again.
		if (callback != null)
		{
			callback.run();
			callback = null;
		}
	}
}
