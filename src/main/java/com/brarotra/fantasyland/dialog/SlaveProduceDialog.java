/*
 * Offers two punishments for a jail building, sending jail production mode 0 or mode 1 to the
 * server for the building keyed by the "jail_k" extra. Either button closes the dialog, whether or
 * not the building was found.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland_cn.R;

public class SlaveProduceDialog extends CloseButtonDialog
{

	public SlaveProduceDialog(HandlerActivity activity)
	{
		super(activity, R.layout.slave_produce);
		findViewById(R.id.gc_button).setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				BuildingItem building = getBuilding();
				if (building != null)
					DataManager.instance.serverProduceJail(building.getKey(), 0, null);
				// The dialog is dismissed even when no building matches the key.
				dismiss();
			}
		});
		findViewById(R.id.explore_button).setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				BuildingItem building = getBuilding();
				if (building != null)
					DataManager.instance.serverProduceJail(building.getKey(), 1, null);
				dismiss();
			}
		});
		
		showTitle(R.string.punish_slave);
		setContentWidthRate(0.65f);
	}

	private BuildingItem getBuilding()
	{
		// The extra is removed as it is read, so the caller must set it again before each showing.
		String jailKey = getAndRemoveStringExtra("jail_k");
		return GameManager.instance.tryGetBuilding(jailKey);
	}
}
