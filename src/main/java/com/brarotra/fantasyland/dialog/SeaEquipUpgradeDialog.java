/*
 * Shows the cost of upgrading one equipment type into the target type given by EquipUpgradeConfig.
 * The cost is a required count of the source equipment plus up to three type/count resource
 * entries, and any shortfall is shown in dark red. The inputs arrive as HandlerActivity extras
 * that onStart reads and removes, so the caller must set them before each showing. Confirm first
 * commits any pending hero item changes. It then sends either an alliance upgrade or a sea
 * equipment exchange, depending on the source type, and on success runs the optional callback and
 * closes.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.EquipUpgradeConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.EquipCompareToast;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class SeaEquipUpgradeDialog extends CloseButtonDialog
{
	/**
	 * Taken from the "success" extra and may be null. It runs only after the server reports
	 * success.
	 */
	private Runnable successCallback;
	private long sourceEquipKey;
	private int sourceEquipType;
	private int targetEquipType;
	/**
	 * Set to true at each start, then cleared if the source count or any resource cost is short.
	 * Confirm checks it before sending a request.
	 */
	private boolean enoughResource;
	
	private ImageView sourceView;
	private TextView sourceCount;
	private ImageView targetView;
	
	/**
	 * Tapping the target icon shows a toast comparing the source and target equipment types.
	 */
	private View.OnClickListener showEquipToast = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			EquipCompareToast view = new EquipCompareToast(HandlerActivity.currentActivity(), false);
			view.setData(sourceEquipType, targetEquipType);
			MyUIUtility.showToastWithMinMaxWidth(view, true, 0.7f, 0.8f, 0.01f, false);
		}
	};
	
	/**
	 * There are three cost slots, each pairing an image (item1, item3, item5) with a count label
	 * (item2, item4, item6).
	 */
	private final int UICount = 3;
	private ImageView[] rewardImages = new ImageView[UICount];
	private TextView[] rewardCounts = new TextView[UICount];
	
	public SeaEquipUpgradeDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_sea_equip);
		setContentMinWidthRate(0.6f);
		
		sourceView = (ImageView)findViewById(R.id.icon_from);
		sourceCount = (TextView)findViewById(R.id.item0);
		targetView = (ImageView)findViewById(R.id.icon_to);
		targetView.setOnClickListener(showEquipToast);
		
		rewardImages[0] = (ImageView)findViewById(R.id.item1);
		rewardImages[1] = (ImageView)findViewById(R.id.item3);
		rewardImages[2] = (ImageView)findViewById(R.id.item5);
		
		rewardCounts[0] = (TextView)findViewById(R.id.item2);
		rewardCounts[1] = (TextView)findViewById(R.id.item4);
		rewardCounts[2] = (TextView)findViewById(R.id.item6);
		
		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				// The commit is started with a null callback and is not awaited before the upgrade
				// request is sent.
				if (HeroItemHelper.instance.hasDirtyData())
					HeroItemHelper.instance.commitEquipDataToServer(null);
				if (enoughResource)
				{
					MyUIUtility.cancelToast();
					// Alliance equipment goes through upgradeAllianceEquip. Everything else goes
					// through exchangeSeaEquip, which also needs the city key from HeroItemHelper.
					if (GlobalType.isAlliEquip(sourceEquipType))
					{
						MyAsyncHttpRequest.upgradeAllianceEquip(sourceEquipKey, sourceEquipType, targetEquipType, new MyAsyncHttpRequest.Callback()
						{		
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								if (successCallback != null)
									successCallback.run();
								dismiss();
							}
						}).progressStart();
					}
					else
					{
						MyAsyncHttpRequest.exchangeSeaEquip(sourceEquipKey, sourceEquipType, targetEquipType, HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback()
						{		
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								if (successCallback != null)
									successCallback.run();
								dismiss();
							}
						}).progressStart();
					}
				}
				else MyUIUtility.showToast(UIUtility.getString(R.string.not_enough_resource), true);
			}
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		MyUIUtility.cancelToast();
		enoughResource = true;
		// Absent extras default to 0. The extras are removed here, so reopening the dialog without
		// setting them again gives 0 and 0.
		sourceEquipKey = HandlerActivity.getAndRemoveLongExtra("key", 0);
		sourceEquipType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		successCallback = (Runnable) HandlerActivity.getAndRemoveExtra("success");
		// When the source type has no upgrade config, the dialog dismisses itself straight away.
		EquipUpgradeConfig.EquipUpgrade eu = EquipUpgradeConfig.instance.getEquipUpgradeConfig(sourceEquipType);
		if (eu != null)
		{
			targetEquipType = eu.targetType;
			targetView.setImageBitmap(RewardItemLayout.getImage(targetEquipType));

			sourceView.setImageBitmap(RewardItemLayout.getImage(sourceEquipType));
			int cc = DataManager.instance.getFianceData().getEquipCountByType(sourceEquipType);
			if (cc < eu.sourceCount)
			{
				enoughResource = false;
				sourceCount.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(" X " + eu.sourceCount)));
			}
			else sourceCount.setText(" X " + eu.sourceCount);
			
			// resource is a flat list of type/count pairs; for example, {t0, c0, t1, c1} gives 2
			// entries. Integer division drops a trailing odd element, and entries past three are
			// not shown.
			final int rewardCount = eu.resource.length / 2;
			int i = 0;
			for (; i < Math.min(UICount, rewardCount); i++)
			{
				final int t = eu.resource[i * 2];
				final int c = eu.resource[i * 2 + 1];
				rewardImages[i].setImageBitmap(RewardItemLayout.getImage(t));
				rewardImages[i].setVisibility(View.VISIBLE);
				cc = DataManager.instance.getTypeCount(t);
				if (cc < c)
				{
					enoughResource = false;
					rewardCounts[i].setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(" X " + Integer.toString(c))));
				}
				else rewardCounts[i].setText(" X " + Integer.toString(c));
				rewardCounts[i].setVisibility(View.VISIBLE);
			}
			
			// This loop continues from the first slot left unfilled and hides the rest. INVISIBLE
			// keeps their layout space so the row does not shift.
			for (; i < UICount; i++)
			{
				rewardImages[i].setVisibility(View.INVISIBLE);
				rewardCounts[i].setVisibility(View.INVISIBLE);
			}
			this.showTitle(UIUtility.fromHtml(
					 UIUtility.getString(R.string.reborn) + "&nbsp;" + ItemConfigs.getNameByTypeId(targetEquipType)));
		}
		else dismiss();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Clears the shared flag whenever the dialog stops, whether it closed after an upgrade or
		// was closed by the user.
		HeroItemTradeControl.DialogShowing = false;
	}
	
}
