/*
 * Shows a single reward, taking its type id ("rew"), title ("title") and description ("des") from
 * HandlerActivity extras each time it starts.
 */
package com.brarotra.fantasyland.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class PromoRewardDialog extends CloseButtonDialog
{
	private ImageView iconView;
	private TextView descriptionView;

	public PromoRewardDialog(HandlerActivity context)
	{
		super(context, R.layout.rewards_layout);
		iconView = (ImageView) findViewById(R.id.icon);
		descriptionView = (TextView) findViewById(R.id.des);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		int rewardType = HandlerActivity.getAndRemoveIntExtra("rew", 0);
		String title = HandlerActivity.getAndRemoveStringExtra("title");
		String description = HandlerActivity.getAndRemoveStringExtra("des");

		GlobalType type = GlobalType.get(rewardType);
		// Soldier types use the icon from their item config. Every other id, including ids
		// GlobalType.get does not recognize, uses RewardItemLayout's image.
		if (type == null || !type.isSoldier())
			iconView.setImageBitmap(RewardItemLayout.getImage(rewardType));
		else
			iconView.setImageBitmap(ItemConfigs.instance.getItemConfig(rewardType).getIcon());
		descriptionView.setText(description);
		showTitle(title);
	}
}
