/*
 * Row of a conquer result that shows either what was robbed from one city or a short message in
 * its place. setResultData picks the case from the win flag, the fight type and the city index (0
 * is the main city, any other the side city), then sets the detail button's image and listener.
 * showRobReward fills the heading and the reward layout for the reward case.
 */
package com.brarotra.fantasyland.dialog.war.conquer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ConquerResultListItem extends LinearLayout
{
    private View result_view;
    private TextView city_text;
    private TextView info_text;
    private RewardItemLayout reward_layout;
    private ImageView detail_button;
    private ConquerJourney.Result resultData;

    public ConquerResultListItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public ConquerResultListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    protected void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.war_conquer_listitem, this);
        setOrientation(HORIZONTAL);
        city_text = (TextView) findViewById(R.id.city_text);
        info_text = (TextView) findViewById(R.id.info_text);
        reward_layout = (RewardItemLayout) findViewById(R.id.reward_layout);
        detail_button = (ImageView) findViewById(R.id.detail_button);
        result_view = findViewById(R.id.result_view);
    }

    /**
     * data, fightType and data.robRewards must be non-null, since each is read without a check.
     */
    public void setResultData(ConquerJourney.Result data, FightingInfoData.FightingType fightType, int index, View.OnClickListener onClickListener)
    {
        resultData = data;
        setVisibility(VISIBLE);
        // An attack that lost at index 1, the side city, shows only the lose message and no
        // rewards.
        if (!data.win && fightType.equals(FightingInfoData.FightingType.Attack) && index == 1)
        {
            result_view.setVisibility(GONE);
            info_text.setVisibility(VISIBLE);
            info_text.setText(R.string.lose_sidecity);
        }
        else
        {
            // When rewards are listed but every count is zero, a message replaces the reward row;
            // for example gold 0 and crystal 0 gives the nothing-left message.
            if (resultData.robRewards.length != 0)
            {
                boolean nothingToRob = true;
                for (int i = 0; i < resultData.robRewards.length; ++i)
                {
                    if (resultData.robRewards[i].count != 0)
                    {
                        nothingToRob = false;
                        break;
                    }
                }

                if (nothingToRob)
                {
                    // there is nothing in the city to rob
                    result_view.setVisibility(GONE);
                    info_text.setVisibility(VISIBLE);
                    info_text.setText(R.string.nothing_left_torob);
                }
                else
                {
                    showRobReward(resultData.robRewards, fightType, index);
                }
            }
            else
            {
                // An empty reward list still gets a row, with gold and crystal at zero, because
                // the reward layout is told to show zeros.
                Reward[] robRewards = new Reward[] { new Reward(GlobalType.gold, 0), new Reward(GlobalType.crystal, 0) };
                showRobReward(robRewards, fightType, index);
            }
        }

        // Index 0 gets the castle image and every other index the fort image.
        int i = index == 0 ? R.drawable.result_castle : R.drawable.result_fort;
        detail_button.setImageResource(i);
        detail_button.setOnClickListener(onClickListener);
    }

    private void showRobReward(Reward[] robRewards, FightingInfoData.FightingType fightType, int index)
    {
        String cityStr;
        String rewardStr;
        result_view.setVisibility(VISIBLE);
        info_text.setVisibility(GONE);
        if (index == 0)
        {
            cityStr = UIUtility.getString(R.string.main_city);
        }
        else
        {
            cityStr = UIUtility.getString(R.string.side_city);
        }
        if (fightType.equals(FightingInfoData.FightingType.Attack))
        {
            rewardStr = UIUtility.getString(R.string.rob_reward);
        }
        else
        {
            rewardStr = UIUtility.getString(R.string.robed_reward);
        }
        // For example, an attack at index 0 gives the rob-reward text followed by the main-city
        // text in parentheses.
        city_text.setText(rewardStr + "(" + cityStr + ")");
        // Zero counts are shown so that empty rewards still list their types.
        reward_layout.setShowZero(true);
        reward_layout.setShowPositive(true);
        reward_layout.show(robRewards);
    }
}
