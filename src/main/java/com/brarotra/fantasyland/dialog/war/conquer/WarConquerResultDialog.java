/*
 * Dialog summing up a conquer battle over up to two cities. prepare takes the fight type, win
 * flag, double-experience flag and per-city results from the activity's extras. It merges the
 * battle rewards of all cities into one total for the top reward layout and fills one result row
 * per city, hiding rows without a result. Tapping a row's detail button opens the war detail
 * dialog for that city, with a replay built from its recorded playback; the fight type and results
 * kept in fields are shared by these later calls.
 */
package com.brarotra.fantasyland.dialog.war.conquer;

import android.util.SparseIntArray;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class WarConquerResultDialog extends WarDialog
{
    private FightingInfoData.FightingType fightType;
    private boolean warWin;
    private ConquerResultListItem[] city_items;
    private ConquerJourney.Result[] results;
    private RewardItemLayout reward_layout;

    public WarConquerResultDialog(HandlerActivity context)
    {
        super(context, R.layout.war_conquer_result);
        // Slot 0 is the main city row and slot 1 the side city row; a result's index selects its
        // slot.
        city_items = new ConquerResultListItem[2];
        city_items[0] = (ConquerResultListItem) findViewById(R.id.main_city_item);
        city_items[1] = (ConquerResultListItem) findViewById(R.id.other_city_item);
        reward_layout = (RewardItemLayout) findViewById(R.id.reward_layout);
    }

    public void prepare(HandlerActivity context)
    {
        // The type extra is removed as it is read, so a second prepare without fresh extras leaves
        // the dialog unchanged.
        String fightTypeStr = HandlerActivity.getAndRemoveStringExtra("type");
        if (fightTypeStr != null)
        {
            fightType = FightingInfoData.FightingType.valueOf(fightTypeStr);
            warWin = HandlerActivity.getBooleanExtra("win", false);
            showTopImageView(warWin);
            results = (ConquerJourney.Result[]) HandlerActivity.getAndRemoveExtra("re");

            // With no rewards at all, a fixed list of gold, crystal, experience and hero
            // experience at zero is shown instead.
            int[] battleReward = getAllBattleRewardsData();
            if (battleReward.length == 0)
            {
                // id/count pairs, all counts zero
                battleReward = new int[8];
                battleReward[0] = GlobalType.gold.getId();
                battleReward[2] = GlobalType.crystal.getId();
                battleReward[4] = GlobalType.xp.getId();
                battleReward[6] = GlobalType.hero_xp.getId();
            }

            reward_layout.setShowZero(true);
            reward_layout.setDoubelExp(HandlerActivity.getBooleanExtra("xp", false));
            reward_layout.show(battleReward);

            // Results fill rows from slot 0, and more than two results would index past
            // city_items.
            int i = 0;
            while (i < results.length)
            {
                // Copied into a final local so each listener keeps its own row index.
                final int index = i;
                city_items[i].setResultData(results[i], fightType, i, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showWarDetailDialog(index);
                    }
                });
                ++i;
            }
            for (; i < city_items.length; ++i)
            {
                city_items[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges the id/count pairs from every result into one pair per id by summing counts; for
     * example gold 10 and gold 5 from two cities give gold 15. The output is ordered by id,
     * because SparseIntArray keeps its keys sorted.
     */
    private int[] getAllBattleRewardsData()
    {
        SparseIntArray rewardArray = new SparseIntArray();
        for (ConquerJourney.Result result : results)
        {
            int[] battleReward = Reward.convertRewardToInts(result.battleRewards);
            for (int i = 0; i < battleReward.length; i += 2)
            {
                int id = battleReward[i];
                int count = battleReward[i + 1];
                // A missing id reads as 0 here, so both branches add the count to what is already
                // stored.
                if (rewardArray.get(id) == 0)
                {
                    rewardArray.put(id, count);
                }
                else
                {
                    rewardArray.put(id, rewardArray.get(id) + count);
                }
            }
        }
        int[] result = new int[rewardArray.size() * 2];
        int i = 0;
        for (int j = 0, length = rewardArray.size(); j < length; ++j)
        {
            result[i++] = rewardArray.keyAt(j);
            result[i++] = rewardArray.valueAt(j);
        }
        return result;
    }

    private void showWarDetailDialog(int index)
    {
        ConquerJourney.Result result = results[index];
        DialogUtils.showWarDetailDialog(HandlerActivity.currentActivity(), fightType, result.win, result.deadSoldiers, result.killedSoldiers, result.battleRewards, result.robRewards, result.isDoubleExp, null, getReplayData(result, index), 334);
    }

    /**
     * Builds the replay from the result's JSON playback; on a JSON error it logs and returns null,
     * and that null is passed on as the replay data.
     */
    private WarReplayData getReplayData(ConquerJourney.Result result, int index)
    {
        WarReplayData replayData = null;
        try
        {
            Playback playBack = new Playback();
            playBack.decode(new JSONObject(result.playback));
            replayData = new WarReplayData(playBack, result.attackUser().getDraftInfo(), result.defendUser.getDraftInfo(), fightType);
            if (result.castleOwner() != null)
            {
                replayData.castleOwner = result.castleOwner().getDraftInfo();
            }
            // For the main city, help text is set only when a friend helped: on attack it names
            // the journey's attacker, on defence the defending user.
            if (index == 0)
            {
                if (fightType.equals(FightingInfoData.FightingType.Attack))
                {
                    if (result.getConquerJourney().isHelpFriendAttack())
                    {
                        replayData.helpInfo = UIUtility.getString(R.string.helpattack_layout, result.getConquerJourney().getAttacker().getName());
                        replayData.isInfoForAttack = true;
                    }
                }
                else
                {
                    if (result.getConquerJourney().isHelpDefence())
                    {
                        replayData.helpInfo = UIUtility.getString(R.string.helpdefence_layout, result.defendUser.getName());
                        replayData.isInfoForAttack = false;
                    }
                }
            }
            else
            {
                // For the side city the castle owner is shown as the defender, and the castle
                // owner field is cleared.
                replayData.helpInfo = UIUtility.getString(R.string.side_city);
                replayData.defenceInfo = result.getConquerJourney().getCastleOwner().getDraftInfo();
                replayData.castleOwner = null;
                replayData.isInfoForAttack = false;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return replayData;
    }
}
