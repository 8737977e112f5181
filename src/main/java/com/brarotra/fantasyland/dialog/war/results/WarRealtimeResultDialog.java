/*
 * Shows the result of a real-time battle. It extends the shared result dialog with a revive
 * button, animated reward icons, a performance view and win or lose sounds. The notRestore flag
 * links the click handlers to the dismiss listener. When a replay starts or a performance item is
 * clicked, the flag is set before dismiss(). The dismiss listener then skips posting Cancel or
 * opening the lottery scene. initiate() clears the flag each time the dialog is filled again.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.content.DialogInterface;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.DropItemLine;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.LotteryBanditScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

public class WarRealtimeResultDialog extends WarResultDialog
{
    protected Integer[] reviveWarriors;
    protected boolean notRestore;

    public WarRealtimeResultDialog(HandlerActivity activity)
    {
        super(activity);

        // Registers the replay button again, so this listener replaces the one the superclass
        // constructor installed.
        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (replayData != null)
                {
                    // Set before dismiss() below so the dismiss listener does not also post a
                    // scene change or Cancel on top of the replay scene.
                    notRestore = true;

                    WarReplayScene replayScene = new WarReplayScene(getActivity().getClass(), null, replayData);
                    // Saves the lottery scene as restore info, so a pending lottery can still be
                    // reached once the replay scene is left.
                    if (hasLottery())
                        RestorableScene.pushRestoreInfo(null, LotteryBanditScene.class);
                    EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));

                    MyUIUtility.backToMainActivity();
                }
                dismiss();
            }
        });

        showLeftBottomButton(R.drawable.button_revive, R.drawable.round_gold, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the revive button once reviving is done, so the same losses cannot be
                // revived twice from this dialog.
                WarriorReviveDialog.showReviveDialog(reviveWarriors, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setLeftButtonVisible(false);
                    }
                });
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                // Posts nothing when the main activity is not active, for example after the replay
                // handler has gone back to it through backToMainActivity.
                if (!GameManager.instance.isMainActivityActive())
                    return;

                // In the tutorial, Cancel is posted even when notRestore is set, so the tutorial
                // flow always continues.
                if (GameManager.instance.isWarTutorial())
                    EventManager.instance.postEvent(EventType.Cancel);
                else if (!notRestore)
                {
                    if (hasLottery())
                        EventManager.instance.postEvent(new ChangeSceneEvent(new LotteryBanditScene()));
                    else
                        EventManager.instance.postEvent(EventType.Cancel);
                }
            }
        });

        if (performanceScoreView != null)
        {
            performanceScoreView.setOnItemClicked(new Runnable()
            {
                @Override
                public void run()
                {
                    // Marks this dismissal as user-driven, so the dismiss listener does not open
                    // the lottery scene or post Cancel.
                    notRestore = true;
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void initiate()
    {
        super.initiate();
        // Runs after super.initiate(), which fills warReward through updateRewardView; before that
        // the array would be stale or null.
        rewardsFlyEffect();
        if (fightType == FightingInfoData.FightingType.Task || fightType == FightingInfoData.FightingType.Arena)
        {
            // Revive is offered only for Task and Arena fights, and only when getReviveWarriors
            // finds dead soldiers and the account is not in protection.
            reviveWarriors = getReviveWarriors(selfDead);
            setLeftButtonVisible(reviveWarriors != null);
        }
        else
            setLeftButtonVisible(false);

        setupPerformanceView();

        // Music and result sounds are played only in war fight mode or the war tutorial.
        if (GameManager.instance.isWarFightMode() || GameManager.instance.isWarTutorial())
        {
            SoundManager.instance.stopMusic();
            EventManager.instance.postEvent(new UICommandEvent()
            {
                @Override
                public void run()
                {
                    // The sound is posted from inside a UICommandEvent, so it is queued as a
                    // separate event after the music stop above.
                    EventManager.instance.postEvent(new SoundEffectEvent(win ? R.raw.win : R.raw.lose));
                }
            });
        }

        // Reset at the end so that a previous replay or performance click does not suppress the
        // dismiss handling for this showing.
        notRestore = false;
    }

    private void setupPerformanceView()
    {
        boolean wideModel = false;
        // A lost Task or Arena fight uses the wide performance layout and hides the enemy-loss
        // gallery to make room. Every other case keeps the gallery.
        if (!win && (fightType == FightingInfoData.FightingType.Task || fightType == FightingInfoData.FightingType.Arena))
            wideModel = true;
        setupPerformanceView(wideModel);
        enemyLostGallery.setVisibility(wideModel ? View.GONE : View.VISIBLE);
    }

    private void rewardsFlyEffect()
    {
        if (warReward == null || warReward.length == 0)
            return;

        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                // warReward holds (type id, amount) pairs, so i steps by two. Each icon starts
                // near the bottom at a random x and flies to the top. The target x is one viewport
                // unit plus one unit per array index. The pair at i = 2 lands at 3 units and the
                // pair at i = 4 at 5 units.
                for (int i = 0; i < warReward.length; i += 2)
                {
                    GlobalType globalType = GlobalType.get(warReward[i]);
                    int amount = warReward[i + 1];
                    float x0 = UIUtility.getDisplayWidth(0.1f) * MathUtils.random(0.5f, 1.2f);
                    float y0 = UIUtility.getDisplayHeight();
                    float x1 = GraphicsManager.viewportWidth(0.1f) + GraphicsManager.viewportWidth(0.1f) * i;
                    float y1 = 0;
                    DropItemLine.flyEffect(globalType, amount, x0, y0, x1, y1);
                }
            }
        });
    }
}
