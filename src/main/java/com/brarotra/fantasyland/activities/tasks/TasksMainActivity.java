/*
 * Shows the player's main tasks in up to four tabs, with a list of task names for each tab and a
 * detail panel for the selected task. onCreate binds the views and the list click handler, then
 * prepareTabs builds one TaskInfo array per tab from the task data. Clicking a tab loads its array
 * into the adapter and simulates a click on the first row. That row click runs prepare, which
 * fills in the description, condition and rewards, and decides what the pulsing confirm button
 * does: start a tip, launch a battle, open registration or just close. The showTip flag, read once
 * at creation, is shared by prepare and the adapter so that the list's hint icons agree with the
 * hint button.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.userinfo.UserRegisterActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.controls.HighlightAdapter;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.tips.Tip;
import com.brarotra.fantasyland.tips.TipsManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

public class TasksMainActivity extends BasicLayoutActivity {

    private ImageView confirmButton;
    private TextView description;
    private TextView condition;

    private View rewardsPart;
    private RewardItemLayout rewardPanel;

    private ListView listView;
    private ItemsAdapter adapter;
    private MyToggleTab[] tabs;

    /**
     * True only if the player was in the main city when the screen was created; it gates both the
     * hint icons in the list and the hint button.
     */
    private boolean showTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initiateLayout(R.layout.task_main,  R.string.main_tasks);

        // Read once here and not refreshed if the player's city changes while the screen stays
        // open.
        showTip = DataManager.instance.isInMainCity();
        description = (TextView) findViewById(R.id.description);
        condition = (TextView) findViewById(R.id.condition);
        confirmButton = (ImageView) findViewById(R.id.confirm_button);
        rewardPanel = (RewardItemLayout) findViewById(R.id.rewards_panel);
        rewardsPart = findViewById(R.id.rewards_part);

        // The number of tabs is fixed at four, and prepareTabs skips any task groups beyond these.
        tabs = new MyToggleTab[]{
                (MyToggleTab) findViewById(R.id.tab0),
                (MyToggleTab) findViewById(R.id.tab1),
                (MyToggleTab) findViewById(R.id.tab2),
                (MyToggleTab) findViewById(R.id.tab3)
        };
        adapter = new ItemsAdapter(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is highlighted before the null check, so it still looks selected even
                // when no TaskInfo comes back and the detail panel keeps its old contents.
                adapter.highlight(view, i);
                final TaskInfo taskInfo = adapter.getItem(i);
                if (taskInfo != null)
                    prepare(taskInfo);
            }
        });

        prepareTabs();
    }

    /**
     * Row i of the main task table feeds tab i. The fourth tab also gets the finished teach task
     * IDs appended, marked as finished. The corner count shows only the unfinished IDs. For
     * example, row lengths 2, 0, 1 and 3 plus 2 finished IDs give the fourth tab five entries with
     * a corner count of 3. A tab whose array ends up empty is passed false as the last argument to
     * addTab.
     */
    private void prepareTabs() {
        TasksData tasksData = DataManager.instance.getTasks();
        Integer[][] mainTasks = tasksData.getMainTask();
        MyToggleTab.AutoLayout autoLayout = new MyToggleTab.AutoLayout();
        if (mainTasks != null) {
            int[] finishedTasks = tasksData.getFinishedTeachTaskIds();
            Integer[] ids;
            for (int i = 0; i < mainTasks.length; i++) {
                ids = mainTasks[i];
                if (i >= tabs.length)
                    continue;

                final CompactArray<TaskInfo> list = new CompactArray<TaskInfo>();
                MyToggleTab tab = tabs[i];
                if (ids != null) {
                    tab.setCornerCount(ids.length);
                    for (Integer id : ids) {
                        list.add(new TaskInfo(id, false));
                    }
                }

                // Finished tasks appear only on the fourth tab (index 3), and only when the
                // finished list is not null.
                if (i == 3 && finishedTasks != null) {
                    for (int id : finishedTasks) {
                        list.add(new TaskInfo(id, true));
                    }
                }

                // The array is built once and captured by the tab's listener, so later task
                // progress is not reflected until the screen is created again.
                final TaskInfo[] taskInfos = new TaskInfo[list.size()];
                list.toArray(taskInfos);
                // A final copy of the loop index is needed so the anonymous listener can capture
                // it.
                final int tabIndex = i;
                autoLayout.addTab(tab, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prepareExtra(tabIndex);
                        adapter.setData(taskInfos);
                        adapter.notifyDataSetChanged();

                        // highlight first entry
                        listView.performItemClick(listView.getChildAt(0), 0, 0);
                    }
                }, taskInfos.length > 0);
            }
        }

        autoLayout.layout();
        // If no tab is restored, the screen falls back to the first tab.
        if (!restoreTab(tabs)) {
            autoLayout.switchToTabByIndex(0);
        }
    }

    /**
     * If no config exists for the ID, nothing is updated and the previous task's details stay on
     * screen.
     */
    private void prepare(final TaskInfo taskInfo) {
        final int taskId = taskInfo.taskId;
        final TaskConfig task =  TaskConfigs.instance.getTask(taskId);
        if (task != null) {
            description.setText(task.getDescription());
            condition.setText(task.getCondition().toString());
            boolean isEdu = DataManager.instance.isInSideCity();
            // In the side city the rewards are converted with ParamsConfig.sidecity_task_xp_rate
            // as the multiplier. Everywhere else the multiplier is 1, which leaves them unchanged.
            int[] rewards = Reward.convertRewardToInts(task.getRewards(), isEdu ? ParamsConfig.sidecity_task_xp_rate : 1);
            rewardPanel.show(rewards);

            // INVISIBLE rather than GONE keeps the reward area's space, so the layout does not
            // shift between finished and open tasks.
            if (taskInfo.finished) {
                rewardsPart.setVisibility(View.INVISIBLE);
            }
            else {
                rewardsPart.setVisibility(View.VISIBLE);
            }

            // A valid tip takes priority over the task-type button, and the early return skips the
            // type switch below.
            if (showTip) {
                final Tip tip = TipsManager.instance.getTaskTip(taskId);
                if (tip != null && tip.isValid()) {
                    showConfirmButton(R.drawable.hint, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The screen closes first, and the tip starts 100 ms later through the
                            // posted runnable.
                            finish();
                            HandlerActivity.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    TipsManager.instance.startTip(tip);
                                }
                            }, 100);
                        }
                    });
                    return;
                }
            }

            // The condition type picks the button image: 50 and 56 show fight, 11 shows register
            // and 51 shows confirm. Any other type leaves resId at 0, which hides the button.
            int resId = 0;
            switch (task.getCondition().taskType) {
                case 50:
                case 56:
                    resId = R.drawable.button_fight;
                    break;
                case 11:
                    resId = R.drawable.button_register;
                    break;
                case 51:
                    resId = R.drawable.button_confirm;
                    break;
            }

            if (resId != 0) {
                showConfirmButton(resId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 51 falls into the default branch, so its button only closes the
                        // screen.
                        switch (task.getCondition().taskType) {
                            case 50:
                            case 56:
                                battle(taskId, task);
                                break;
                            case 11:
                                register();
                                break;
                            default:
                                break;
                        }

                        // The screen closes for every type, after the battle scene event is posted
                        // or the registration screen is started.
                        finish();
                    }

                    private void register() {
                        // A player who is already registered just gets the screen closed.
                        if (!DataManager.instance.isRegistered()) {
                            Intent intent = new Intent(TasksMainActivity.this, UserRegisterActivity.class);
                            startActivity(intent);
                        }
                    }

                    // Builds the fight data from the condition's target soldiers, the task ID, the
                    // hints and the formation, then posts a scene change to the battle.
                    private void battle(int taskId, TaskConfig task) {

                        FightingInfoData fightingInfo = new FightingInfoData();
                        fightingInfo.prepareTask(task.getCondition().getTargetSoldiers(), taskId, task.getHints(), task.getFormation());
                        WarFightScene fightingScene = new WarFightScene(fightingInfo, TasksMainActivity.class, null);
                        EventManager.instance
                                .postEvent(new ChangeSceneEvent(fightingScene));
                    }
                });
            }
            else {
                // The infinite scale animation started by showConfirmButton is stopped before the
                // button is hidden.
                confirmButton.clearAnimation();
                confirmButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each call replaces the previous click listener and restarts the animation, so only the most
     * recently prepared task's action is bound.
     */
    private void showConfirmButton(int resId, View.OnClickListener listener) {
        confirmButton.setImageResource(resId);
        confirmButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_infinit_anim));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Each row is a bold, centred TextView whose name is built as HTML with inline icons appended.
     */
    private class ItemsAdapter extends HighlightAdapter<TaskInfo> {

        private int hintMaxWidth;

        public ItemsAdapter(Context context) {
            super(context);
            // The icon size is capped at 16 dp, converted to pixels once for all rows.
            hintMaxWidth = UIUtility.dipToPx(16f);
        }

        @Override
        protected View createView() {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            return item;
        }

        @Override
        protected void initiateView(View view, TaskInfo taskInfo) {
            TextView textView = (TextView) view;
            String name = TaskConfigs.instance.getTask(taskInfo.taskId).getName();
            // This uses the same condition as prepare, so a row shows the hint icon exactly when
            // selecting it would show the hint button.
            if (showTip) {
                Tip tip = TipsManager.instance.getTaskTip(taskInfo.taskId);
                if (tip != null && tip.isValid()) {
                    name += MyUIUtility.wrapImage(R.drawable.hint, hintMaxWidth);
                }
            }

            // Finished tasks get a check image, and a row can show both the hint and the check
            // images.
            if (taskInfo.finished) {
                name += MyUIUtility.wrapImage(R.drawable.button_confirm2, hintMaxWidth);
            }
            textView.setText(UIUtility.fromHtml(name));
            textView.setTextAppearance(context, R.style.TextDarkBrownXX);
        }

        @Override
        protected void highlightInternal(View view, boolean hightlight, int position) {
            TextView textView = (TextView) view;
            if (hightlight) {
                textView.setBackgroundResource(R.drawable.button_board_3);
            }
            else {
                TaskInfo taskInfo = getItem(position);
                textView.setBackgroundResource(taskInfo.finished ? R.drawable.button_board_2 : R.drawable.button_board_0);
            }
        }
    }

    /**
     * Pairs a task ID with whether it came from the finished teach list rather than from the main
     * task table.
     */
    private static class TaskInfo {
        public TaskInfo(int taskId, boolean finished) {
            this.taskId = taskId;
            this.finished = finished;
        }

        public int taskId;
        public boolean finished;
    }
}
