/*
 * Lets the player choose how many of one item to buy or sell, then sends that count to the server.
 * showPurcharseCountDialog stores the item type, owned count, name and buy flag as HandlerActivity
 * extras and keeps the server callback in a static field, then posts dialog 343. prepare reads
 * those extras, sets the count limit and unit price, and shows the running total. The confirm
 * button clamps the typed count, calls shopBuyByCount or shopSellByCount, and closes. cancel
 * clears HeroItemTradeControl.DialogShowing, which otherwise blocks any new request.
 */
package com.brarotra.fantasyland.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PurcharseCountDialog extends CloseButtonDialog {

    private TextView info_text;
    private EditText count_text;

    private int type;
    private String itemName;
    /**
     * Upper bound for the typed count: MaxCount when buying, or the owned count from the extras
     * when selling; getCount also caps it at MaxCount.
     */
    private int maxCount = 0;
    private Price price;
    private boolean isBuyItem = false;

    /**
     * Static because the dialog is built later from an id rather than by the caller; each new show
     * overwrites it, so it always belongs to the latest request.
     */
    private static MyAsyncHttpRequest.Callback serverCallBack = null;

    private static final int MaxCount = 1000;

    public static void showPurcharseCountDialog(int type, int count, String name, boolean isBuy, MyAsyncHttpRequest.Callback callback)
    {
        // Ignores the request while another trade dialog is open or when no item type is given.
        if (HeroItemTradeControl.DialogShowing || type == 0)
            return;
        HeroItemTradeControl.DialogShowing = true;
        HandlerActivity.putExtra("type", type);
        HandlerActivity.putExtra("count", count);
        HandlerActivity.putExtra("name", name);
        HandlerActivity.putExtra("buy", isBuy);
        serverCallBack = callback;
        HandlerActivity.postShowDialog(343);
    }

    public PurcharseCountDialog(HandlerActivity activity) {
        super(activity, R.layout.dialog_purcharse_count);

        showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (isBuyItem)
                    buyItemCallback();
                else
                    sellItemCallback();
                // Runs after either branch, so the dialog closes and the DialogShowing flag resets
                // even when the purchase is refused.
                cancel();
            }
        });

        count_text = (EditText) findViewById(R.id.count_text);
        info_text = (TextView) findViewById(R.id.info_text);

        // Recomputes the total when the keyboard action fires; returning false leaves the action's
        // default handling in place.
        count_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateInfo();
                return false;
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        HeroItemTradeControl.DialogShowing = false;
    }

    private void sellItemCallback()
    {
        int count = getCount(count_text, maxCount);
        MyAsyncHttpRequest.shopSellByCount(HandlerActivity.currentActivity(), type, count, serverCallBack)
                .progressStart();
    }

    private void buyItemCallback()
    {
        int count = getCount(count_text, maxCount);
        // Cost is the unit mojo price times the clamped count; when that is not affordable, dialog
        // 300 is shown instead of contacting the server.
        if (DataManager.instance.isAffordable(price.mojo * count))
        {
            MyAsyncHttpRequest.shopBuyByCount(HandlerActivity.currentActivity(), type, count, serverCallBack)
                    .progressStart();
        }
        else
        {
            HandlerActivity.showSafeDialog(300);
            cancel();
        }
    }

    public void prepare(HandlerActivity activity)
    {
        // The buy flag is read without removal; type and name are removed, and count is removed
        // only in the sell branch.
        isBuyItem = getBooleanExtra("buy", false);
        type = getAndRemoveIntExtra("type", 0);
        itemName = getAndRemoveStringExtra("name");

        price = new Price();
        if (isBuyItem)
        {
            maxCount = MaxCount;
            price.mojo = ItemConfigs.instance.getMojoPrice(type);

            String msg = UIUtility.getString(R.string.systext_buy) + ": " + MyUIUtility.wrapLightBrownColor(itemName);
            showTitle(UIUtility.fromHtml(msg));
        }
        else
        {
            maxCount = getAndRemoveIntExtra("count", 0);

            // user sells item back to system
            price.gold = ItemConfigs.getSellGold(0, ItemConfigs.instance.getMojoPrice(type));
            String msg = UIUtility.getString(R.string.systext_sell) + ": " + MyUIUtility.wrapLightBrownColor(itemName);
            showTitle(UIUtility.fromHtml(msg));
        }

        // Each showing starts at a count of one, so a leftover value from an earlier trade is not
        // reused.
        count_text.setText("1");

        updateInfo();
    }

    private void updateInfo()
    {
        int count = getCount(count_text, maxCount);
        int mojo = count * price.mojo;
        int gold = count * price.gold;
        int crystal = count * price.crystal;
        String msg = MyUIUtility.getPurchaseMessage(isBuyItem, gold, crystal, mojo, 0);
        info_text.setText(UIUtility.fromHtml(msg));
    }

    /**
     * Clamps the typed value to 1..min(MaxCount, maxCount) and writes any corrected value back
     * into the field, so the user sees what will be sent. Example: when buying, typing 2500 gives
     * 1000; when selling with 5 owned, typing 7 gives 5; typing 0 gives 1. A value already in
     * range returns without touching the text.
     */
    private static int getCount(TextView textView, int maxCount)
    {
        int count = MyUIUtility.getIntFromTextView(textView);
        maxCount = Math.min(MaxCount, maxCount);
        if (count > maxCount)
            count = maxCount;
        else if (count <= 0)
            count = 1;
        else
            return count;
        textView.setText(String.valueOf(count));
        return count;
    }
}
