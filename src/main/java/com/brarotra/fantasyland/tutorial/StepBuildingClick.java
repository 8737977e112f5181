/*
 * Polls every 500 ms, after switching the camera to its normal view, until the tutorial is
 * running, the camera is still, the main activity is active and the city has a building of the
 * configured type. It then projects the first such building to screen space as the click target
 * and starts the masked-click step. The projection runs inside a UI command event, and the base
 * start is posted back through the handler. Calling finish() stops the polling.
 */
package com.brarotra.fantasyland.tutorial;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.List;

public class StepBuildingClick extends StepMaskClick
{
	private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());

	private GlobalType buildingType;

	public static StepBuildingClick create(GlobalType buildingType, StepConfig ss)
	{
		// Copies the config's delay, mask size and message layout into the constructor; the target
		// comes from the building type, not from config coordinates.
		return new StepBuildingClick(buildingType, ss.delay, ss.size, ss.messageX, ss.messageY, ss.messageW, ss.messageH, ss.message);
	}

	public StepBuildingClick(GlobalType buildingType, float delay, float size, float messageLeft, float messageTop, float maxMesageW, float maxMessageH,
			String message)
	{
		// The hit point starts at (0, 0); start() replaces hitX and hitY with the building's
		// screen position before the base start runs.
		super(0, 0, delay, size, messageLeft, messageTop, maxMesageW, maxMessageH, message);
		this.buildingType = buildingType;
	}

	@Override
	public void start()
	{
		CityManipulator.camera.changeToNormalView();
		timer.schedule(new Runnable() {
			public void run()
			{
				// With no city yet, the tick returns and the next tick retries.
				final City city = GameManager.instance.tryGetCity();
				if (city == null)
					return;

				final List<BuildingItem> buildings = city.getBuildings(buildingType);
				if (TutorialManager.instance.isRunning() && CityManipulator.camera.isStay() && GameManager.instance.isMainActivityActive() && !buildings.isEmpty())
				{
					EventManager.instance.postEvent(new UICommandEvent() {
						@Override
						public void run()
						{
							// Only the first building of the type becomes the target.
							BuildingItem buildingItem = buildings.get(0);
							Vector3 screenPosition = CityManipulator.camera.worldToScreen(buildingItem.getPosition());
							hitX = screenPosition.X;
							hitY = screenPosition.Y;
							HandlerActivity.postRunnable(new Runnable() {
								public void run()
								{
									// Runs only after hitX and hitY are set, so the mask opens
									// over the building.
									StepBuildingClick.super.start();
								}
							});
						}
					});
					// Cancelling on the first matching tick keeps the event, and so the base
					// start, from being posted twice.
					timer.cancel();
				}
			}
		}, 500, 500);
	}

	@Override
	public void finish()
	{
		super.finish();
		timer.cancel();
	}
}
