/*
 * Shows the result of a reward claim in one of two modes, chosen by the "chest" boolean extra. The
 * chest mode shows one opened chest with a single item icon and "name X count". The grid mode
 * passes a reward array to RewardItemLayout. onStart reads every value from HandlerActivity extras
 * and posts SpendMojo once if a mojo or coupon reward is present. A callback is read only in chest
 * mode and runs once in onStop.
 */
package com.brarotra.fantasyland.dialog;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class ConGetRewardsDialog extends CloseButtonDialog
{
	private Runnable callback;
	private RewardItemLayout reward_layout;
	private View chest_layout;
	private ImageView chest_image;
	private ImageView reward_image;
	private TextView reward_text;

	public ConGetRewardsDialog(HandlerActivity activity)
	{
		super(activity, R.layout.con_get_rewards);
		reward_layout = (RewardItemLayout) findViewById(R.id.reward_item);
		// The grid layout is configured once in the constructor with 4 as its maximum slots per
		// row.
		reward_layout.setMaxRowSlots(4);
		chest_layout = findViewById(R.id.chest_layout);
		chest_image = (ImageView) findViewById(R.id.chest_image);
		reward_image = (ImageView) findViewById(R.id.reward_image);
		reward_text = (TextView) findViewById(R.id.reward_text);
		showTitle(R.string.chestbox_opendonetitle);
		setContentMinWidthRate(0.5f);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Clears the static flag kept by HeroItemTradeControl each time this dialog starts.
		HeroItemTradeControl.DialogShowing = false;
		// Reset first so a callback left from an earlier chest showing never runs after a
		// grid-mode showing.
		callback = null;
		
		boolean isChestReward = HandlerActivity.getAndRemoveBooleanExtra("chest", false);
		boolean hasMOJO = false;
		if (isChestReward)
		{
			chest_layout.setVisibility(View.VISIBLE);
			reward_layout.setVisibility(View.GONE);
			
			// Missing extras default to 0 for type, count and chest_type.
			int id = HandlerActivity.getAndRemoveIntExtra("type", 0);
			int count = HandlerActivity.getAndRemoveIntExtra("count", 0);
			callback = (Runnable) HandlerActivity.getAndRemoveExtra("a");
			int type = HandlerActivity.getAndRemoveIntExtra("chest_type", 0);
			
			// Only the diamond chest id gets the diamond image; any other value, including the
			// default 0, gets the high-chest image.
			if (type == GlobalType.PropDiamondChest.getId())
			{
				chest_image.setImageResource(R.drawable.chest_diamond_open2);
			}
			else
			{
				chest_image.setImageResource(R.drawable.chest_high_open2);
			}
			reward_image.setImageBitmap(RewardItemLayout.getImage(id));
			// With count 3 the text reads the configured name followed by " X 3", parsed as HTML.
			reward_text.setText(Html.fromHtml(ItemConfigs.getNameByTypeId(id) + " X " + count));
			
			if (id == GlobalType.mojo.getId() || id == GlobalType.coupon.getId())
			{
				hasMOJO = true;
			}
		}
		else
		{
			chest_layout.setVisibility(View.GONE);
			reward_layout.setVisibility(View.VISIBLE);
			Reward[] rewards = (Reward[]) HandlerActivity.getAndRemoveExtra("rew");
			if (rewards != null)
			{
				for (Reward rd : rewards)
				{
					// Stops at the first match because only the flag matters.
					if (rd.id == GlobalType.mojo.getId() || rd.id == GlobalType.coupon.getId())
					{
						hasMOJO = true;
						break;
					}
				}
			}
			// Called even when the array is null; the null check above covers only the scan.
			reward_layout.show(rewards);
		}

		if (hasMOJO)
		{
			EventManager.instance.postEvent(EventType.SpendMojo);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Only chest mode can set the callback, and clearing it keeps it from running twice.
		if (callback != null)
		{
			callback.run();
			callback = null;
		}
	}
}
