/*
 * Shows the daily login reward. prepare() reads the day index and a flat array of reward id and
 * count pairs from HandlerActivity extras. It fills the grid adapter with one icon per day and
 * writes the text for today's reward. Confirming posts a CatchItemEvent for that reward and
 * dismisses the dialog. Dismissal then checks the player's chest, and a full chest leads to a
 * further dialog.
 */
package com.brarotra.fantasyland.activities.login;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.ChestData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class RewardForLoginDialog extends CloseButtonDialog
{
    /**
     * Extra keys read by prepare(); the reward array holds pairs laid out as id, count, id, count.
     */
    public static final String LoginIndexStr = "login_index";
    public static final String LoginRewardStr = "login_reward";

    private TextView rewardView;
    private RewardLoginItemAdapter adapter;
    private Reward reward;

    public RewardForLoginDialog(HandlerActivity activity)
    {
        super(activity, R.layout.login_reward_view);
        showTitle(R.string.login_reward, R.drawable.symbol_gift);
        showCloseButton(false);

        showBottomButton(R.drawable.button_confirm, new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // reward is assigned only in prepare(), so prepare() must run before this button
                // can be clicked.
                GlobalType rewardType = GlobalType.get(reward.id);
                // Ids with no GlobalType post no event, but the dialog is still dismissed.
                if (rewardType != null)
                    EventManager.instance.postEvent(new CatchItemEvent(rewardType, reward.count));
                dismiss();
            }
        });

        // Once this dialog closes, show the chest dialog if the chest is full
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                final ChestData chest = DataManager.instance.getOwnData().getChest();
                // A missing chest is treated the same as one that is not full.
                if (chest == null || !chest.isFull())
                    return;

                HandlerActivity.postShowDialog(306);
            }
        });

        rewardView = (TextView) findViewById(R.id.reward_texttitle);
        GridView rewardsGrid = (GridView) findViewById(R.id.rewards);
        adapter = new RewardLoginItemAdapter(getContext());
        rewardsGrid.setAdapter(adapter);
    }

    public void prepare()
    {
        // Zero-based day index; it defaults to the first day when the extra is absent.
        int rewardIndex = HandlerActivity.getIntExtra(LoginIndexStr, 0);
        int[] rewards = HandlerActivity.getIntArrayExtra(LoginRewardStr);
        // Without a reward array there is nothing to show, so the dialog closes at once.
        if (rewards == null)
        {
            dismiss();
            return;
        }

        // Each day takes two ints. For example, {101, 5, 102, 3} gives two days, and their icons
        // come from ids 101 and 102.
        int length = rewards.length / 2;
        Bitmap[] rewardResArray = new Bitmap[length];
        for (int i = 0; i < length; ++i)
            rewardResArray[i] = RewardItemLayout.getImage(rewards[2 * i]);
        adapter.setData(rewardResArray, rewardIndex);
        adapter.notifyDataSetChanged();

        // Picks today's pair. For index 1 that is rewards[2] and rewards[3], so rewardIndex must
        // be below length.
        reward = new Reward(rewards[2 * rewardIndex], rewards[2 * rewardIndex + 1]);
        Reward.toTexts(new Reward[]{reward});
        // Formats today's reward text in dark green inside the login_reward_content string, then
        // renders the result as HTML.
        rewardView.setText(UIUtility.fromHtml(UIUtility.getString(R.string.login_reward_content, MyUIUtility.wrapDarkGreenColor(Reward.toTexts(new Reward[]{reward})))));
    }
}
