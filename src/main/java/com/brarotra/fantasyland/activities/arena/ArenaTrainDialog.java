/*
 * Shows the result of an arena training step. onStart takes the result from the "re" extra and an
 * optional callback from the "on_d" extra. The result's type picks the banner and whether the
 * rewards title shows, and the result also fills the name line and the rewards panel. The dismiss
 * listener set in the constructor runs the stored callback. If there is no result, the dialog
 * dismisses itself at once.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;

public class ArenaTrainDialog extends CloseButtonDialog
{
	private RewardItemLayout rewardsPanel;
	private TextView nameView;
	private Runnable onDismissCallback;

	public ArenaTrainDialog(HandlerActivity context)
	{
		super(context, R.layout.arena_train_dialog);
		nameView = (TextView) findViewById(R.id.name);
		rewardsPanel = (RewardItemLayout) findViewById(R.id.rewards);
		// The listener reads the field only when the dialog is dismissed, so it runs whichever
		// callback the most recent onStart stored.
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (onDismissCallback  != null)
				    onDismissCallback.run();
			}
		});
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    // This is read on every start, so it replaces any earlier callback, possibly with null.
	    onDismissCallback = (Runnable) HandlerActivity.getAndRemoveExtra("on_d");
		ArenaTrainingResultData data = (ArenaTrainingResultData) HandlerActivity.getAndRemoveExtra("re");
		if (data == null)
		{
			dismiss();
			return;
		}
		
		// Types 1 and 4 share the finished banner and show the rewards title. Types 2 and 3 hide
		// the title and show the good or bad event banner. Any other type leaves the banner and
		// title as they were.
		switch (data.type)
		{
			case 1:
			case 4:
		        showRewardsTitle(true);
	            showBanner(R.drawable.train_finished);
				break;
			case 2:
		        showRewardsTitle(false);
	            showBanner(R.drawable.event_good);
				break;
			case 3:
		        showRewardsTitle(false);
	            showBanner(R.drawable.event_bad);
				break;
		}
		
		String name = data.getEventString();
		if (name != null)
		{
		    nameView.setText(name);
		    nameView.setVisibility(View.VISIBLE);
		}
		else
			nameView.setVisibility(View.GONE);
		
	    rewardsPanel.show(data.rewards);
	}

	private void showRewardsTitle(boolean show)
	{
	    findViewById(R.id.rewards_title).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
