/*
 * Shows the alliance battle plans for the plan mode and map mode passed in as activity extras. If
 * a running plan exists, it shows that plan's text with a confirm button that checks the ship and
 * resource requirements before starting. Otherwise it lists each waiting plan as a tappable row.
 * Either path calls AlliBattleManager.startAlliBattle, returns to the main activity and dismisses
 * the dialog. The extras are read and removed in onStart, so the caller must set them again before
 * each showing.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

public class AlliCountDownDialog extends CloseButtonDialog
{	
	private TextView other_info;
	private LinearLayout info_panel;
	private ImageButton confirm_button;
	
	public AlliCountDownDialog(HandlerActivity context) 
	{
		super(context, R.layout.dialog_alli_countdown);
		
		showTitle(R.string.alli_cd_title);
		other_info = (TextView) findViewById(R.id.other_info);
		info_panel = (LinearLayout) findViewById(R.id.info_panel);
		confirm_button = (ImageButton) findViewById(R.id.confirm_button);
		
		setContentWidthRate(0.6f);
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		// The extras are removed as they are read, so showing the dialog again without resetting
		// them passes null modes to DataManager.
		AllianceBattlePlan.Mode mode = (AllianceBattlePlan.Mode)HandlerActivity.getAndRemoveExtra("mo");
		MapConfig.Mode mapMode = (MapConfig.Mode)HandlerActivity.getAndRemoveExtra("map");
		AllianceBattlePlan runningPlan = DataManager.instance.getRunningAlliBattlePlan(mode, mapMode);
		// A running plan takes priority over waiting plans, and the early return keeps the waiting
		// list from being built.
		if (runningPlan != null)
		{
			prepareJoinWar(runningPlan);
			return;
		}
		
		List<AllianceBattlePlan> waitingPlans = DataManager.instance.getWaitingAlliBattlePlans(mode, mapMode);
		// When there is no running plan and no waiting plan, neither prepare method runs and the
		// views keep the visibility they had before.
		if (!waitingPlans.isEmpty())
			prepareCountDownAll(waitingPlans);
	}

	private void prepareCountDownAll(List<AllianceBattlePlan> plans)
	{
		info_panel.setVisibility(View.VISIBLE);
		// Clearing the panel first stops rows from a previous showing from piling up on top of the
		// new ones.
		info_panel.removeAllViews();
		
		other_info.setVisibility(View.GONE);
		confirm_button.setVisibility(View.GONE);
		
		for (int i = 0; i < plans.size(); ++ i)
		{
			TextView item = new TextView(getContext());
			item.setBackgroundResource(R.drawable.toggle_white);
			// setPadding takes raw pixels, so this padding is not scaled for screen density.
			final int padding = 8;
			item.setPadding(padding, padding, padding, padding);
			item.setTextAppearance(getContext(), R.style.TextDarkBrownXX);
			// Each row's final copy of the plan lets its listener start that row's own plan.
			final AllianceBattlePlan plan = plans.get(i);
			item.setText(plan.getInfoText());
			item.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					AlliBattleManager.instance.startAlliBattle(plan);
					MyUIUtility.backToMainActivity();
					dismiss();
				}
			});
			
			info_panel.addView(item);
		}
	}
	
	private void prepareJoinWar(final AllianceBattlePlan plan)
	{
		info_panel.setVisibility(View.GONE);
		
		other_info.setVisibility(View.VISIBLE);
		other_info.setText(plan.getInfoText());
		
		confirm_button.setVisibility(View.VISIBLE);
		confirm_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The checks run in order. In sea mode without a ship, only a toast appears and
				// the dialog stays open. If the atlas resource file is missing, a toast appears
				// and the dialog closes. Only when both checks pass does the battle start.
				if (plan.isSeaMode() && !DataManager.instance.getMainCity().hasShip())
					MyUIUtility.showToast(R.string.seawar_need_ship, true);
				else if (!ResourceManager.instance.isFileExist(R.drawable.altas12))
				{
					MyUIUtility.showToast(UIUtility.getString(R.string.miss_resource, UIUtility.getString(R.string.alliance)), true);
					dismiss();
				}
				else
				{
					AlliBattleManager.instance.startAlliBattle(plan);
					MyUIUtility.backToMainActivity();
					dismiss();
				}
			}
		});
	}
}
