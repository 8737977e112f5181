/*
 * Shows the outcome of an adventure battle. prepare() reads the win flag, the warriors that can be
 * revived, the normal and extra reward arrays and the equipment-full state from HandlerActivity
 * extras, then hands off to updateScore for the rating, score text, level track, win or lose sound
 * and replay data. The buttons wired in the constructor act on the state those two methods store:
 * replay uses replayData and revive uses reviveDead. Until prepare runs, the revive list stays
 * null and pressing replay only posts EventType.Cancel.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.RatingControl;
import com.brarotra.fantasyland.backpack.PropUseController;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.dialog.war.results.WarResultDialog;
import com.brarotra.fantasyland.dialog.war.results.WarriorReviveDialog;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

public class AdventureRewardDialog extends WarDialog {

    /**
     * Field initializers run after the WarDialog constructor returns, so these lookups see the
     * view that constructor built from the layout id passed to it.
     */
    protected RatingControl ratingControl = (RatingControl) findViewById(R.id.ratingControl);
    protected TextView scoreText = (TextView) findViewById(R.id.scoreText);
    /**
     * Despite its generic id, this text is only made visible when PropUseController reports the
     * equipment is full.
     */
    protected TextView warnText = (TextView) findViewById(R.id.item2);

    protected RewardItemLayout norRewardList = (RewardItemLayout) findViewById(R.id.norRewardList);
    protected RewardItemLayout patchRewardList = (RewardItemLayout) findViewById(R.id.patchRewardList);

    /**
     * Filled from the "play_b" extra in updateScore; null means no replay, and the replay button
     * then acts as a plain cancel.
     */
    protected WarReplayData replayData;

    public AdventureRewardDialog(HandlerActivity context) {
        super(context, R.layout.adventure_reward_view);

        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog and pressing replay with no replay data both post the same
                // Cancel event.
                EventManager.instance.postEvent(EventType.Cancel);
            }
        });

        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With data, the replay scene is built with the current activity's class and
                // posted before returning to the main activity; either branch then dismisses this
                // dialog.
                if (replayData != null) {
                    WarReplayScene replayScene = new WarReplayScene(getActivity().getClass(), null, replayData);
                    EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
                    MyUIUtility.backToMainActivity();
                } else {
                    EventManager.instance.postEvent(EventType.Cancel);
                }

                dismiss();
            }
        });

        showLeftBottomButton(R.drawable.button_revive, R.drawable.round_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable hides the revive button when showReviveDialog invokes it, so the
                // same warriors are not offered again in this dialog.
                WarriorReviveDialog.showReviveDialog(reviveDead, new Runnable() {
                    @Override
                    public void run() {
                        setLeftButtonVisible(false);
                    }
                });
            }
        });

        // performanceScoreView comes from WarDialog and may be null; tapping one of its items
        // closes this dialog.
        if (performanceScoreView != null)
            performanceScoreView.setOnItemClicked(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            });
    }

    /**
     * Set in prepare from getReviveWarriors, and read later by the revive button's listener.
     */
    private Integer[] reviveDead;

    protected void updateScore(final boolean fightResult) {
        showTopImageView(fightResult);
        // Each value falls back to its default when the extra is absent, so a missing rating or
        // score shows as 0.
        int rating = HandlerActivity.getAndRemoveIntExtra("rat", 0);
        ratingControl.setRating(rating);
        int score = HandlerActivity.getAndRemoveIntExtra("score", 0);
        // The sign of score picks the text: 120 shows as score "120", while -3 shows as a try
        // count of "3".
        if (score >= 0)
            scoreText.setText(UIUtility.getString(R.string.adventure_win_score, "" + score));
        else
            scoreText.setText(UIUtility.getString(R.string.adventure_win_trycount, "" + (-score)));

        // -1 marks the extra as absent; any other value replaces the score text just set, e.g. 2
        // gives banner_left with "2".
        int flag = HandlerActivity.getAndRemoveIntExtra("live_flag", -1);
        if (flag != -1)
            scoreText.setText(UIUtility.getString(R.string.banner_left, Integer.toString(flag)));

        int levelId = HandlerActivity.getAndRemoveIntExtra("id", 0);
        // The level track is updated even when no "id" extra was given, using level 0.
        AdventureLevelConfig.instance.updateLevelTrack(levelId, rating);

        // Outside war fight mode, music keeps playing and no win or lose sound is posted.
        if (GameManager.instance.isWarFightMode()) {
            SoundManager.instance.stopMusic();

            // The sound event is posted from inside a UICommandEvent rather than directly, after
            // the music has been stopped.
            EventManager.instance.postEvent(new UICommandEvent() {
                @Override
                public void run() {
                    EventManager.instance.postEvent(new SoundEffectEvent(fightResult ? R.raw.win :
                            R.raw.lose));
                }
            });
        }

        replayData = (WarReplayData) HandlerActivity.getAndRemoveExtra("play_b");
        // The replay button is shown only when replay data exists.
        showBottomButton(replayData != null);
    }

    public void prepare() {

        boolean win = HandlerActivity.getAndRemoveBooleanExtra("win", false);
        reviveDead = (Integer[]) HandlerActivity.getAndRemoveExtra("soldiers_d");
        // A null result from getReviveWarriors hides the revive button.
        reviveDead = WarResultDialog.getReviveWarriors(reviveDead);
        setLeftButtonVisible(reviveDead != null);

        boolean doubleExp = HandlerActivity.getAndRemoveBooleanExtra("xp", false);
        int[] warReward = HandlerActivity.getAndRemoveIntArrayExtra("rew");
        // A null or empty array hides the whole panel, not just the list.
        if (warReward != null && warReward.length > 0) {
            findViewById(R.id.norRewardPanel).setVisibility(View.VISIBLE);
            norRewardList.setMaxRowSlots(4);
            norRewardList.setShowZero(true);
            norRewardList.setShowPositive(true);
            norRewardList.setDoubelExp(doubleExp);
            norRewardList.show(warReward);
        } else
            findViewById(R.id.norRewardPanel).setVisibility(View.GONE);

        // The extra reward list hides item counts and never applies double experience.
        int[] patchReward = HandlerActivity.getAndRemoveIntArrayExtra("rob_rew");
        if (patchReward != null && patchReward.length > 0) {
            findViewById(R.id.patchRewardPanel).setVisibility(View.VISIBLE);
            patchRewardList.setMaxRowSlots(4);
            patchRewardList.setShowZero(true);
            patchRewardList.hideCount(true);
            patchRewardList.setShowPositive(true);
            patchRewardList.show(patchReward);
        } else
            findViewById(R.id.patchRewardPanel).setVisibility(View.GONE);

        warnText.setVisibility(PropUseController.isEquipFull() ? View.VISIBLE : View.GONE);

        // updateScore runs after the reward panels are filled, and the performance view is set up
        // only for a loss.
        updateScore(win);
        setupPerformanceView(!win);

    }
}
