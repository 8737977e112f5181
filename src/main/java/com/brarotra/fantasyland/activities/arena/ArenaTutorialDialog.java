/*
 * Shows an arena training result, with an optional replay. onStart takes the result from the "re"
 * extra, keeps its replay string, and uses it to show or hide the replay button and the name line.
 * Confirm dismisses this dialog and hands the same result on to dialog 406. Replay decodes the
 * string into a Playback, switches to a WarReplayScene, and pushes a restore step. That step later
 * reopens dialog 406 with the result and a callback that restores the arena activity. The fields
 * are set in onStart, so both buttons rely on it having run.
 */
package com.brarotra.fantasyland.activities.arena;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ArenaTutorialDialog extends CloseButtonDialog
{
	private TextView nameView;
	private View replayButton;

	@SuppressWarnings("deprecation")
	public ArenaTutorialDialog(HandlerActivity context)
	{
		super(context, R.style.DialogNoBKLight, R.layout.arena_tutorial_dialog);
		
		nameView = (TextView) findViewById(R.id.name);
		replayButton = findViewById(R.id.playback);
		replayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        // The button is hidden when there is no replay string, but this check also covers
		        // a click arriving before onStart has set the field.
		        if (replayString != null)
		        {
		            // Both sides of the replay get the player's main city level and the admin
		            // name, and the left side gets icon index -1.
		            int playerLevel = DataManager.instance.getMainCityLevel();
		            UserAccount.DraftInfo leftPlayer = new UserAccount.DraftInfo();
		            UserAccount.DraftInfo rightPlayer = new UserAccount.DraftInfo();
		            rightPlayer.level = playerLevel;
		            leftPlayer.level = playerLevel;
		            leftPlayer.name = rightPlayer.name = UIUtility.getString(R.string.admin_name);
		            leftPlayer.iconIndex = -1;
		            
		            try
                    {
                        Playback playback = new Playback();
                        // If the JSON fails to parse, only the stack trace is printed and no scene
                        // change is posted. The restore step below is still pushed and the dialogs
                        // are still closed.
                        playback.decode(new JSONObject(replayString));
                        playback.setVersionType(BattleConfigManager.instance.getVersionID());
                        WarReplayData replayData = new WarReplayData(playback, leftPlayer, rightPlayer, FightingInfoData.FightingType.Arena);
                        EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(null, null, replayData)));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
		            
                    // After the replay, reopen the result dialog and return to the arena once it closes
                    RestorableScene.pushRestoreInfo(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            HandlerActivity.postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                        			// resultData is read when this runnable runs, so it passes
                        			// whatever result this dialog instance holds at that moment.
                        			HandlerActivity.putExtra("re", resultData);
                        			// The callback goes in alongside the result. When it is run,
                        			// it queues ArenaActivity as the restore target and restores
                        			// it at once.
                        			HandlerActivity.putExtra("on_d", new Runnable()
                        			{
										@Override
										public void run()
										{
	                                         RestorableScene.pushRestoreInfo(ArenaActivity.class, null);
											 RestorableScene.restore();
										}
                        			});
                        			HandlerActivity.showSafeDialog(406);
                                }
                            });
                        }
                    });
                    
                    // Every open dialog is closed, this one included, before going back to the
                    // main activity.
                    HandlerDialog.dismissAllDialogs();
		            MyUIUtility.backToMainActivity();
		        }
			}});
		
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                dismiss();
    			// The extra is put again because onStart already took "re" out. No "on_d" callback
    			// is supplied on this path.
    			HandlerActivity.putExtra("re", resultData);
    			HandlerActivity.showSafeDialog(406);
            }});
		
		setContentBackground(0);
		showCloseButton(false);

	}
	
	/**
	 * Both fields are null until onStart runs. onStart returns early, leaving replayString
	 * unchanged, when no result is present.
	 */
	private String replayString;
	private ArenaTrainingResultData resultData;

	@Override
	protected void onStart() 
	{
	    super.onStart();
		resultData = (ArenaTrainingResultData) HandlerActivity.getAndRemoveExtra("re");
		if (resultData == null)
		{
			dismiss();
			return;
		}
		
		replayString = resultData.getReplayString();
		if (replayString != null)
		    replayButton.setVisibility(View.VISIBLE);
		else
		    replayButton.setVisibility(View.GONE);
		
		String name = resultData.getEventString();
		if (name != null)
		{
		    nameView.setText(name);
		    nameView.setVisibility(View.VISIBLE);
		}
		else
			nameView.setVisibility(View.GONE);
	}
}
