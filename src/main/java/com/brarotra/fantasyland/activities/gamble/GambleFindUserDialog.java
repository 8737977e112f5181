/*
 * A waiting dialog shown while GambleManager.joinGame looks for an opponent. prepare() takes the
 * "cancel" runnable, shows the player on the left and an empty opponent on the right, and draws
 * the first frame. onStart() starts a timer that cycles trailing dots and reveals the close button
 * after a few ticks, then joins. The join result either switches to GambleScene or shows the
 * error, and in both cases dismisses the dialog. cancelCallback is cleared after it runs, so it
 * runs at most once from either path.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.scenes.GambleScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class GambleFindUserDialog extends CloseButtonDialog {

	private TextView info;
	private GambleUserItem leftUser;
	private GambleUserItem rightUser;
	
	private Runnable cancelCallback;
	/**
	 * Cycles 4, 3, 2, 1, 5, … and is used as the start offset into dotArray.
	 */
	private int dotNum = 5;
	private int secondsPass = 0;
	private String content = UIUtility.getString(R.string.gamble_finduser);
	private HandlerTimer renderTimer;
	
	/**
	 * Six dots and then five spaces. Taking 6 characters from offset dotNum gives 6 − dotNum dots
	 * padded to a fixed width: offset 4 gives "..    " and offset 5 gives ".     ". The largest
	 * offset, 5, plus 6 equals the array length of 11.
	 */
	private char[] dotArray = new char[]{'.','.','.','.','.','.',' ',' ',' ',' ',' '};
	
	public GambleFindUserDialog(HandlerActivity context) {
		super(context, R.layout.gamble_finduser_dialog);
		info = (TextView)findViewById(R.id.info);
		leftUser = (GambleUserItem)findViewById(R.id.item0);
		rightUser = (GambleUserItem)findViewById(R.id.item1);
		rightUser.setLeftMode(false);
		setContentWidthRate(0.85f);
		setContentBackground(R.drawable.gamble_view_bk);
	}
	
	@Override
	public void cancel() {
		// The dialog does not close directly. It shows a message dialog and hands it a runnable
		// that runs the callback, exits GambleManager, and only then closes through
		// cancelInternal().
		GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_exit_finduser), null, new Runnable() {			
			@Override
			public void run() {
				if (cancelCallback != null)
				{
					cancelCallback.run();
					cancelCallback = null;
				}
				
				GambleManager.instance.exit();
				cancelInternal();
			}
		}, null);		
	}
	
	/**
	 * Needed because super.cancel() cannot be reached from inside the anonymous Runnable, and
	 * calling cancel() there would show the confirmation again.
	 */
	private void cancelInternal()
	{
		super.cancel();
	}
	
	public void prepare()
	{
		cancelCallback = (Runnable)HandlerActivity.getAndRemoveExtra("cancel");
		showCloseButton(false);
		// Reset on each showing so the close button comes back after the same number of ticks;
		// dotNum keeps its place.
		secondsPass = 0;
		leftUser.setData(GambleManager.instance.getRealUserInfo());
		rightUser.setData(null);
		updateProgress();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		startTimer();
		GambleManager.instance.joinGame(new GambleManager.GambleCallback() {
			
			@Override
			public void onGambleDataReady(final boolean ready, final int error) {
				// The result is handled inside a runnable posted through HandlerActivity, not
				// directly in the join callback.
				HandlerActivity.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						if (ready)
						{
							HandlerDialog.dismissAllDialogs();
							MyUIUtility.backToMainActivity();
							EventManager.instance.postEvent(new ChangeSceneEvent(new GambleScene(GambleActivity.class, null)));
						}
						else
						{
							if (cancelCallback != null)
							{
								cancelCallback.run();
								cancelCallback = null;
							}
							GambleActivity.showGambleMessageDialog(GambleManager.instance.getErrorMessage(error), null, null, null, false);
						}
						
						// Reached on both success and failure; dismissing leads to onStop(), which
						// stops the timer.
						dismiss();
					}
				});
			}
		});
	}
	
	@Override
	protected void onStop() {
		stopTimer();
		super.onStop();
	}

	private void startTimer()
	{
		if (renderTimer == null)
		{
			renderTimer = new HandlerTimer(HandlerActivity.getHandler());
		}
		renderTimer.schedule(new Runnable() {
			@Override
			public void run() {
				updateProgress();
			}
		}, 500, 1000);
	}
	
	private void stopTimer()
	{
		if (renderTimer != null)
		{
			renderTimer.cancel();
			// Cleared so that the next startTimer() builds a fresh timer.
			renderTimer = null;
		}
	}
	
	private void updateProgress()
	{
		dotNum--;
		if (dotNum == 0)
		{
			dotNum = 5;
		}
		secondsPass++;
		// Checked with == so the close button is revealed only once; the call from prepare()
		// counts as the first tick.
		if (secondsPass == 4)
		{
			showCloseButton(true);
		}
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(content);
		strBuilder.append(dotArray, dotNum, 6);
		info.setText(strBuilder.toString());
	}
}
