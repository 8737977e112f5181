/*
 * Confirmation step before an arena layout is sent. onStart reads the "arena" extra and chooses
 * the message and checkbox visibility from its batchMode flag. Confirm sends the stored data
 * through ArenaLayoutController.sendToServerInternal and dismisses the dialog. The checkbox writes
 * its state to ConfigsManager the moment it changes, whatever button is pressed afterwards.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.sceneController.setArmyController.ArenaLayoutController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class DialogAutoArenaHint extends CloseButtonDialog
{
	private CheckBox checkBox;
	private TextView infoText;
	private PrepareLayoutData.ArenaLayoutData arenaData;
	
	public DialogAutoArenaHint(HandlerActivity activity)
	{
		super(activity, R.layout.auto_arena_notify);
		showTitle(R.string.confirm_auto_fight_title);
		checkBox = (CheckBox) findViewById(R.id.hint_check);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Saved on every toggle, so closing the dialog without confirming still keeps the
				// choice.
				ConfigsManager.instance.setAutoArenaNotifyHide(isChecked);
			}
		});
		infoText = (TextView) findViewById(R.id.info);
		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no arena data, confirm only dismisses the dialog.
				if (arenaData != null)
					ArenaLayoutController.sendToServerInternal(arenaData);
				DialogAutoArenaHint.this.dismiss();
			}
		});
		setContentMinWidthRate(0.4f);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		arenaData = (PrepareLayoutData.ArenaLayoutData) HandlerActivity.getAndRemoveExtra("arena");
		// When the extra is missing, the checkbox and message keep their previous state and
		// confirm sends nothing.
		if (arenaData != null)
		{
			// Batch mode always shows the checkbox and puts ParamsConfig.arena_batch_fight,
			// wrapped in dark red, into the message.
			if (arenaData.batchMode)
			{
				checkBox.setVisibility(View.VISIBLE);
				infoText.setText(UIUtility.fromHtml(
						UIUtility.getString(R.string.confirm_batch_fight_message, MyUIUtility.wrapDarkRedColor(Integer.toString(ParamsConfig.arena_batch_fight)))));
			}
			else
			{
				// In single mode the checkbox is offered only when the level check passes.
				if (ConfigsManager.instance.levelEnoughToHideAutoArena())
				{
					checkBox.setVisibility(View.VISIBLE);
				}
				else
				{
					checkBox.setVisibility(View.GONE);
				}
				infoText.setText(R.string.confirm_auto_fight_message);
			}
		}
	}
}
