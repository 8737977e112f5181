/*
 * Shows one active prop effect as a grid cell with its name, image and a remaining-time line. For
 * the double-experience prop the time value is a count and is shown as is. For every other prop it
 * is milliseconds, turned into whole seconds that a HandlerTimer counts down. The timer is stopped
 * when the view leaves the window and restarted when it comes back.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class PropEffectItem extends LinearLayout implements GridData<PropEffectItem.PropEffectItemData> {

	public static class PropEffectItemData {

		public int itemType;

		/**
		 * Milliseconds for timed props, where a negative value means cooldown; for the
		 * double-experience prop it is a count that is cast to int.
		 */
		public long time;
	}

	private HandlerTimer expireTimer;

	/**
	 * True only between a detach that stopped a running timer and the next attach.
	 */
	private boolean timerPaused;

	private int secondsLeft;

	private ImageView item_image;

	private TextView item_name;

	private TextView timeLeft;

	public PropEffectItem(Context context) {
		super(context);
		initiate(context);
	}

	private void initiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.propeffect_item, this);
		setBackgroundResource(R.drawable.trans_black);
		item_image = (ImageView) findViewById(R.id.item_image);
		item_name = (TextView) findViewById(R.id.item_name);
		timeLeft = (TextView) findViewById(R.id.left_text);
	}

	@Override
	public void setData(PropEffectItemData data, int index) {
		String itemName = ItemConfigs.instance.getName(data.itemType);
		if (data.itemType == GlobalType.PropDoubleExp.getId()) {
			// Stops any countdown left from earlier data, because this view may be reused for a
			// prop that has no timer.
			stopTimer();
			timeLeft.setText(UIUtility.getString(R.string.count_left, String.valueOf((int) data.time)));
		} else {
			if (data.time < 0) {
				itemName += "(" + MyUIUtility.wrapBrown2Color(UIUtility.getString(R.string.prop_cooldown)) + ")";
			}
			// The sign is dropped after the cooldown tag is added; for example, time -90500 gives
			// 90 seconds.
			secondsLeft = (int) (Math.abs(data.time) / 1000);
			upateExpireTime();
			startTimer();
		}

		// Vip effects show a fixed name and the VIP card 3 image instead of the item's own name
		// and image.
		if (PropItemConfig.PropEffectType.get(data.itemType).equals(PropItemConfig.PropEffectType.Vip)) {
			item_name.setText(UIUtility.getString(R.string.vip_status));
			item_image.setImageBitmap(RewardItemLayout.getImage(GlobalType.PropVIPCard3.getId()));
		} else {
			item_name.setText(Html.fromHtml(itemName));
			item_image.setImageBitmap(RewardItemLayout.getImage((data.itemType)));
		}
	}

	private void startTimer() {
		if (expireTimer == null) {
			expireTimer = new HandlerTimer(HandlerActivity.getHandler());
		}
		expireTimer.schedule(new Runnable() {

			@Override
			public void run() {
				upateExpireTime();
			}
		}, 0, 1000);
	}

	private void upateExpireTime() {
		// Decrements before drawing, so a fresh secondsLeft of 90 is first shown as 89. Once it
		// reaches 0 the timer stops and time_up is shown.
		if (secondsLeft > 0) {
			--secondsLeft;
			timeLeft.setText(UIUtility.getString(R.string.time_left)
					+ MyUIUtility.toDayHourMinSecString(R.string.promo_left_time, secondsLeft));
		} else {
			stopTimer();
			timeLeft.setText(R.string.time_up);
		}
	}

	private void stopTimer() {
		// Clears the pause flag, so onDetachedFromWindow must set the flag after this call, not
		// before.
		timerPaused = false;
		if (expireTimer != null) {
			expireTimer.cancel();
			expireTimer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timerPaused) {
			timerPaused = false;
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only a running timer is paused, and secondsLeft is kept, so the countdown does not
		// advance while the view is detached.
		if (expireTimer != null) {
			stopTimer();
			timerPaused = true;
		}
		super.onDetachedFromWindow();
	}
}
