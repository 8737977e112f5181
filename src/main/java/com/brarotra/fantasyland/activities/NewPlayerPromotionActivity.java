/*
 * Shows a new-player offer screen with two parts: a pay offer that sends the player to the store's
 * Mojo tab, and a coupon redemption that exchanges one Mojo amount for another through a server
 * request. onCreate wires the buttons and fills a reward grid from DataManager's promo data, then
 * refresh decides which parts are still offered. refresh runs again after a successful redemption.
 * GridAdapter gives one PromoItem per reward row, and tapping an item stores its reward id, title
 * and description as extras before requesting a dialog.
 */
package com.brarotra.fantasyland.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.NewPlayerPromoData;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class NewPlayerPromotionActivity extends HandlerActivity
{
	private View payButton, redeemButton;
	private NewPlayerPromoData promoData;
	/**
	 * Set by refresh from the first two redeem entries, and left at 0 until refresh finds such
	 * entries.
	 */
	private int mojoFrom, mojoTo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newplayer_promotion);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// With no promo data the screen closes at once, and none of the views below are filled or
		// wired.
		promoData = DataManager.instance.getNewPlayerPromoData();
		if (promoData == null)
			finish();
		else
		{
			payButton = findViewById(R.id.pay);
			redeemButton = findViewById(R.id.redeem);
			TextView payInfo = (TextView) findViewById(R.id.pay_info);
			payInfo.setText(UIUtility.getString(R.string.newpay_info));

			GridView grid = (GridView) findViewById(R.id.rewards_grid);
			GridAdapter adapter = new GridAdapter();
			adapter.setData(promoData.getRewards(), promoData.getDescriptions());
			grid.setAdapter(adapter);

			payButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The store is reached by posting a scene-change event, and this screen then
					// closes.
					EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.MojoTab)));
					finish();
				}
			});

			redeemButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A player holding fewer coupons than the required amount is offered the store
					// instead of the server request.
					if (DataManager.instance.getMojoCoupon() < mojoFrom)
						DialogUtils.createConfirmDialog(R.string.confirm_to_buy_mojo, new Runnable()
						{
							@Override
							public void run()
							{
								EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.MojoTab)));
								finish();
							}
						}).show();
					else
					{
						MyAsyncHttpRequest.redeemMojo(new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								// The message is formatted before refresh re-reads the promo data,
								// so it shows the amounts that were just redeemed.
								DialogUtils.notifyDailog(UIUtility.getString(R.string.redeem_success,
										Integer.toString(mojoFrom), Integer.toString(mojoTo)));
								refresh();
							}
						}).progressStart();
					}
				}
			});

			refresh();
		}
	}

	private void refresh()
	{
		// Reading the data again picks up the result of a redemption; null means the whole offer
		// is over, so both parts switch to their finished state.
		promoData = DataManager.instance.getNewPlayerPromoData();
		if (promoData == null)
		{
			// Everything has finished.
			redeemFinished();
			payFinished();
		}
		else
		{
			if (DataManager.instance.isPaid())
				payFinished();

			int[] mojoRedeem = promoData.getMojoRedeem();
			// Fewer than two entries means nothing is left to redeem. Index 0 is the coupon amount
			// the redeem button checks, and index 1 is the amount it turns into.
			if (mojoRedeem == null || mojoRedeem.length < 2)
				redeemFinished();
			else
			{
				TextView redeemFromTV = (TextView) findViewById(R.id.redeem_from);
				TextView redeemToTV = (TextView) findViewById(R.id.redeem_to);
				mojoFrom = mojoRedeem[0];
				mojoTo = mojoRedeem[1];
				String mojoFromStr = Integer.toString(mojoFrom);
				String mojoToStr = Integer.toString(mojoTo);
				redeemFromTV.setText(mojoFromStr);
				redeemToTV.setText(mojoToStr);
				((TextView)findViewById(R.id.redeem_des)).setText(UIUtility.getString(R.string.redeem_des, mojoFromStr, mojoToStr));
				findViewById(R.id.redeem_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.redeem_finished).setVisibility(View.GONE);
			}
		}
	}

	private void payFinished()
	{
		((TextView) findViewById(R.id.pay_info)).setText(R.string.newpaid_info);
		payButton.setVisibility(View.GONE);
	}

	private void redeemFinished()
	{
		findViewById(R.id.redeem_layout).setVisibility(View.GONE);
		findViewById(R.id.redeem_finished).setVisibility(View.VISIBLE);
	}

	class GridAdapter extends BaseAdapter
	{
		private Reward[][] rewards;
		private String[] descriptions;

		public void setData(Reward[][] rewards, String[] descriptions)
		{
			this.rewards = rewards;
			this.descriptions = descriptions;
		}

		@Override
		public int getCount()
		{
			// One cell per reward row, and an empty grid when no rewards were set.
			return rewards != null ? rewards.length : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled cell is reused as a PromoItem, and a new one is built only when the grid
			// passes none.
			PromoItem item = (PromoItem) convertView;
			if (convertView == null)
				item = new PromoItem(NewPlayerPromotionActivity.this);
			String description = null;
			// The descriptions array may be shorter than the rewards array; cells without an entry
			// get null.
			if (descriptions != null && descriptions.length > position)
				description = descriptions[position];
			item.setData(rewards[position], description, position);
			return item;
		}
	}

	/**
	 * One grid cell showing an icon above a label, picked by the row index 0 to 3, and keeping the
	 * reward id and description for the tap handler.
	 */
	class PromoItem extends LinearLayout
	{
		private String description;
		private int rewardType;
		private int index;
		private TextView name;
		private ImageView icon;

		public PromoItem(Context context)
		{
			super(context);
			icon = new ImageView(context);
			LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			addView(icon, lp);

			name = new TextView(context);
			name.setTextAppearance(context, R.style.TextWhite);
			LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER;
			addView(name, lp2);
			setOrientation(LinearLayout.VERTICAL);

			setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String payDesTitle = null;
					// Any index other than 0 to 3 leaves the title null.
					switch (index)
					{
					case 0:
						payDesTitle = UIUtility.getString(R.string.newpay_des_title,
								UIUtility.getString(R.string.double_mojo));
						break;
					case 1:
						payDesTitle = UIUtility.getString(R.string.newpay_des_title,
								UIUtility.getString(R.string.lots_gold));
						break;
					case 2:
						payDesTitle = UIUtility.getString(R.string.newpay_des_title,
								UIUtility.getString(R.string.good_weapon));
						break;
					case 3:
						payDesTitle = UIUtility.getString(R.string.newpay_des_title,
								UIUtility.getString(R.string.good_soldier));
						break;
					}
					// putExtra resolves to the enclosing activity's inherited method, and all
					// three extras are stored before the dialog is requested.
					putExtra("rew", rewardType);
					putExtra("title", payDesTitle);
					putExtra("des", description);
					showDialog(404);
				}
			});
		}

		public void setData(Reward[] rewards, String description, int index)
		{
			// An index outside 0 to 3 leaves the icon and label as they were, which on a recycled
			// cell is the previous row's content.
			switch (index)
			{
			case 0:
				icon.setImageResource(R.drawable.promo_mojo);
				name.setText(R.string.double_mojo);
				break;
			case 1:
				icon.setImageResource(R.drawable.promo_gold);
				name.setText(R.string.lots_gold);
				break;
			case 2:
				icon.setImageResource(R.drawable.promo_weapon);
				name.setText(R.string.good_weapon);
				break;
			case 3:
				icon.setImageResource(R.drawable.promo_soldier);
				name.setText(R.string.good_soldier);
				break;
			}

			this.index = index;
			this.description = description;
			// Only the first reward of the row is used; a null or empty row keeps the earlier
			// reward id.
			if (rewards != null && rewards.length > 0)
				rewardType = rewards[0].id;
		}
	}

}
