/*
 * Offers two actions on a friend's building: steal from it or help harvest it. prepare reads the
 * building key and product type from the activity's extras and wires both buttons only when both
 * are present. Each click looks the building up by key at click time, calls the matching
 * DataManager request if the building still exists, and dismisses either way.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland_cn.R;

public class FriendHarvestDialog extends CloseButtonDialog
{
	private View stealButton;

	public FriendHarvestDialog(HandlerActivity activity)
	{
		super(activity, R.layout.friend_harvest);
		
		showTitle(R.string.help_steal);
	}
	
	public void prepare(HandlerActivity activity)
	{
		final String buildingKey = HandlerActivity.getAndRemoveStringExtra("buildings");
		final GlobalType productType = (GlobalType)HandlerActivity.getAndRemoveExtra("p_type");
		// With a missing extra the buttons get no listeners and stealButton stays null. The
		// product type is only checked, not used afterward.
		if (buildingKey == null || productType == null)
			return;

		stealButton = this.findViewById(R.id.steal_button);
		stealButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BuildingItem building = GameManager.instance.tryGetBuilding(buildingKey);
				if (building != null)
					DataManager.instance.serverTryToSteal(building);
				dismiss();
			}
		});
		this.findViewById(R.id.help_harvest_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BuildingItem building = GameManager.instance.tryGetBuilding(buildingKey);
				if (building != null)
					DataManager.instance.serverTryToHelpHarvest(building, null);
				dismiss();
			}
		});
	}
	
	/**
	 * Returns null until prepare has found both extras.
	 */
	public View getStealButton()
	{
		return stealButton;
	}
}
