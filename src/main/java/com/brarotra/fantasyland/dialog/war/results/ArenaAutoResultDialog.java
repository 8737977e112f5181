/*
 * Arena auto-battle result dialog that reuses the shared war-result dialog at 0.6 of the content
 * width. It fills the rob-reward slot with a lottery reward instead.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ArenaAutoResultDialog extends WarResultDialog {

    public ArenaAutoResultDialog(HandlerActivity context) {
        super(context);

        setContentWidthRate(0.6f);
    }

    @Override
    protected void updateRobRewardView(View robRewardView, RewardItemLayout robRewardLayout, TextView robTextView) {
        int[] lotteryReward = getAndRemoveIntArrayExtra("loty");
        if (lotteryReward != null) {
            robTextView.setText(R.string.lottery_reward);
            robTextView.setTextColor(UIUtility.getColor(R.color.text_dark_green));
            robRewardLayout.show(lotteryReward);
            robRewardView.setVisibility(View.VISIBLE);
        } else {
            robRewardView.setVisibility(View.GONE);
        }
    }
}
