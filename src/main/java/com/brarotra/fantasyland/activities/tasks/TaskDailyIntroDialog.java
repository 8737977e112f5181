/*
 * Dialog that describes one daily task: its name and icon, its description, and the required count
 * and score. prepare() must be called with the task to fill the dialog. Only the screenshot task
 * type gets an image button at the bottom; every other type hides the bottom button.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.tasks.DailyTaskConfig;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class TaskDailyIntroDialog extends CloseButtonDialog
{
	private TextView description;
	private TextView targetInfo;
	
	public TaskDailyIntroDialog(HandlerActivity context) 
	{
		super(context, R.layout.task_intro);
		
		description = (TextView) findViewById(R.id.description);
		targetInfo = (TextView) findViewById(R.id.target_info);
		
		setContentMinWidthRate(0.5f);
	}

	/**
	 * A null task dismisses the dialog instead of filling it.
	 */
	public void prepare(final DailyTaskConfig.Task dailyTask)
	{
		if (dailyTask == null)
		{
			dismiss();
			return;
		}
		
		showTitle(dailyTask.getName(), R.drawable.icon_dailytask);
		description.setText(dailyTask.getDescription());
		targetInfo.setText(UIUtility.getString(R.string.daily_task_count, Integer.toString(dailyTask.maxCount), Integer.toString(dailyTask.score)));
		
		int imageId = 0;
		switch (dailyTask.type)
		{
		// screenshot task
		case 9:
			imageId = R.drawable.screenshot;
			break;
			default:
				break;
		}
		// imageId stays 0 for every type except 9, which selects between the image button and a
		// hidden bottom button.
		if (imageId != 0)
		{
			showBottomButton(imageId, new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Only type 9 ever gets this listener, so the default branch just dismisses.
					switch (dailyTask.type)
					{
					case 9:
						shareScreenshot();
						break;
					default:
						dismiss();
						break;
					}
				}
				
				// Posts HideCityButtons and goes back to the main activity.
				private void shareScreenshot() 
				{
					EventManager.instance.postEvent(EventType.HideCityButtons);
					MyUIUtility.backToMainActivity();
				}
			});
		}
		else
			showBottomButton(false);
	}
}
