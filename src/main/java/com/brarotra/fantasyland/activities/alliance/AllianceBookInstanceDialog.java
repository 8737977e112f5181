/*
 * Dialog that lists alliance instance groups, shows the selected group's description and alliance
 * rewards, and offers a fight button. The list only reveals groups up to one past the alliance's
 * current group. Picking a row sets groupId and refreshes, and refresh decides whether the fight
 * button appears. It also recomputes the adapter's progress, and it runs on start and whenever a
 * message_refresh arrives. The fight button stores groupId as the "inst" extra before opening the
 * next dialog by its id.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.controls.HighlightAdapter;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

public class AllianceBookInstanceDialog extends CloseButtonDialog {

    private SparseArray<AllianceConfig.InstanceBattleRewards> rewards;
    private TextView countLeftView;
    private ItemsAdapter adapter;
    private TextView descriptionView;
    private RewardItemLayout alliRewards;

    /**
     * Group currently selected in the list. refresh uses it for the fight check, and the fight
     * button forwards it.
     */
    private int groupId;

    public AllianceBookInstanceDialog(HandlerActivity context) {
        super(context, R.layout.alliance_instance_book);
        countLeftView = (TextView) findViewById(R.id.count_left);
        descriptionView = (TextView) findViewById(R.id.description);
        alliRewards = (RewardItemLayout) findViewById(R.id.alliance_rewards);
        alliRewards.setMaxRowSlots(6);
        alliRewards.showText(false);

        showTitle(R.string.book_alli_instance, R.drawable.alli_instance);

        // Rewards are keyed by group id. The list itself is built from getInstanceIds, so row
        // positions are mapped back to group ids through the rewards keys.
        rewards = AllianceConfig.instance.getInstanceBattleRewards();
        adapter = new ItemsAdapter(getContext(), AllianceConfig.instance.getInstanceIds());
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int posotion, long id) {
                adapter.highlight(view, posotion);
                // SparseArray.keyAt returns keys in ascending order, so clicking row n shows the
                // nth smallest group id present in rewards.
                show(rewards.keyAt(posotion));
            }
        });
        // Selects the first row right away so groupId, description and rewards are set before the
        // dialog is first shown.
        listView.performItemClick(listView.getChildAt(0), 0, 0);

        setContentWidthRate(0.8f);
        setContentMinHeightRate(0.7f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // message_refresh is the same code the create dialog broadcasts after a successful request;
        // here it triggers a refresh.
        if (msg.what == MyProtocal.message_refresh) refresh();
    }

    private void refresh() {
        int countLeft = DataManager.instance.getAllianceInstanceCountLeft();
        countLeftView.setText(UIUtility.fromHtml(UIUtility.getString(R.string.count_left, MyUIUtility.wrapEarthColor(Integer.toString(countLeft)))));

        // The fight button needs all three: attempts left, leader or vice-leader rank, and a
        // selected group within the unlocked range. Otherwise the bottom button is hidden.
        if (countLeft > 0 && hasPermission() && adapter.canFight(groupId)) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HandlerActivity.putExtra("inst", groupId);
                    HandlerActivity.showSafeDialog(385);
                }
            };
            showBottomButton(R.drawable.button_fight, R.drawable.round_gold,
                    listener);
        } else {
            setBottomButtonVisible(false);
        }
        // Recomputes the unlocked progress from DataManager and redraws the rows.
        adapter.refresh();
    }

    private void show(int groupId) {
        this.groupId = groupId;
        descriptionView.setText(GroupMapConfig.getDescription(groupId));
        alliRewards.show(filterRewards(rewards.get(groupId).alliRewards));

        refresh();
    }

    /**
     * Keeps every reward in order but only the first patch-type reward, so [patchA, gold, patchB]
     * becomes [patchA, gold]. A null input returns null.
     */
    private Reward[] filterRewards(Reward[] rawRewards) {
        if (rawRewards != null) {
            ArrayList<Reward> results = new ArrayList<Reward>();
            boolean hasPatch = false;
            for (Reward reward : rawRewards) {
                if (GlobalType.isPatch(reward.id)) {
                    if (hasPatch) continue;
                    else hasPatch = true;
                }
                results.add(reward);
            }
            Reward[] array = new Reward[results.size()];
            results.toArray(array);
            return array;
        }

        return null;
    }

    private boolean hasPermission() {
        return DataManager.instance.isLeaderOrViceLeader();
    }

    /**
     * List adapter over group ids that limits the visible rows and the fightable groups to the
     * alliance's progress.
     */
    private class ItemsAdapter extends HighlightAdapter<Integer> {

        /**
         * Index in dataSource of the alliance's current group, or dataSource.length when there is
         * no current group or it is not found.
         */
        private int currentProgress;

        public ItemsAdapter(Context context, Integer[] itemDatas) {
            super(context, itemDatas);
        }

        public int getCount() {
            int count = super.getCount();
            // Shows the groups up to and including the one after the current group. With 5 groups
            // and progress 1 the count is 3, and at progress 5 it is capped at 5.
            int currentCount = currentProgress + 2;

            return currentCount >= count ? count : currentCount;
        }

        @Override
        protected View createView() {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            return view;
        }

        @Override
        protected void initiateView(View view, Integer data) {
            TextView textView = (TextView) view;
            textView.setText(GroupMapConfig.getName(data));
            textView.setTextAppearance(context, R.style.TextDarkBrownXX);
        }

        @Override
        protected void highlightInternal(View view, boolean hightlight, int index) {
            TextView textView = (TextView) view;
            if (hightlight) {
                textView.setBackgroundResource(R.drawable.button_board_3);
            } else {
                textView.setBackgroundResource(R.drawable.button_board_0);
            }
        }

        /**
         * A group is fightable only if it is in dataSource at an index no greater than
         * currentProgress. An unknown id gives false.
         */
        boolean canFight(int groupId) {
            for (int i = 0; i < dataSource.length; ++i) {
                if (groupId == dataSource[i]) {
                    return i <= currentProgress;
                }
            }

            return false;
        }

        void refresh() {
            currentProgress = 0;

            int currentGroupId = DataManager.instance.getAllianceInstanceCurrentGroupId();
            // A current group id of 0 makes every group visible and fightable.
            if (currentGroupId != 0) {
                for (Integer id : dataSource) {
                    // The Integer is unboxed here, so ids are compared by value.
                    if (id == currentGroupId) break;
                    ++currentProgress;
                }
            } else {
                currentProgress = dataSource.length;
            }
            notifyDataSetChanged();
        }
    }
}
