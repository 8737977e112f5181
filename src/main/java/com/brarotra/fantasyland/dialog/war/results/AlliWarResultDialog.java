/*
 * Result dialog for an alliance war, adventure or sea battle, built in onStart from a JSON object
 * taken from the activity extra "re". It sets a title from mode, side, outcome and target name,
 * then adds a row of gold stars. The reward list is split into ordinary items and equipment
 * patches, and a signed alliance score line follows. A replay button appears only for sea battles
 * that carry playback data. On a win a flower effect is created, and both onStop and the dismiss
 * listener remove it.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.items.FlowerEffectForSytemUI;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlliWarResultDialog extends WarDialog {

    private TextView result_text = (TextView) findViewById(R.id.result_text);
    private TextView score_text = (TextView) findViewById(R.id.score_text);
    private TextView resText = (TextView) findViewById(R.id.res_text);

    private LinearLayout starsLayout = (LinearLayout) findViewById(R.id.stars);
    private RewardItemLayout reward_item = (RewardItemLayout) findViewById(R.id.reward_item);

    private TextView patchText;
    private RewardItemLayout patchReward;

    private FlowerEffectForSytemUI flowerEffect;

    /**
     * Set to true on every start and cleared only by the replay button. This lets dismissing after
     * a replay skip the Cancel event.
     */
    private boolean sendCanelEvent;

    public AlliWarResultDialog(HandlerActivity context) {
        super(context, R.layout.alliwar_result);
        reward_item.setShowZero(true);
        reward_item.setShowPositive(true);
        reward_item.setMaxRowSlots(3);

        patchText = (TextView) findViewById(R.id.reward_text);
        patchReward = (RewardItemLayout) findViewById(R.id.patch_reward);
        patchReward.showName(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancel is posted from the run of a UICommandEvent, not directly from this
                // dismiss callback.
                if (sendCanelEvent)
                    EventManager.instance.postEvent(new UICommandEvent() {
                        @Override
                        public void run() {
                            EventManager.instance.postEvent(EventType.Cancel);
                        }
                    });

                // removeEffect also runs from onStop. A second run finds flowerEffect null and
                // does nothing.
                removeEffect();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendCanelEvent = true;

        JSONObject result = (JSONObject) HandlerActivity.getAndRemoveExtra("re");
        final boolean defenceSide = result.optBoolean("ds");
        // "mo" indexes Mode.values() by ordinal, so a missing key gives 0, the first declared
        // mode.
        AllianceBattlePlan.Mode mode = AllianceBattlePlan.Mode.values()[result.optInt("mo")];
        final boolean seaMode = result.optBoolean("sea", false);
        boolean win = result.optBoolean("win");
        String targetName = result.optString("name", null);
        int stars = result.optInt("stars");
        result_text.setText(UIUtility.fromHtml(getResultTitleString(mode, defenceSide, win, targetName, seaMode)));
        showTopImageView(win);

        // Stars are rebuilt on each start: old views are removed, then one rating_gold image is
        // added per star, so 3 stars give exactly 3 images.
        if (stars > 0) {
            starsLayout.removeAllViews();
            for (int i = 0; i < stars; i++) {
                ImageView starView = new ImageView(getContext());
                starView.setImageResource(R.drawable.rating_gold);
                starsLayout.addView(starView);
            }

            starsLayout.setVisibility(View.VISIBLE);
        } else
            starsLayout.setVisibility(View.GONE);

        int[] rewards = ServerUtility.loadInts(result, "rew");
        if (rewards != null) {
            findViewById(R.id.reward_layout).setVisibility(View.VISIBLE);

            // Rewards are a flat list of (id, count) pairs. Both helpers walk it two entries at a
            // time and split on GlobalType.isPatch of the id. For example, {p, 2, g, 100}, where
            // only p is a patch, gives equipPatch {p, 2} and rewardPatch {g, 100}.
            int[] equipPatch = getEquipPatchFromReward(rewards);
            int[] rewardPatch = getRewardWithOutPatch(rewards);
            // Only alli mode labels the list as robbed: rob_reward on a win and robed_reward on a
            // loss. Adventure uses war_reward.
            switch (mode) {
                case alli:
                    if (win)
                        resText.setText(R.string.rob_reward);
                    else
                        resText.setText(R.string.robed_reward);
                    break;

                default:
                    resText.setText(R.string.war_reward);
                    break;
            }

            // getRewardWithOutPatch returns an empty array, not null, when every pair is a patch.
            // The length check is what hides the normal reward row in that case.
            if (rewardPatch == null || rewardPatch.length == 0) {
                reward_item.setVisibility(View.GONE);
                resText.setVisibility(View.GONE);
            } else {
                reward_item.setDoubelExp(false);
                reward_item.show(rewardPatch);
                reward_item.setVisibility(View.VISIBLE);
                resText.setVisibility(View.VISIBLE);
            }

            // getEquipPatchFromReward returns null when no pair is a patch.
            if (equipPatch == null || equipPatch.length <= 0)
                findViewById(R.id.patch_layout).setVisibility(View.GONE);
            else {
                findViewById(R.id.patch_layout).setVisibility(View.VISIBLE);
                patchReward.show(equipPatch);
                // The extra caption above the patch rewards appears only in sea mode.
                if (seaMode) {
                    patchText.setText(R.string.alli_reward_get);
                    patchText.setVisibility(View.VISIBLE);
                } else
                    patchText.setVisibility(View.GONE);
            }
        } else
            findViewById(R.id.reward_layout).setVisibility(View.GONE);

        // alli score
        int score = result.optInt("score");
        // Adventure and sea battles always show the score as a gain. Other modes show +score on a
        // win and -score on a loss, so 15 becomes "-15" after a lost alli war. A score of 0 hides
        // the line.
        if (score != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(MyUIUtility.wrapImage(R.drawable.alli_icon));
            sb.append(MyUIUtility.wrapEarthColor(UIUtility.getString(R.string.alliance_score)));
            if (mode == AllianceBattlePlan.Mode.adventure || seaMode) {
                sb.append("+" + score);
            } else
                sb.append(win ? "+" + score : "-" + score);
            score_text.setText(UIUtility.fromHtml(sb.toString()));
            score_text.setVisibility(View.VISIBLE);
        } else
            score_text.setVisibility(View.GONE);

        if (seaMode) {
            final String playback = result.optString("play_b");
            // An empty playback string leaves the bottom button hidden, the same as outside sea
            // mode.
            if (playback != null && playback.length() > 0) {
                showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WarReplayData data = new WarReplayData(playback, FightingInfoData.FightingType.SeaBattle);

                        // The replay is built for the class of the activity that hosts this
                        // dialog.
                        WarReplayScene replayScene = new WarReplayScene((Class<HandlerActivity>) getActivity().getClass(), null, data);
                        EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
                        MyUIUtility.backToMainActivity();

                        // Cleared before dismiss, so the dismiss listener does not also post
                        // Cancel while the scene switches to the replay.
                        sendCanelEvent = false;
                        dismiss();
                    }
                });
            } else
                showBottomButton(false);
        } else
            showBottomButton(false);

        // The flower effect is created inside a UI command posted with a delay argument of 0.2f.
        // It is created only if none exists, so repeated starts do not stack effects.
        if (win) {
            EventManager.instance.postEvent(new UICommandEvent() {
                @Override
                public void run() {
                    if (flowerEffect == null) {
                        flowerEffect = new FlowerEffectForSytemUI();
                    }
                }
            }, 0.2f);
        }
    }

    @Override
    protected void onStop() {
        // Removal happens both here and in the dismiss listener, so the effect is cleared however
        // the dialog goes away.
        removeEffect();
        super.onStop();
    }

    /**
     * Deletes the flower effect inside a UI command with the same delay argument used to create
     * it. It then nulls the field so a later win can create a new one.
     */
    private void removeEffect() {
        EventManager.instance.postEvent(new UICommandEvent() {
            @Override
            public void run() {
                if (flowerEffect != null) {
                    flowerEffect.delete();
                    flowerEffect = null;
                }
            }
        }, 0.2f);
    }

    /**
     * Chooses the title by mode, then by the sea flag, then by side, then by outcome. The result
     * is formatted with the target name wrapped in dark purple. Within alli mode the sea flag is
     * checked first, so a sea war never uses the attack or defence texts.
     */
    private String getResultTitleString(AllianceBattlePlan.Mode mode, boolean isDefenceSide, boolean win, String name, boolean seaMode) {
        int textID = 0;
        switch (mode) {
            case alli:
                if (seaMode) {
                    textID = win ? R.string.alli_seawar_win : R.string.alli_seawar_lose;
                } else if (isDefenceSide) {
                    textID = win ? R.string.alli_war_defence_win : R.string.alli_war_defence_lose;
                } else {
                    textID = win ? R.string.alli_war_attack_win : R.string.alli_war_attack_lose;
                }
                break;

            case adventure:
                textID = win ? R.string.alli_advencture_win : R.string.alli_advencture_lose;
                break;
        }

        return UIUtility.getString(textID, MyUIUtility.wrapDarkPurpleColor(name));
    }

    /**
     * Keeps only patch pairs, in their original order. Returns null rather than an empty array
     * when there are none.
     */
    private int[] getEquipPatchFromReward(int[] reward) {
        ArrayList<Integer> resultList = new ArrayList<>();
        for (int i = 0; i < reward.length; i += 2) {
            if (GlobalType.isPatch(reward[i])) {
                resultList.add(reward[i]);
                resultList.add(reward[i + 1]);
            }
        }

        int[] result = null;
        if (resultList.size() > 0) {
            result = new int[resultList.size()];
            int i = 0;
            for (Integer data : resultList)
                result[i++] = data;
        }

        return result;
    }

    /**
     * Complement of getEquipPatchFromReward: keeps every non-patch pair and always returns an
     * array, possibly of length 0.
     */
    private int[] getRewardWithOutPatch(int[] reward) {
        List<Integer> resultList = new ArrayList<>();
        for (int i = 0; i < reward.length; i += 2) {
            if (!GlobalType.isPatch(reward[i])) {
                resultList.add(reward[i]);
                resultList.add(reward[i + 1]);
            }
        }

        int[] result = new int[resultList.size()];
        int i = 0;
        for (Integer data : resultList)
            result[i++] = data;

        return result;
    }
}
