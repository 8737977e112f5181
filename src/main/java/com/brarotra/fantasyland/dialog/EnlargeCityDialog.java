/*
 * Shows a dialog with two ways to enlarge the city: a gold option gated by player level, and a
 * mojo option limited to the number of entries in a configured cost array. The constructor only
 * wires the two buttons, while onStart reads the player's level, city size and mojo enlargement
 * count, then fills in costs and hides whichever option is no longer available. The button
 * handlers read the fields set in onStart, so they depend on onStart having run first.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;

public class EnlargeCityDialog extends CloseButtonDialog {

	/**
	 * Field initializers run after the superclass constructor returns, so these lookups happen
	 * after that constructor has finished.
	 */
	private TextView goldInfo = (TextView) findViewById(R.id.item0);
	private TextView goldCost = (TextView) findViewById(R.id.item1);
	private TextView mojoInfo = (TextView) findViewById(R.id.item2);
	private TextView mojoCost = (TextView) findViewById(R.id.item3);
	private TextView maxText = (TextView) findViewById(R.id.item4);

	private int currentLv;
	private int gold;
	private int mojo;
	/**
	 * Zero-based level index that unlocks the next gold enlargement, shown to the player as
	 * targetLv + 1; a negative value means no further gold enlargement exists.
	 */
	private int targetLv;

	public EnlargeCityDialog(HandlerActivity context) {
		super(context, R.layout.dialog_enlarge_city);
		setTitle(R.string.enlarge_city);
		setContentWidthRate(0.65f);

		findViewById(R.id.leftConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same comparison in onStart draws the level in dark red, so the toast and the
				// highlight agree on when the player is too low.
				if (targetLv > currentLv) {
					MyUIUtility.showToast(UIUtility.getString(R.string.requirements_level, Integer.toString(targetLv + 1)), true);
					return;
				}

				DialogUtils.confirmToEnlargeCity(gold, new Runnable() {

					@Override
					public void run() {
						BuildingActivity.enlargeCity(false);
						EnlargeCityDialog.this.dismiss();
					}
				}, null);
			}
		});

		findViewById(R.id.rightConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.confirmToPurchase(0, 0, 0, mojo, R.string.dialog_confirm_enlarge_city, new Runnable() {

					@Override
					public void run() {
						// The current mojo enlargement count is passed, which is the same index
						// onStart used to pick this price from the cost array.
						BuildingActivity.enlargeCity2(DataManager.instance.getFianceData().getSizeMojoCount());
						EnlargeCityDialog.this.dismiss();
					}
				}, null);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		currentLv = DataManager.instance.getLevel();

		int citySize = DataManager.instance.getFianceData().getSize();
		int sizeMojoCount = DataManager.instance.getFianceData().getSizeMojoCount();
		// city size gained through gold only, without the mojo enlargements
		int sizeGold = citySize - ParamsConfig.enlarge_city_size * sizeMojoCount;
		targetLv = ItemConfigs.instance.getLevelForNextEnlarge(sizeGold);

		// When no level applies, gold is not recomputed, but the gold option is hidden in that
		// case anyway.
		if (targetLv >= 0)
			gold = ItemConfigs.instance.enlargeSizeGold(sizeGold);
		int timeLeft = 0;
		if (ParamsConfig.enlarge_city_mojo != null) {
			try {
				// The config is a JSON array of mojo prices indexed by how many mojo enlargements
				// have been done; with 3 entries and a count of 1, the price is entry 1 and 2 uses
				// remain. A parse failure leaves timeLeft at 0, which hides the mojo option.
				JSONArray ja = new JSONArray(ParamsConfig.enlarge_city_mojo);
				if (sizeMojoCount < ja.length())
					mojo = ja.getInt(sizeMojoCount);
				timeLeft = ja.length() - sizeMojoCount;
			} catch (Exception e) {
			}
		}

		if (targetLv < 0)
			findViewById(R.id.left0).setVisibility(View.GONE);
		else {
			findViewById(R.id.left0).setVisibility(View.VISIBLE);
			if (currentLv >= targetLv)
				goldInfo.setText(UIUtility.getString(R.string.enlarge_level, Integer.toString(targetLv + 1)));
			else
				goldInfo.setText(UIUtility.fromHtml(UIUtility.getString(R.string.enlarge_level,
						MyUIUtility.wrapDarkRedColor(Integer.toString(targetLv + 1)))));
			String temp = Reward.toTexts(new Reward[] { new Reward(GlobalType.gold.getId(), gold) });
			// The cost is still shown when unaffordable but marked in dark red.
			if (DataManager.instance.getGold() < gold)
				temp = MyUIUtility.wrapDarkRedColor(temp);
			goldCost.setText(MyUIUtility.fromHtml(UIUtility.getString(R.string.cost, temp)));
		}

		if (timeLeft <= 0)
			findViewById(R.id.right0).setVisibility(View.GONE);
		else {
			findViewById(R.id.right0).setVisibility(View.VISIBLE);
			mojoInfo.setText(UIUtility.getString(R.string.enlarge_time, Integer.toString(timeLeft)));
			String temp = Reward.toTexts(new Reward[] { new Reward(GlobalType.mojo.getId(), mojo) });
			if (DataManager.instance.getMojoCoupon() < mojo)
				temp = MyUIUtility.wrapDarkRedColor(temp);
			mojoCost.setText(MyUIUtility.fromHtml(UIUtility.getString(R.string.cost, temp)));
		}

		// The "max" text appears only when both options are hidden.
		maxText.setVisibility(targetLv < 0 && timeLeft <= 0 ? View.VISIBLE : View.GONE);
	}
}
