/*
 * Daily tasks screen. It refreshes the score and chest view and fills the task list from the daily
 * task data through the two-column adapter.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.os.Bundle;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland_cn.R;

public class TasksDailyActivity extends BasicLayoutActivity
{
	private TaskDailyItem2x1Adapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initiateLayout(R.layout.task_daily, R.string.daily_task);
		
		final DailyScoresView dailyScoresView = (DailyScoresView) findViewById(R.id.scores_layout);
		dailyScoresView.refresh();
		
		final DailyTasksData dailyTasks = DataManager.instance.getDailyTasks();	
		adapter = new TaskDailyItem2x1Adapter(this);
		adapter.setData(dailyTasks.getTasks());
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
	
		// The screen is built before this check, and it closes itself when the player is not in
		// the main city.
		if (!DataManager.instance.isInMainCity())
			finish();
	}

}
