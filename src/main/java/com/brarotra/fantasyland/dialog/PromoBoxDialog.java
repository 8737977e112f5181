/*
 * Lists the rewards of a promotional box as table rows and offers to buy it. onStart reads its
 * inputs from HandlerActivity extras: the box data ("rew"), a title icon ("icon"), whether buying
 * is allowed ("ena") and whether to show the bottom button ("mojo"). The buy button asks
 * PurchaseDialogHelper.purchaseDirect to confirm the box's new price. Its Runnable then sends the
 * server purchase request, and on success posts a refresh message to HandlerActivity. The bottom
 * button switches to the store scene and dismisses all handler dialogs.
 */
package com.brarotra.fantasyland.dialog;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.NewPlayerBoxData;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class PromoBoxDialog extends CloseButtonDialog
{
	private Button buyButton;
	private NewPlayerBoxData boxData;

	public PromoBoxDialog(HandlerActivity context)
	{
		super(context, R.layout.promo_box_dialog);
		setContentWidthRate(0.6f);
		buyButton = (Button) findViewById(R.id.buysell_text);
		buyButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// boxData is whatever the latest onStart stored; price and product id are read
				// from it when clicked.
				PurchaseDialogHelper.purchaseDirect(boxData.newPrice, new Runnable()
				{

					public void run()
					{
						MyAsyncHttpRequest.buyPromotionBox(boxData.productId, new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								Message message = new Message();
								message.what = MyProtocal.message_refresh;
								HandlerActivity.sendMessage(message);
							}
						}).progressStart();
					}
				}, null);
				// The dialog closes right after purchaseDirect returns, without waiting for the
				// purchase to finish.
				dismiss();
			}
		});
		showBottomButton(R.drawable.purchase_mojo, new View.OnClickListener()
		{

			public void onClick(View v)
			{
				EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene()));
				HandlerDialog.dismissAllDialogs();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		NewPlayerBoxData data = (NewPlayerBoxData) HandlerActivity.getAndRemoveExtra("rew");
		int titleResId = HandlerActivity.getAndRemoveIntExtra("icon", 0);
		boolean enableBuy = HandlerActivity.getAndRemoveBooleanExtra("ena", false);
		boolean showChargeMojo = HandlerActivity.getAndRemoveBooleanExtra("mojo", false);
		// When no box data arrives, the title, rows and button states from the previous showing
		// are left as they were.
		if (data != null)
		{
			boxData = data;
			showTitle(R.string.promo_box, titleResId);
			if (boxData != null)
			{
				TableLayout table = (TableLayout) findViewById(R.id.table);
				// Clearing the table first keeps rows from piling up when the dialog is shown
				// again.
				table.removeAllViews();
				for (Reward red : boxData.rewards)
					table.addView(generateRow(red));
			}
			buyButton.setEnabled(enableBuy);
			showBottomButton(showChargeMojo);
		}
	}
	
	/**
	 * Builds one row of icon, HTML item name and count; a reward count of 3 shows as " x 3". Text
	 * cells get 8 px padding on each side.
	 */
	private TableRow generateRow(Reward reward)
	{
		TableRow row = new TableRow(getContext());
		row.setBackgroundResource(R.drawable.yellow_blue);

		int padding = 8;
		ImageView image = new ImageView(getContext());
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);

		TextView text = new TextView(getContext());
		text.setTextAppearance(getContext(), R.style.TextBlackXX);
		text.setPadding(padding, padding, padding, padding);
		params = new TableRow.LayoutParams();
		params.gravity = Gravity.CENTER;
		text.setLayoutParams(params);

		TextView count = new TextView(getContext());
		count.setTextAppearance(getContext(), R.style.TextBlackXX);
		count.setPadding(padding, padding, padding, padding);
		count.setText(" x " + reward.count);
		params = new TableRow.LayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		count.setLayoutParams(params);

		int itemType = reward.id;
		String content = ItemConfigs.getNameByTypeId(itemType);
		image.setImageBitmap(RewardItemLayout.getImage(itemType));
		text.setText(UIUtility.fromHtml(content));
		row.addView(image);
		row.addView(text);
		row.addView(count);

		return row;
	}

}
