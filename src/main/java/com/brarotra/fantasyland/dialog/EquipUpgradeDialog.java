/*
 * Offers to upgrade one piece of equipment to its next-level item for a mojo price. onStart takes
 * the equipment key, type and an optional success callback from HandlerActivity extras, removing
 * them as it reads them. It closes immediately unless both the item and its next level are
 * equipment. The confirm button commits pending equipment edits, then either sends the upgrade
 * request or opens a purchase flow when the price can't be afforded. Either way the dialog closes.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.controls.EquipCompareToast;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class EquipUpgradeDialog extends CloseButtonDialog {
	private long equipKey;
	private int equipType;
	private int nextLevelEquipType;
	private TextView currentPrice;

	private ImageView equipImage;
	private ImageView upgradeEquipImage;

	public EquipUpgradeDialog(HandlerActivity context) {
		super(context, R.layout.equip_upgrade_dialog);
		setContentMinWidthRate(0.6f);
		currentPrice = (TextView) findViewById(R.id.currPrice);

		equipImage = (ImageView) findViewById(R.id.item0);
		upgradeEquipImage = (ImageView) findViewById(R.id.item1);
		showTitle(R.string.equip_upgrade_title);
	}

	@Override
	public void onStart() {
		super.onStart();
		MyUIUtility.cancelToast();

		equipKey = HandlerActivity.getAndRemoveLongExtra("key", equipKey);
		equipType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		nextLevelEquipType = ItemMiscConfigManager.instance.getNextLevelEquip(equipType);
		final Runnable successCallback = (Runnable) HandlerActivity.getAndRemoveExtra("success");

		if (!GlobalType.isEquip(equipType) || !GlobalType.isEquip(nextLevelEquipType)) {
			dismiss();
			return;
		}

		equipImage.setImageBitmap(RewardItemLayout.getImage(equipType));
		equipImage.setOnClickListener(showEquipToast);
		upgradeEquipImage.setImageBitmap(RewardItemLayout.getImage(nextLevelEquipType));
		upgradeEquipImage.setOnClickListener(showEquipToast);

		// The price is the next item's mojo value minus the current item's discounted value,
		// truncated to an int; for example values of 100 and 150 with a 0.8 discount give 150 − 80
		// = 70.
		int current = (int) (ItemMiscConfigManager.instance.getItemMojo(equipType) * ParamsConfig.up_equip_discount);
		final int target = ItemMiscConfigManager.instance.getItemMojo(nextLevelEquipType);
		final int price = target - current;
		currentPrice.setText(UIUtility.fromHtml("" + MyUIUtility.wrapColor("+ ", R.color.text_white) + MyUIUtility.wrapColor(Integer.toString(price), R.color.text_earth)));

		HeroEquipSkill equip = DataManager.instance.getFianceData().getEquipByKey(equipKey);
		// The info view is shown only when the equipment is found and its gem-attached value is
		// nonzero.
		if (equip == null || equip.getGemAttached() == 0)
			findViewById(R.id.info).setVisibility(View.GONE);
		else
			findViewById(R.id.info).setVisibility(View.VISIBLE);

		// The listener is rebuilt on every start so it captures this start's price, key and
		// callback.
		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyUIUtility.cancelToast();
				// Pending local equipment changes are sent before the upgrade request is made.
				if (HeroItemHelper.instance.hasDirtyData())
					HeroItemHelper.instance.commitEquipDataToServer(null);

				if (DataManager.instance.isAffordable(price))
					MyAsyncHttpRequest.upgradeEquip(equipKey, equipType, HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback() {

						@Override
						public void onSuccessResponse(JSONObject response) {
							if (successCallback != null)
								successCallback.run();
						}
					}).progressStart();
				else
					PurchaseDialogHelper.purchase(price, null, null);
				// Dismissal happens right away, without waiting for the server response or the
				// purchase flow.
				dismiss();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// The shared flag is cleared when the dialog stops, whichever path closed it.
		HeroItemTradeControl.DialogShowing = false;
	}

	/**
	 * Both item images share this listener, which shows a comparison of the current and next-level
	 * item.
	 */
	private View.OnClickListener showEquipToast = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EquipCompareToast view = new EquipCompareToast(HandlerActivity.currentActivity(), true);
			view.setData(equipType, nextLevelEquipType);
			MyUIUtility.showToastWithMinMaxWidth(view, true, 0.7f, 0.8f, 0.01f, false);
		}
	};
}
