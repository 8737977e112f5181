/*
 * Dialog reporting that every daily task is done, showing the mojo amount earned; when dismissed,
 * it posts a CatchItemEvent for that amount.
 */
package com.brarotra.fantasyland.dialog.tasks;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

public class TaskConDailyAllDialog extends CloseButtonDialog
{
	public TaskConDailyAllDialog(HandlerActivity context)
	{
		super(context, R.layout.task_con_daily_all);
		showBanner(R.drawable.banner_daily);
	}
	
	/**
	 * The listener is replaced on each call, so only the latest amount is posted.
	 */
	public void prepare(final int mojoCount)
	{
		TextView text = (TextView)findViewById(R.id.mojo_count);
		text.setText("X" + mojoCount);
		
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				EventManager.instance.postEvent(new CatchItemEvent(GlobalType.mojo, mojoCount), 0.2f);
			}
		});
	}
}
