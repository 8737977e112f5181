/*
 * Closing dialog for an alliance monster fight. onStart reads the end state, a reward array and an
 * optional Runnable from the activity's extras. It turns them into a title line, an optional
 * reward row and a report button. The Runnable is stored and run by the dismiss listener set in
 * the constructor.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class AlliMonsterResultDialog extends CloseButtonDialog {

    private Runnable onDismissed;

    public AlliMonsterResultDialog(HandlerActivity context) {
        super(context, R.layout.alliwar_monster_result);
        showTitle(R.string.war_end);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The callback is null when no "on_d" extra was supplied for this showing, and
                // then nothing runs on dismiss.
                if (onDismissed != null)
                    onDismissed.run();
            }
        });

        setContentMinWidthRate(0.4f);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read in onStart rather than in the constructor, so each showing picks up the callback
        // supplied for that showing.
        onDismissed = (Runnable) HandlerActivity.getAndRemoveExtra("on_d");
        int[] rewards = HandlerActivity.getAndRemoveIntArrayExtra("rew");
        LogicMap.FightMonsterEndState state = (LogicMap.FightMonsterEndState) HandlerActivity.getAndRemoveExtra("status");
        // A missing state counts as the player quitting and falls into the default branch below.
        if (state == null)
            state = LogicMap.FightMonsterEndState.quit;

        int titleResId = 0;
        // Only killed and timeOut have their own text. quit and every other state share
        // quit_monster_self.
        switch (state) {
            case killed:
                titleResId = R.string.quit_monster_killed;
                break;

            case timeOut:
                titleResId = R.string.quit_monster_timeout;
                break;

            default:
                titleResId = R.string.quit_monster_self;
                break;
        }

        TextView titleView = (TextView) findViewById(R.id.title_text);
        if (titleResId == 0)
            titleView.setVisibility(View.GONE);
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }

        View rewardsV = findViewById(R.id.reward_layout);
        // A null or empty reward array hides the whole reward row instead of showing an empty
        // layout.
        if (rewards == null || rewards.length == 0)
            rewardsV.setVisibility(View.GONE);
        else {
            rewardsV.setVisibility(View.VISIBLE);
            RewardItemLayout rewardsLayout = (RewardItemLayout) findViewById(R.id.reward_item);
            rewardsLayout.show(rewards);
        }

        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerActivity.postShowDialog(360);
            }
        });
        // Swaps the replay image set by showBottomButton for the alliance war report bitmap, so
        // this button opens dialog 360 rather than a replay.
        getBottomButton().setImageBitmap(ResourceManager.instance.getBitmap(R.array.altas12_alliwar_report));
    }

}
