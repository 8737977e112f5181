/*
 * Dialog shown when a task is completed. It shows the task's name and rewards, and when dismissed
 * it tells the reward layout to send its events.
 */
package com.brarotra.fantasyland.dialog.tasks;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;

public class TaskConDialog extends CloseButtonDialog
{
    /**
     * Filled by prepare and read again on dismiss, so its events match the last task shown.
     */
    private RewardItemLayout rewardItem;

    public TaskConDialog(HandlerActivity context)
    {
        super(context, R.layout.task_con);
       
        rewardItem = (RewardItemLayout)findViewById(R.id.reward_item);
        
        // Set once in the constructor; each dismissal calls sendEvents on whatever prepare last
        // showed.
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {   
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                rewardItem.sendEvents();
            }
        });
    }
    
    public void prepare(int taskId)
    {
        TaskConfig task = TaskConfigs.instance.getTask(taskId);
        // An unknown task id changes nothing, so the previous banner, name and rewards stay.
        if (task != null)
        {
            showBanner(R.drawable.banner_con);
            ((ImageView) findViewById(R.id.task_icon)).setImageResource(R.drawable.icon_task);
            TextView taskName = (TextView)findViewById(R.id.task_name);
            taskName.setText(task.getName());
            
            // Inside the side city the rewards convert with ParamsConfig.sidecity_task_xp_rate as
            // the rate, otherwise with 1f.
            int[] rewards = Reward.convertRewardToInts(task.getRewards(), DataManager.instance.isInSideCity() ? ParamsConfig.sidecity_task_xp_rate : 1f);
            rewardItem.show(rewards);
        }
    }
}
