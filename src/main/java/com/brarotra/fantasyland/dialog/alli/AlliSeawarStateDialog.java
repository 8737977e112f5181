/*
 * Shows the alliance sea-war status dialog. On each start it reads the current city's sea-war
 * activity data, then picks the info text and the single confirm button's label, visibility and
 * enabled state from the war state and the sign-up flag. The confirm click handler branches on the
 * same data held in dataContext, so it relies on onStart having set that field. In the signing
 * phase the button sends a join or quit request; in the battle phase it starts the alliance battle
 * from the stored plan. A second clickable view opens the rules text.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.sea.SeaWarActivityData;
import com.brarotra.fantasyland.data.sea.SeaWarActivityData.SeaWarState;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest.Callback;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AlliSeawarStateDialog extends CloseButtonDialog
{
	private TextView infoText;
	private Button confirmButton;
	/**
	 * Read in onStart and re-read after a successful join; the click handler depends on its state
	 * and sign-up flag.
	 */
	private SeaWarActivityData dataContext;

	public AlliSeawarStateDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_seawar_state);
		showTitle(R.string.altas3_building_seawar);
		setContentMinWidthRate(0.65f);
		infoText = (TextView)findViewById(R.id.info);
		confirmButton = (Button)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button is only made visible in the signing phase or in a later phase with an
				// unfinished plan, so the else branch below handles the battle case.
				if (dataContext.getState() == SeaWarState.Signing)
				{
					if (dataContext.isSigned())
					{
						// Quitting asks for confirmation first; the request passes false, and the
						// dialog closes only on a successful response.
						DialogUtils.postConfirmDialog(UIUtility.getString(R.string.seawar_quit_msg), new Runnable()
						{
							@Override
							public void run()
							{
								MyAsyncHttpRequest.joinAlliSeawar(false, new Callback()
								{
									@Override
									public void onSuccessResponse(JSONObject response)
									{
										dismiss();
									}
								}).progressStart();
							}
						});
					}
					else
					{
						MyAsyncHttpRequest.joinAlliSeawar(true, new Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								// Re-read after joining so the toast uses the fresh time left; if
								// the data is now null the toast is skipped, but the dialog still
								// closes.
								dataContext = DataManager.instance.getCurrentCityData().getSeawarActivityData();
								if (dataContext != null)
									MyUIUtility.showToast(MyUIUtility.getString(R.string.seawar_joined_msg, MyUIUtility.getEndTime(dataContext.getTimeLeft())), true);
								dismiss();
							}
						}).progressStart();
					}
				}
				else
				{
					AllianceBattlePlan plan = DataManager.instance.getSeaWarBattlePlan();
					if (plan != null)
					{
						// Without a ship the toast is shown and the handler returns before
						// dismiss, so the dialog stays open.
						if (!DataManager.instance.getMainCity().hasShip())
						{
							MyUIUtility.showToast(R.string.seawar_need_ship, true);
							return;
						}
						
						// The battle only starts when this drawable's file exists; otherwise a
						// missing-resource toast names the sea-war building. Either way the dialog
						// closes below.
						if (!ResourceManager.instance.isFileExist(R.drawable.altas12))
							MyUIUtility.showToast(UIUtility.getString(R.string.miss_resource, UIUtility.getString(R.string.altas3_building_seawar)), true);
						else
						{
							AlliBattleManager.instance.startAlliBattle(plan);
							MyUIUtility.backToMainActivity();
						}
						
					}
					// Also reached when there is no battle plan, which just closes the dialog.
					dismiss();
				}
			}
		});
		
		findViewById(R.id.info_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtils.postNotifyDialog(UIUtility.getString(R.string.seawar_rule), UIUtility.getString(R.string.seawar_rule_content));
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Hidden first so that only the branches below that show it again make it visible; Idle
		// and Grouping never do.
		confirmButton.setVisibility(View.GONE);
		dataContext = DataManager.instance.getCurrentCityData().getSeawarActivityData();
		if (dataContext == null)
		{
			// With no sea-war data there is nothing to show, so the dialog closes at once.
			dismiss();
			return;
		}
		
		SeaWarState state = dataContext.getState();
		String endTime = MyUIUtility.getEndTime(dataContext.getTimeLeft());
		if (state == SeaWarState.Idle)
		{
			infoText.setText(MyUIUtility.getString(R.string.seawar_idle_msg, endTime));
		}
		else if (state == SeaWarState.Signing)
		{
			StringBuilder strBuilder = new StringBuilder();
			if (dataContext.isSigned())
			{
				strBuilder.append(MyUIUtility.getString(R.string.seawar_joined_msg, endTime));
				confirmButton.setText(R.string.quit);
			}
			else
			{
				strBuilder.append(MyUIUtility.getString(R.string.seawar_join_msg, endTime));
				confirmButton.setText(R.string.champion_submit);
				// Non-leaders get an extra line explaining the disabled button set below.
				if (!DataManager.instance.isLeaderOrViceLeader())
				{
					strBuilder.append("<br/>");
					strBuilder.append(UIUtility.getString(R.string.seawar_join_disable_tip));
				}
			}
			strBuilder.append("<br/>");
			// The alliance power shown is the stored power plus one.
			strBuilder.append(UIUtility.getString(R.string.alliance_power, Integer.toString(DataManager.instance.getAlliance().power + 1)));
			
			// The text contains <br/> breaks, so it goes through fromHtml rather than being set as
			// plain text.
			infoText.setText(MyUIUtility.fromHtml(strBuilder.toString()));
			confirmButton.setVisibility(View.VISIBLE);
			// Only the alliance leader or a vice leader can press join or quit.
			confirmButton.setEnabled(DataManager.instance.isLeaderOrViceLeader());
		}
		else if (state == SeaWarState.Grouping)
		{
			if (dataContext.isSigned())
				infoText.setText(MyUIUtility.getString(R.string.seawar_grouping_msg, endTime));
			else
				infoText.setText(MyUIUtility.getString(R.string.seawar_notjoin_msg, endTime));
		}
		else
		{
			// Any state other than Idle, Signing and Grouping lands here. A signed-up player with
			// an unfinished plan gets the join button; a finished or absent plan shows the war-end
			// text.
			if (dataContext.isSigned())
			{
				AllianceBattlePlan plan = DataManager.instance.getSeaWarBattlePlan();
				if (plan != null && !plan.isFinished())
				{
					infoText.setText(plan.getInfoText());
					confirmButton.setText(R.string.mplayer_join);
					confirmButton.setVisibility(View.VISIBLE);
					confirmButton.setEnabled(true);
				}
				else
				{
					infoText.setText(R.string.war_end);
				}
			}
			else
				infoText.setText(MyUIUtility.getString(R.string.seawar_notjoin_msg, endTime));
		}
		
	}
}
