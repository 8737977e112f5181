/*
 * Shows the details of a promotion package with a buy button, level and purchase-count limits, a
 * reward list for the player's hero type and a countdown to expiry. prepare() loads the package
 * from the PromotionDetailKey extra and sets up all of these. The buy handler reads promoPackage,
 * so prepare must run with data before the button is used. The countdown disables buying when it
 * runs out, and the dismiss listener stops it. A purchase confirmed through PurchaseDialogHelper
 * goes to DataManager. On success it increments the local bought count, posts SpendMojo and shows
 * a toast.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.controls.TimerControl;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.PromotionPackage;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONObject;

public class PromotionPackageDetailDialog extends CloseButtonDialog
{
	public static String PromotionDetailKey = "PromoKey";
	private TimerControl endTime;
	private Button buyButton;

	private PromotionPackage promoPackage;

	public PromotionPackageDetailDialog(HandlerActivity context)
	{
		super(context, R.layout.promo_detail_dialog);

		endTime = (TimerControl) findViewById(R.id.time_text);
		endTime.setTimeoutCallback(new Runnable()
		{
			@Override
			public void run()
			{
				buyButton.setEnabled(false);
			}
		});
		setContentWidthRate(0.7f);
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Dropping the callback before stopping keeps the countdown from disabling the
				// button after the dialog is gone.
				endTime.setTimeoutCallback(null);
				endTime.stop();
			}
		});

		buyButton = (Button) findViewById(R.id.buysell_text);
		// Buying starts enabled; prepare may turn it off for level, count or timeout reasons.
		buyButton.setEnabled(true);
		buyButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PurchaseDialogHelper.purchaseDirect(promoPackage.getCurrentPrice(), new Runnable()
				{
					public void run()
					{
						DataManager.instance.serverShopBuyPromotionPackage(promoPackage.getId(), new MyAsyncHttpRequest.Callback() {
							@Override
							public void onSuccessResponse(JSONObject response) {
								promoPackage.setBoughtCount(promoPackage.getBoughtCount() + 1);
								EventManager.instance.postEvent(EventType.SpendMojo);
								MyUIUtility.showToast(UIUtility.getString(R.string.prop_buy_notify), true, 0.5f, false);
							}
						});
					}
				}, null);
				dismiss();
			}
		});
	}

	public void prepare(HandlerActivity context)
	{
		PromotionPackage data = (PromotionPackage) HandlerActivity.getAndRemoveExtra(PromotionDetailKey);
		if (data != null)
		{
			promoPackage = data;
			showTitle(data.getTitle(), R.drawable.tab_store_promo);
			boolean levelLimit = false;
			TextView info = (TextView) findViewById(R.id.info_text);
			// When the package level is above the current city level, the info line is shown,
			// buying is disabled and the count-limit section is skipped.
			if (promoPackage.getLevel() > DataManager.instance.getCurrentCityData().getCityLevel())
			{
				info.setVisibility(View.VISIBLE);
				String temp = UIUtility.getString(R.string.promo_level_info, MyUIUtility.wrapLightBrownColor(Integer.toString(promoPackage.getLevel() + 1)));
				info.setText(UIUtility.fromHtml(temp));
				levelLimit = true;
				buyButton.setEnabled(false);
			}
			else
			{
				info.setVisibility(View.GONE);
				buyButton.setEnabled(true);
			}
			if (!levelLimit)
			{
				TextView countLimit = (TextView)findViewById(R.id.count_text);
				int maxCount = promoPackage.getCountLimitation();
				// A limit of 0 or less hides the count line. With a limit of 5 and 5 already
				// bought, the left count is 0 and buying is disabled.
				if (maxCount > 0)
				{
					countLimit.setVisibility(View.VISIBLE);
					int leftCount = maxCount - promoPackage.getBoughtCount();
					countLimit.setText(UIUtility.getString(R.string.promo_count_limit, "" + maxCount, "" + leftCount));
					if (leftCount == 0)
						buyButton.setEnabled(false);
				}
				else
					countLimit.setVisibility(View.GONE);
			}
			// Rewards depend on the current hero type; when none are returned, the scroll view is
			// left untouched.
			LinkedList<Reward> rewards = data.getDetailRewardsByHeroType(DataManager.instance.getArmyData().getHeroType().getId());
			if (rewards != null)
			{
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
				// The scroll view's old table is replaced each time prepare runs.
				scrollView.removeAllViews();
				TableLayout rewardList = new TableLayout(context);
				for (Reward red : rewards)
				{
					TableRow row = generateRow(red);
					rewardList.addView(row);
				}
				scrollView.addView(rewardList);
				// The fling runs only when there is more than one reward row.
				if (rewards.size() > 1)
					MyUIUtility.flingScrollViewUp(scrollView);
			}
			// Remaining time is truncated to whole seconds, e.g. an expiry 90,500 ms away gives
			// 90. A value of 0 or less hides the countdown and never starts it.
			int timeLeft = (int) ((data.getExpireTime() - System.currentTimeMillis()) / 1000L);
			if (timeLeft <= 0)
				endTime.setVisibility(View.GONE);
			else
			{
				endTime.setTimeLeft(timeLeft);
				endTime.start();
				endTime.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The icon keeps its own width. Name and count each have width 0 with weight 1, so they split
	 * the remaining width evenly, and the name gets a 10 px left margin.
	 */
	private TableRow generateRow(Reward reward)
	{
		Context context = getContext();
		TableRow row = new TableRow(context);
		row.setBackgroundResource(R.drawable.yellow_blue);

		ImageView image = new ImageView(context);
		image.setImageBitmap(RewardItemLayout.getImage(reward.id));
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		row.addView(image, params);

		TextView text = new TextView(context);
		text.setText(UIUtility.fromHtml(ItemConfigs.getNameByTypeId(reward.id)));
		text.setTextAppearance(context, R.style.TextBlackX);
		params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = 10;
		params.gravity = Gravity.CENTER;
		row.addView(text, params);

		TextView count = new TextView(context);
		count.setTextAppearance(context, R.style.TextDarkGreenX);
		count.setText("x" + reward.count);
		params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER;
		row.addView(count, params);

		return row;
	}
}
