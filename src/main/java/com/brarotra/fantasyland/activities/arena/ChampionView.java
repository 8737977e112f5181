/*
 * Panel for the sign-up phase of the champion contest: intro text with deadlines and the entry
 * level, a table of rewards per rank tier, and a join or modify button. updateUI fills it only
 * while ChampionConfig reports the Init state, and otherwise leaves the layout as inflated. join
 * is static and is also used by the layout buttons of ChampionFinalView; it checks city level and
 * alliance equipment before switching to the scene that sets the battle layout.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class ChampionView extends LinearLayout {
    private TableLayout rewardList;
    private TextView introText;
    private Button joinButton;
    /**
     * Reward icon size, 24dp converted to pixels once per view.
     */
    private final int imageSize = UIUtility.dipToPx(24);

    public ChampionView(Context context) {
        super(context);
        initiate(context);
    }

    public ChampionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.champion_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rewardList = (TableLayout) findViewById(R.id.list);
        introText = (TextView) findViewById(R.id.info_text);

        findViewById(R.id.heroinfo_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerActivity.showSafeDialog(397);
            }
        });

        joinButton = (Button) findViewById(R.id.send_button);
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });

        updateUI();
    }

    /**
     * The highest city level and the join level are compared zero-based, and the toast shows the
     * join level plus one; with a join level of 4 and a highest city level of 3, the message asks
     * for level 5.
     */
    public static void join() {
        if (DataManager.instance.getMaxCityLevel() < ChampionConfig.instance.getJoinLevel()) {
            MyUIUtility.showToast(UIUtility.getString(R.string.champion_low_level, Integer.toString(ChampionConfig.instance.getJoinLevel() + 1)), true);
        } else {
            // Joining is refused while any city holds an alliance equipment
            boolean takeAlliEquip = false;
            // Only city slots 0 and 1 are consulted, and slot 1 only when slot 0 exists and holds
            // no alliance equipment.
            CityData city = DataManager.instance.getCityData(0);
            if (city != null) {
                takeAlliEquip = city.getFinanceData().isTakenAlliEquip();
                if (!takeAlliEquip) {
                    city = DataManager.instance.getCityData(1);
                    if (city != null)
                        takeAlliEquip = city.getFinanceData().isTakenAlliEquip();
                }
            }


            if (takeAlliEquip) {
                MyUIUtility.showToast(UIUtility.getString(R.string.error_alli_equip_disable), true);
            } else {
                // Posts the scene change to the champion layout setup, whose return target is
                // ChampionActivity, then returns to the main activity so the scene can be shown.
                PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.ChampionLayout);
                EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, ChampionActivity.class, null)));
                MyUIUtility.backToMainActivity();
            }
        }
    }

    private void updateUI() {
        ChampionConfig.ChampionState state = ChampionConfig.instance.getChampionState();
        // Nothing is filled unless a state exists and it is Init.
        if (state == null || state.getState() != ChampionConfig.State.Init)
            return;

        StringBuilder strBuilder = new StringBuilder();

        // Intro.
        String[] rules = UIUtility.getStringArray(R.array.champion_content_init);
        // The rules array needs at least three entries: the first two get end times built from
        // getTimeLeft and getInitTimeLeft, the third the join level plus one, each wrapped in
        // light yellow.
        if (rules != null) {
            rules[0] = UIUtility.getString(rules[0], MyUIUtility.wrapLightYellowColor(MyUIUtility.getEndTime(state.getTimeLeft())));
            rules[1] = UIUtility.getString(rules[1], MyUIUtility.wrapLightYellowColor(MyUIUtility.getEndTime(state.getInitTimeLeft())));
            rules[2] = UIUtility.getString(rules[2], MyUIUtility.wrapLightYellowColor(Integer.toString(ChampionConfig.instance.getJoinLevel() + 1)));
        }
        // Entries are joined with <br/> because the finished text is parsed as HTML before it is
        // displayed.
        if (rules != null)
            for (String tmp : rules) {
                strBuilder.append(tmp);
                strBuilder.append("<br/>");
            }

        // Rewards.
        SparseArray<int[]> rewards = ChampionConfig.instance.getRewards();
        if (rewards != null && rewards.size() > 0) {
            // Existing rows are cleared first so reward rows are not added twice.
            rewardList.removeAllViews();
            strBuilder.append(UIUtility.getString(R.string.champion_reward_list));
            for (int i = 0; i < rewards.size(); i++) {
                // Reward keys are read as powers of two while the label uses one less: for i of 0,
                // 1 and 2 the keys are 1, 2 and 4 and the rank strings are taken for 0, 1 and 3.
                int rank = 1 << i;
                generateRewardLine(UIUtility.getString(R.string.champion_reward, ChampionActivity.getPlayerRankString(rank - 1)), rewards.get(rank));
            }
        }

        introText.setText(UIUtility.fromHtml(strBuilder.toString()));


        // A joined player sees the info view, and the button reads "modify" while the layout can
        // still be submitted and is hidden otherwise; a player who has not joined gets "submit"
        // only while submission is open, and in other cases the button keeps its inflated
        // visibility.
        if (state.isJoined()) {
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            if (state.canSubmitBattleLayout()) {
                joinButton.setText(R.string.champion_modify);
                joinButton.setVisibility(View.VISIBLE);
            } else
                joinButton.setVisibility(View.GONE);
        } else if (state.canSubmitBattleLayout()) {
            joinButton.setText(R.string.champion_submit);
            joinButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Appends one table row: the rank label, then an icon and count for each reward. The array is
     * flat pairs of type then count, so it must have even length; a four-entry array gives two
     * icon and count pairs.
     */
    private void generateRewardLine(String rankName, int[] rewards) {
        Context context = getContext();
        TableRow row = new TableRow(context);
        TableLayout.LayoutParams rowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // These margins and the text margins below are raw pixels, not dp.
        rowParam.setMargins(0, 2, 0, 2);
        row.setLayoutParams(rowParam);
        row.setBackgroundResource(R.drawable.trans_black);

        TextView textView = new TextView(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
        params.leftMargin = 10;
        params.rightMargin = 30;
        textView.setText(rankName);
        textView.setTextAppearance(context, R.style.TextWhite);
        row.addView(textView, params);

        for (int i = 0; i < rewards.length; i += 2) {
            int type = rewards[i];
            int count = rewards[i + 1];

            ImageView imageView = new ImageView(context);
            TableRow.LayoutParams imageParams = new TableRow.LayoutParams(imageSize, imageSize);
            imageView.setImageBitmap(RewardItemLayout.getImage(type));
            imageView.setAdjustViewBounds(true);
            row.addView(imageView, imageParams);

            TextView countView = new TextView(context);
            TableRow.LayoutParams countParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            countParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
            countParams.rightMargin = 10;
            countView.setText(Integer.toString(count));
            countView.setTextAppearance(context, R.style.TextWhite);
            row.addView(countView, countParams);

        }

        rewardList.addView(row);
    }
}
