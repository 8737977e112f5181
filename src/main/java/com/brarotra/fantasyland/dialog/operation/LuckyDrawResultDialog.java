/*
 * Lists the rewards of a lucky draw and offers a button to draw again with the same single or
 * ten-draw option. onStart takes the draw type, rewards and LuckyDraw data from HandlerActivity
 * extras and calls refresh. refresh rebuilds the reward table, price, remaining-count tip and
 * button state from those fields. The button checks the mojo price with DataManager. If affordable
 * it requests another draw, whose rewards replace the list before refresh runs again; otherwise it
 * opens the purchase flow for that price.
 */
package com.brarotra.fantasyland.dialog.operation;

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
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class LuckyDrawResultDialog extends CloseButtonDialog {

    /**
     * A draw limit at or above this value hides the remaining-count tip.
     */
    private static final int MAX_COUNT = 10000;

    private TableLayout rewardList;
    private TextView infoText;
    private TextView priceText;
    private Button openButton;

    /**
     * Selects the ten-draw or single-draw price, count and limit wherever they are read.
     */
    private boolean isDraw10;
    private Reward[] rewards;
    private OnlineActivity.LuckyDraw dataContext;

    public LuckyDrawResultDialog(HandlerActivity context) {
        super(context, R.layout.lucky_draw_result_dialog);

        rewardList = (TableLayout) findViewById(R.id.list);
        infoText = (TextView) findViewById(R.id.info);
        priceText = (TextView) findViewById(R.id.price_text);

        openButton = (Button) findViewById(R.id.check_button);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same price choice as refresh. dataContext must already be set by onStart,
                // because its fields are read directly here.
                int price = isDraw10 ? dataContext.draw10Mojo : dataContext.draw1Mojo;
                if (DataManager.instance.isAffordable(price)){
                    MyAsyncHttpRequest.activityLuckyDraw(isDraw10, true, new MyAsyncHttpRequest.Callback() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            rewards = Reward.getRewards(response, "rew");
                            refresh();
                            Message message = new Message();
                            message.what = MyProtocal.message_refresh;
                            // After the table refreshes, a message_refresh message is also sent to
                            // HandlerActivity.
                            HandlerActivity.sendMessage(message);
                        }
                    }).progressStart();
                }  else {
                    // Not enough mojo, so the purchase helper is given the full price and no other
                    // arguments.
                    PurchaseDialogHelper.purchase(price, null, null);
                }
            }
        });

        setTitle(R.string.reward);
        setContentWidthRate(.6f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Extras are read on each start rather than once in the constructor; when "type" is
        // absent, the default false means a single draw.
        isDraw10 = HandlerActivity.getAndRemoveBooleanExtra("type", false);
        rewards = (Reward[]) HandlerActivity.getAndRemoveExtra("rew");
        dataContext = (OnlineActivity.LuckyDraw) HandlerActivity.getAndRemoveExtra("data");
        refresh();
    }

    private void refresh()
    {
        // Old rows are cleared first so repeated refreshes never stack rewards; with null rewards
        // the table stays empty.
        rewardList.removeAllViews();
        if (rewards != null)
            for (int i = 0; i < rewards.length; ++i)
                rewardList.addView(generateRow(rewards[i]));

        if (dataContext != null) {
            int price = isDraw10 ? dataContext.draw10Mojo : dataContext.draw1Mojo;
            int count = isDraw10 ? dataContext.draw10Count : dataContext.draw1Count;
            int max = isDraw10 ? dataContext.draw10Max : dataContext.draw1Max;
            // The price is formatted through the same reward text path, as a mojo reward of that
            // amount.
            priceText.setText(UIUtility.fromHtml(Reward.toTexts(new Reward[]{new Reward(GlobalType.mojo.getId(), price)})));
            if (max >= MAX_COUNT)
                infoText.setVisibility(View.GONE);
            else {
                // Example: a limit of 5 with 2 draws used shows 5 and 3 remaining, and the button
                // stays enabled because 2 < 5. At 5 used, the button is disabled.
                infoText.setText(UIUtility.getString(R.string.draw_count_tip,
                        Integer.toString(max), Integer.toString(max - count)));
                infoText.setVisibility(View.VISIBLE);
            }

            openButton.setText(isDraw10 ? R.string.draw_ten : R.string.draw_one);
            openButton.setEnabled(count < max);
        } else {
            // Without draw data the button is disabled, and its text and the info tip are left as
            // they were.
            openButton.setEnabled(false);
        }
    }

    /**
     * Builds one row of icon, name and " x count" cells on the yellow_blue background; the icon
     * and name both come from the reward's type id.
     */
    private TableRow generateRow(Reward reward)
    {
        TableRow row = new TableRow(getContext());
        row.setBackgroundResource(R.drawable.yellow_blue);
        // Padding is in pixels and applies to both text cells.
        int padding = 8;
        ImageView iconView = new ImageView(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER;
        iconView.setLayoutParams(params);

        TextView nameText = new TextView(getContext());
        nameText.setTextAppearance(getContext(), R.style.TextGrayXX);
        nameText.setPadding(padding, padding, padding, padding);
        params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER;
        nameText.setLayoutParams(params);

        TextView countText = new TextView(getContext());
        countText.setTextAppearance(getContext(), R.style.TextGrayXX);
        countText.setPadding(padding, padding, padding, padding);
        countText.setText(" x " + reward.count);
        params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        countText.setLayoutParams(params);

        int id = reward.id;
        String name = ItemConfigs.getNameByTypeId(id);
        iconView.setImageBitmap(RewardItemLayout.getImage(id));
        // The item name is rendered as HTML, like the price text.
        nameText.setText(UIUtility.fromHtml(name));

        row.addView(iconView);
        row.addView(nameText);
        row.addView(countText);
        return row;
    }
}
