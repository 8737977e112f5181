/*
 * Shows the rewards from opening or helping a chest, read from the int array stored under
 * Reward_Str. On dismissal it posts a catch event for the first reward when that reward is a
 * resource.
 */
package com.brarotra.fantasyland.dialog.chestreward;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class ChestRewardDialog extends CloseButtonDialog {

    public static final String Reward_Str = "rewards";

    private int[] rewardDatas;
    private TextView help_title;
    private TextView reward_text;

    public ChestRewardDialog(HandlerActivity context) {
        super(context, R.layout.chest_reward_view);
        showBanner(R.drawable.banner_chest);
        // Runs on every dismissal; the null check skips the event when prepare found no reward
        // data.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rewardDatas != null)
                    sendRewardEvent();
            }
        });
        help_title = (TextView) findViewById(R.id.help_title);
        reward_text = (TextView) findViewById(R.id.reward_text);
    }

    public void prepare()
    {
        // Without data, the title and reward text keep whatever they last showed.
        rewardDatas = HandlerActivity.getIntArrayExtra(Reward_Str);
        if (rewardDatas != null) {
            // Visiting mode picks the helped title; otherwise the opened title is used.
            help_title.setText(GameManager.instance.isVisitingMode() ? R.string.chestbox_helpdonetitle : R.string.chestbox_opendonetitle);
            String s = Reward.toTexts(Reward.convertIntsToRewards(rewardDatas));
            reward_text.setText(UIUtility.fromHtml(s));
        }
    }

    /**
     * Reads only the first two ints, as a GlobalType id and the amount passed to CatchItemEvent.
     * Further rewards in the array post no event, and the event is posted with the extra argument
     * .2f.
     */
    private void sendRewardEvent()
    {
        if (rewardDatas != null) {
            GlobalType type = GlobalType.get(rewardDatas[0]);
            if (type != null && type.isResource())
                EventManager.instance.postEvent(new CatchItemEvent(type, rewardDatas[1]), .2f);
        }
    }
}
