/*
 * Lists the result of each run of an adventure sweep. onStart reads the adventure mode and a
 * LinkedList of AdvReward from HandlerActivity extras, wraps the list in rewardAdapter and binds
 * it to the ListView. The adapter builds or reuses one AdvResult row per entry and fills it with
 * setData. The mode read in onStart also decides what happens on dismiss: double-hero posts a
 * Refresh event, while single-hero sends message_refresh through HandlerActivity.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class AdventureSweepResultDialog extends CloseButtonDialog {

    private ListView rewardlist;
    /**
     * Reassigned on every onStart; if the dialog is dismissed before that, it is false and the
     * message path is taken.
     */
    private boolean doubleHero;

    public AdventureSweepResultDialog(HandlerActivity context) {
        super(context, R.layout.user_list);

        showTitle(R.string.sweep_result);

        rewardlist = (ListView) findViewById(R.id.list);

        setContentWidthRate(0.75f);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (doubleHero)
                    EventManager.instance.postEvent(EventType.Refresh);
                else {
                    Message message = new Message();
                    message.what = MyProtocal.message_refresh;
                    HandlerActivity.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdventureData.AdventureMode mode = (AdventureData.AdventureMode) HandlerActivity.getAndRemoveExtra("hero");
        // Any mode other than SingleHero counts as double-hero, including null when the "hero"
        // extra is missing.
        if (mode == AdventureData.AdventureMode.SingleHero)
            doubleHero = false;
        else
            doubleHero = true;

        // A missing list is passed through as null; the adapter then reports zero rows.
        LinkedList<AdvReward> rewards = (LinkedList<AdvReward>) HandlerActivity.getAndRemoveExtra("rew");
        rewardAdapter adapter = new rewardAdapter(getContext(), rewards);
        rewardlist.setAdapter(adapter);
    }

    /**
     * One row of the list: inflates adv_sweep_result into itself and keeps references to its two
     * reward panels, their lists and the run label.
     */
    private static class AdvResult extends LinearLayout {

        private RewardItemLayout mainReward;
        private RewardItemLayout sideReward;
        private LinearLayout mainPanel;
        private LinearLayout sidePanel;
        private TextView time;

        public AdvResult(Context context) {
            super(context);
            initiate(context);
        }

        public AdvResult(Context context, AttributeSet attrs) {
            super(context, attrs);
            initiate(context);
        }

        private void initiate(Context context) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.adv_sweep_result, this);

            setOrientation(LinearLayout.VERTICAL);

            mainPanel = (LinearLayout) findViewById(R.id.norRewardPanel);
            sidePanel = (LinearLayout) findViewById(R.id.patchRewardPanel);

            mainReward = (RewardItemLayout) findViewById(R.id.norRewardList);
            sideReward = (RewardItemLayout) findViewById(R.id.patchRewardList);
            time = (TextView) findViewById(R.id.info);

        }

        /**
         * A null reward leaves the row untouched, so a reused row would keep the previous entry's
         * contents.
         */
        public void setData(AdvReward reward) {
            if (reward == null)
                return;

            // A panel is hidden only when its array is null; an empty array still shows the panel,
            // unlike AdventureRewardDialog, which hides it.
            if (reward.mainReward != null) {
                mainPanel.setVisibility(View.VISIBLE);
                mainReward.setDoubelExp(reward.mainXp);
                mainReward.show(reward.mainReward);
            } else
                mainPanel.setVisibility(View.GONE);

            if (reward.sideReward != null) {
                sidePanel.setVisibility(View.VISIBLE);
                sideReward.setDoubelExp(reward.sideXp);
                sideReward.show(reward.sideReward);
            } else
                sidePanel.setVisibility(View.GONE);

            // index is zero-based, so the entry with index 0 is labelled as run "1".
            time.setText(UIUtility.getString(R.string.sweep_time, Integer.toString(reward.index + 1)));
        }
    }

    /**
     * Every accessor guards against a null list and an out-of-range position instead of throwing.
     */
    private static class rewardAdapter extends BaseAdapter {

        private LinkedList<AdvReward> dataContext;
        private Context context;

        public rewardAdapter(Context context, LinkedList<AdvReward> data) {
            this.context = context;
            dataContext = data;
        }

        @Override
        public int getCount() {
            return dataContext == null ? 0 : dataContext.size();
        }

        @Override
        public Object getItem(int position) {
            return dataContext != null && position >= 0 && position < dataContext.size() ? dataContext.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The only rows this adapter returns are AdvResult views, so a recycled convertView it
            // produced can be cast back.
            AdvResult item = (AdvResult) convertView;
            if (item == null)
                item = new AdvResult(context);
            // For an out-of-range position, the row is returned without new data.
            if (dataContext != null && position >= 0 && position < dataContext.size())
                item.setData(dataContext.get(position));
            return item;
        }
    };

    /**
     * One sweep run: a null reward array hides that panel, and each flag turns on double
     * experience for its list.
     */
    public static class AdvReward {
        public int index;
        public int[] mainReward;
        public int[] sideReward;
        public boolean mainXp;
        public boolean sideXp;
    }
}
