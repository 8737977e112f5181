package com.brarotra.fantasyland.tutorial;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityPlanningManipulator;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.utilities.HandlerTimer;

/**
 * Tutorial step that masks a click on the confirm button of the city planning manipulator.
 */
public class StepDragBuilding extends StepMaskClick
{
	private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());

	public static StepDragBuilding create(StepConfig ss)
	{
		return new StepDragBuilding(ss.delay, ss.size, ss.messageX, ss.messageY, ss.messageW, ss.messageH, ss.message);
	}

	public StepDragBuilding(float delay, float size, float messageLeft, float messageTop, float maxMesageW, float maxMessageH,
			String message)
	{
		super(0, 0, delay, size, messageLeft, messageTop, maxMesageW, maxMessageH, message);
	}

	@Override
	public void start()
	{
		// Polls every 500 ms until the planning manipulator is active, the tutorial runs, the
		// camera is still and the main activity is in front.
		timer.schedule(new Runnable() {
			public void run()
			{
				final Manipulator manipulator = GameManager.instance.getActiveManipulator();
				if (manipulator instanceof CityPlanningManipulator && TutorialManager.instance.isRunning() && CityManipulator.camera.isStay()
						&& GameManager.instance.isMainActivityActive())
				{
					final ScaleButton confirmButton = ((CityPlanningManipulator) manipulator).getConfirmButton();
					// The hit point comes from the button's actual on-screen position, so it is
					// read only after the manipulator exists.
					hitX = confirmButton.getActualX();
					hitY = confirmButton.getActualY();
					HandlerActivity.postRunnable(new Runnable() {
						public void run()
						{
							StepDragBuilding.super.start();
						}
					});
					// Cancelling stops repeat starts; finish cancels too in case the condition was
					// never met.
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
