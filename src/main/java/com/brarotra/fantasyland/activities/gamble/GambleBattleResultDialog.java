/*
 * Shows the result of a gamble battle. prepare() reads the "win", "count", "play_b" and "cancel"
 * extras and sets the title image and the chip text. It adds a replay button only when replay data
 * is present. It then picks the role of the info button from the GambleManager state: continue,
 * hidden, or exchange after leaving the gamble. The one "cancel" runnable is shared by the cancel
 * listener and the continue button, and the continue button passes it on to the next dialog.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class GambleBattleResultDialog extends CloseButtonDialog {

	public GambleBattleResultDialog(HandlerActivity context) {
		super(context, R.layout.gamble_battleresult_dialog);
		setContentBackground(R.drawable.gamble_view_bk);
		showCloseButton(false);
	}

	public void prepare() {
		HandlerDialog.dismissAllDialogs();
		// Missing extras fall back to a loss, a count of 0 and no replay.
		boolean win = getAndRemoveBooleanExtra("win", false);
		int count = getAndRemoveIntExtra("count", 0);
		// Final so that the replay listener can capture it; a null value hides the bottom button
		// below.
		final WarReplayData replayData = (WarReplayData)getAndRemoveSerializableExtra("play_b");

		View note = findViewById(R.id.item3);
		if (GambleManager.instance.isTrainingMode())
		{
			note.setVisibility(View.VISIBLE);
		}
		else
		{
			note.setVisibility(View.GONE);
		}

		ImageView image = (ImageView)findViewById(R.id.titleImageBar);
		TextView content = (TextView)findViewById(R.id.item0);
		if (win)
		{
			image.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.gamble_battle_win));
			// The count is turned into text with count + "" to fill the string's format argument,
			// and the result is parsed as HTML.
			content.setText(UIUtility.fromHtml(UIUtility.getString(R.string.gamble_win_chip, count + "")));
		}
		else
		{
			image.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.gamble_battle_lose));
			content.setText(UIUtility.fromHtml(UIUtility.getString(R.string.gamble_lose_chip, count + "")));
		}
		if (replayData != null)
		{
			showBottomButton(R.drawable.button_replay, R.drawable.gamble_button, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The scene change is posted first and the dialog is dismissed after, so the
					// dialog does not stay over the replay.
					WarReplayScene replayScene = new WarReplayScene(GambleActivity.class, null, replayData);
		        	EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
		        	dismiss();
				}
			});
		}
		else
		{
			showBottomButton(false);
		}
		
		// Taken once here and captured by both the cancel listener and the continue button.
		// Passing null when it is absent clears any listener left from an earlier prepare() on the
		// same dialog.
		final Runnable cancel = (Runnable)HandlerActivity.getAndRemoveExtra("cancel");
		if (cancel != null)
		{
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancel != null)
					{
						cancel.run();
					}
				}
			});
		}
		else
		{
			setOnCancelListener(null);
		}
		
		Button quit = (Button)findViewById(R.id.item2);
		quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quit goes through cancel(), so the cancel listener and the "cancel" runnable run
				// just as on a back press.
				cancel();
			}
		});
		
		Button info = (Button)findViewById(R.id.info);
		info.setVisibility(View.VISIBLE);
		// Three cases: if another round is allowed the button continues; if chips remain it is
		// hidden; otherwise the gamble is exited, a toast shows the minimum chip limit, and the
		// button opens the exchange.
		if (GambleManager.instance.canPlayAgain())
		{
			info.setText(R.string.gamble_continue);
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if (cancel != null)
					{
						// The runnable is put back because it was removed from the extras above,
						// so dialog 349 can read it again.
						HandlerActivity.putExtra("cancel", cancel);
					}
					HandlerActivity.showSafeDialog(349);
				}
			});
		}
		else if (GambleManager.instance.hasChipsLeft())
		{
			info.setVisibility(View.GONE);
		}
		else
		{
			GambleManager.instance.exit();
			MyUIUtility.showToast(UIUtility.getString(R.string.gamble_chip_notenough, Integer.toString(GambleManager.instance.getGambleType().getMinChipLimitation())), false, 0.05f, false);
			info.setText(R.string.gamble_exchange);
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selects tab 1 when getResMode() is true, otherwise tab 0, before posting
					// GambleExit.
					HandlerActivity.putExtra("tab0", GambleManager.instance.getResMode() ? 1 : 0);
					EventManager.instance.postEvent(EventType.GambleExit);
					dismiss();
				}
			});
		}
	}

}
