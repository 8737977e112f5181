/*
 * Bottom buttons for the alliance city. They are a build button, added only for a leader or vice
 * leader, a backpack button and a back-home button. Each callback does its action and then fades
 * the shared button group in. syncData later disables the build button if the player no longer has
 * that rank.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.scenes.BackPackScene;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class AllianceCityButtons extends CityButtons
{
	private ScaleButton buildButton;
	
	public AllianceCityButtons(float pixelRate)
	{
		super(pixelRate);
		// Only leaders and vice leaders may build in the alliance city
		if (DataManager.instance.isLeaderOrViceLeader())
		{
			buildButton = addBottomButton(pixelRate, R.array.altas1_build_button, new Callback()
			{			
				@Override
				public void excute(UI ui)
				{
					// Starting the building screen goes through HandlerActivity, which posts the
					// request rather than starting it directly.
					HandlerActivity.postStartActivity(BuildingActivity.class);
					buttonGroup.fadeIn();
				}
			});
		}
		
		addBottomButton(pixelRate, R.array.altas1_backpack_button, new Callback()
		{			
			@Override
			public void excute(UI ui)
			{
				EventManager.instance.postEvent(new ChangeSceneEvent(new BackPackScene()));
				buttonGroup.fadeIn();
			}
		});
		
		addBottomButton(pixelRate, R.array.altas1_backhome, new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// Calls changeCity with 0 to leave the alliance city.
				DataManager.instance.changeCity(0);
				buttonGroup.fadeIn();
			}
		});
		
		// Runs after every button has been added, so the default layout includes all of them.
		setDefaultPosition();
	}
	
	@Override
	public void syncData()
	{
		// buildButton is null when the player had no rank at construction time. Once disabled,
		// nothing in this class enables it again.
		if (buildButton != null)
		{
			if (!DataManager.instance.isLeaderOrViceLeader())
				buildButton.disable(0.5f);
		}
	}
}
