/*
 * One cell in the daily task grid. It inflates task_item and, in setData, shows the task title
 * with a 1-based number. A finished task gets a check mark and the alternate background; an
 * unfinished one gets a completed/max counter. Every call sets each view's visibility and text and
 * replaces the click listener, so a reused cell shows nothing left over from its previous task.
 * Tapping opens the task's intro dialog.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;

public class TaskDailyItem extends LinearLayout implements GridData<DailyTasksData.Task>
{
	private ImageView finishedCheck;
	private TextView titleView;
	private TextView countView;
	private TextView scoreView;
	
	public TaskDailyItem(Context context) 
	{
        super(context);
        initiate(context);
	}
	
    public TaskDailyItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
    private void initiate(Context context)
    {
    	LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.task_item, this);
		
		finishedCheck = (ImageView) findViewById(R.id.check);
		titleView = (TextView) findViewById(R.id.title);
		countView = (TextView) findViewById(R.id.count);
		scoreView = (TextView) findViewById(R.id.score);
	}
    
	@Override
	public void setData(final DailyTasksData.Task task, int index) 
	{
		// An empty grid slot keeps its space (INVISIBLE rather than GONE), so the other cells keep
		// their positions.
		if (task == null)
		{
			this.setVisibility(View.INVISIBLE);
			return;
		}
		
		this.setVisibility(View.VISIBLE);
		
		// index is zero-based, so index 0 shows as "1. name".
		titleView.setText((index + 1) + ". " + task.getTaskConfig().getName());
		
		if (task.isFinished())
		{
			setBackgroundResource(R.drawable.button_board_2);
			
			finishedCheck.setVisibility(View.VISIBLE);
			countView.setVisibility(View.INVISIBLE);
		}
		else
		{
			setBackgroundResource(R.drawable.button_board);
			
			finishedCheck.setVisibility(View.INVISIBLE);
			
			countView.setVisibility(View.VISIBLE);
			// Shows progress such as "2/5" from the completed count and the config's maxCount.
			countView.setText(Integer.toString(task.getCompletedCount()) + "/" + task.getTaskConfig().maxCount);
		}
		
		// The listener captures this task and is replaced on every call, so a reused cell opens
		// the current task.
		this.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				DialogUtils.showDailyTaskIntro(task.getTaskConfig());				
			}
		});
		
		final int score = task.getScore();
		// A score of zero or below leaves the badge blank instead of showing "+0".
		if (score > 0)
			scoreView.setText("+" + score);
		else
			scoreView.setText("");
	}
}
