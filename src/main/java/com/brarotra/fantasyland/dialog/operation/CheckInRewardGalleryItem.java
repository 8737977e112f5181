/*
 * Shows one day's check-in reward as a grid cell. Either constructor inflates the layout once, and
 * the grid then calls setData, which casts the item and passes the position on as the day index. A
 * null reward hides the cell with INVISIBLE, so the cell keeps its space.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.operation.CheckInReward;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class CheckInRewardGalleryItem extends LinearLayout implements
		GridData<Object> {
	private ImageView iconView;
	private ImageView imageView;
	private TextView nameText;
	private TextView countText;

	private CheckInReward rewardData;

	public CheckInRewardGalleryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CheckInRewardGalleryItem(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.checkin_rwd_item, this);

		iconView = (ImageView) findViewById(R.id.icon);
		imageView = (ImageView) findViewById(R.id.image_view);
		nameText = (TextView) findViewById(R.id.name);
		countText = (TextView) findViewById(R.id.count);
	}

	/**
	 * dayIndex is zero-based, so index 0 is labelled as day 1.
	 */
	public void bindData(CheckInReward data, int dayIndex) {
		rewardData = data;
		if (rewardData != null) {
			setVisibility(View.VISIBLE);
			nameText.setText(UIUtility.getString(R.string.day_num,
					Integer.toString(dayIndex + 1)));
			// Claimed rewards show the overlay image and use the button_board_2 background.
			imageView.setVisibility(rewardData.claimed ? View.VISIBLE
					: View.INVISIBLE);
			findViewById(R.id.contentHost).setBackgroundResource(
					rewardData.claimed ? R.drawable.button_board_2
							: R.drawable.button_board_0);

			// A two-element array is read as item id and count, e.g. {id, 5} shows that item's
			// icon and "X 5"; a longer array shows a gift icon and "X 1". A shorter or null array
			// leaves the icon and count from the previous binding.
			int[] reward = rewardData.rewards;
			if (reward != null) {
				if (reward.length == 2) {
					iconView.setImageBitmap(RewardItemLayout.getImage(reward[0]));
					countText.setText("X " + reward[1]);
				} else if (reward.length > 2) {
					iconView.setImageResource(R.drawable.symbol_gift);
					countText.setText("X " + 1);
				}
			}
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setData(Object data, int position) {
		bindData((CheckInReward) data, position);
	}

	public CheckInReward getData() {
		return rewardData;
	}
}
