/*
 * Builds the common end-of-battle dialog. It fills itself from activity extras that are keyed by
 * short strings. When onStart sees a "type" extra, initiate() reads the fight type and win flag,
 * the dead-unit lists for both sides, the reward arrays, the replay data and a cancel callback. It
 * takes most of them out of the extras as it goes. Unit lists and rewards arrive as flat arrays of
 * (type id, value) pairs, and getWarriorKillDatas turns them into gallery items. The fields it
 * sets are left protected so subclasses can use them after calling super.initiate().
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.WarriorCountItem;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.dialog.war.conquer.WarriorGalleryItem;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

public class WarResultDialog extends WarDialog
{
    /**
     * Returns a flat (soldier id, count) array of the dead soldiers that can be revived. It
     * returns null when the account is in protection, when the input is null, or when no entry is
     * a soldier. For example, {a, 3, b, 5}, where only a is a soldier, gives {id of a, 3}.
     */
    public static Integer[] getReviveWarriors(Integer[] deadSrcData)
    {
        Integer[] result = null;

        if (!DataManager.instance.getUserAccount().isInProtection())
        {
            final ArrayList<Integer> warriorDeadList = new ArrayList<Integer>();
            if (deadSrcData != null)
            {
                for (int i = 0; i < deadSrcData.length; i += 2)
                {
                    final GlobalType warriorType = GlobalType.get(deadSrcData[i]);
                    if (warriorType.isSoldier())
                    {
                        warriorDeadList.add(warriorType.getId());
                        warriorDeadList.add(deadSrcData[i + 1]);
                    }
                }
            }

            if (warriorDeadList.size() > 0)
            {
                result = new Integer[warriorDeadList.size()];
                warriorDeadList.toArray(result);
            }
        }
        return result;
    }


    /**
     * These field initializers run after the WarDialog constructor returns, so the views are
     * looked up after the superclass constructor, which receives the war_result layout, has run.
     */
    protected WarriorGalleryItem selfLostGallery = (WarriorGalleryItem) findViewById(R.id.self_gallery);
    protected WarriorGalleryItem enemyLostGallery = (WarriorGalleryItem) findViewById(R.id.enemy_gallery);

    /**
     * Flat arrays of (type id, count) pairs, taken from the "soldiers_d" and "kil" extras.
     */
    protected Integer[] selfDead;
    protected Integer[] enemyDead;

    protected FightingInfoData.FightingType fightType;
    protected boolean win;
    /**
     * Flat (type id, amount) pairs. They stay null when their containers are absent from the
     * layout.
     */
    protected int[] warReward;
    protected int[] robReward;
    protected WarReplayData replayData;

    public WarResultDialog(HandlerActivity activity)
    {
        super(activity, R.layout.war_result);
        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (replayData != null)
                {
                    ChangeSceneEvent event = new ChangeSceneEvent(new WarReplayScene(getActivity().getClass(), null, replayData));
                    EventManager.instance.postEvent(event);

                    MyUIUtility.backToMainActivity();
                }

                dismiss();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The dialog is filled only when a "type" extra is present. initiate() takes "type" out
        // again, so a later onStart does not repeat the setup until new extras are supplied.
        if (getStringExtra("type") != null)
            initiate();
    }

    protected void initiate()
    {
        // valueOf throws IllegalArgumentException if the extra does not name a FightingType
        // constant.
        fightType = FightingInfoData.FightingType.valueOf(getAndRemoveStringExtra("type"));

        // Read without removal, unlike most extras here, so subclasses can still check "win"
        // afterwards.
        win = HandlerActivity.getBooleanExtra("win", false);
        showTopImageView(win);

        // Warrior killed
        // Enemy lost
        enemyDead = (Integer[]) getAndRemoveSerializableExtra("kil");
        // The false flag sends enemy losses to enemyLostGallery; true sends this side's losses to
        // selfLostGallery.
        initWarriorItemDatas(getWarriorKillDatas(enemyDead), false);
        // self lost
        selfDead = (Integer[]) getAndRemoveSerializableExtra("soldiers_d");
        initWarriorItemDatas(getWarriorKillDatas(selfDead), true);

        // reward
        View warRewardContainer = findViewById(R.id.war_reward);
        if (warRewardContainer != null)
        {
            final RewardItemLayout warRewardLayout = (RewardItemLayout) findViewById(R.id.war_reward_item);
            updateRewardView(warRewardContainer, warRewardLayout);
        }

        final View robRewardContainer = findViewById(R.id.rob_reward);
        if (robRewardContainer != null)
        {
            final TextView rewardTextView = (TextView) findViewById(R.id.rob_reward_text);
            final RewardItemLayout robRewardLayout = (RewardItemLayout) findViewById(R.id.rob_reward_item);
            updateRobRewardView(robRewardContainer, robRewardLayout, rewardTextView);
        }

        // replay
        replayData = (WarReplayData) getAndRemoveSerializableExtra("play_b");
        // The replay button is shown only when replay data arrived and this is not the war
        // tutorial.
        showBottomButton(replayData != null && !GameManager.instance.isWarTutorial());

        // cancel callback
        final Runnable cancel = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
        if (cancel != null)
        {
            setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (cancel != null)
                        cancel.run();
                }
            });
        }
        else
            setOnCancelListener(null);

        // After a lost Task or Adventure fight below level 20, a toast suggests the arena. Other
        // fight types show nothing.
        if (!win && DataManager.instance.getLevel() < 20)
        {
            switch (fightType)
            {
                case Task:
                case Adventure:
                    MyUIUtility.showToast(UIUtility.fromHtml(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.ask_to_arena))), true);
                    break;
            }
        }
    }

    protected void updateRewardView(View warRewardContainer, RewardItemLayout warRewardLayout)
    {
        // Stores the array in warReward so that subclasses can use it after initiate(). A null or
        // empty array hides the whole reward section.
        warReward = getAndRemoveIntArrayExtra("rew");
        if (warReward == null || warReward.length == 0)
            warRewardContainer.setVisibility(View.GONE);
        else
        {
            warRewardLayout.setShowZero(true);
            warRewardLayout.setShowPositive(true);
            // The "xp" extra is read without removal and turns on the double experience display.
            warRewardLayout.setDoubelExp(HandlerActivity.getBooleanExtra("xp", false));
            warRewardLayout.show(warReward);
            warRewardContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void updateRobRewardView(View robRewardContainer, RewardItemLayout robRewardLayout, TextView rewardTextView)
    {
        robReward = getAndRemoveIntArrayExtra("rob_rew");
        if (robReward == null || robReward.length == 0)
            robRewardContainer.setVisibility(View.GONE);
        else
        {
            robRewardLayout.setShowZero(true);
            robRewardLayout.setShowPositive(true);
            robRewardLayout.show(robReward);
            // The label depends on whether this side attacked: Attack shows rob_reward, and every
            // other fight type shows robed_reward.
            if (fightType.equals(FightingInfoData.FightingType.Attack))
                rewardTextView.setText(R.string.rob_reward);
            else
                rewardTextView.setText(R.string.robed_reward);
            robRewardContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void initWarriorItemDatas(WarriorCountItem.WarriorCountItemData[] data, boolean showLose)
    {
        (showLose ? selfLostGallery : enemyLostGallery).setData(data, showLose, FightingInfoData.FightingType.isOffLineWar(fightType));
    }

    protected WarriorCountItem.WarriorCountItemData[] getWarriorKillDatas(Integer[] warriorSourceData)
    {
        WarriorCountItem.WarriorCountItemData[] result = null;
        if (warriorSourceData != null && warriorSourceData.length != 0)
        {
            // Builds one item per (type id, count) pair. An odd trailing element is ignored, so
            // {t1, 4, t2, 7, t3} gives two items. Null or empty input returns null.
            result = new WarriorCountItem.WarriorCountItemData[warriorSourceData.length / 2];
            for (int i = 0; i < result.length; ++i)
            {
                GlobalType globalType = GlobalType.get(warriorSourceData[i * 2]);
                // The level is always 0 here, because the source arrays carry no level.
                int level = 0;
                result[i] = new WarriorCountItem.WarriorCountItemData(globalType, warriorSourceData[i * 2 + 1], level);
            }
        }

        return result;
    }

    public boolean hasLottery()
    {
        // Only checks that "loty" is present. It reads the extra without removing it, so every
        // call made while the dialog is open sees the same answer.
        return HandlerActivity.getIntArrayExtra("loty") != null;
    }
}
