/*
 * Shows the base step's view and, through a one-second poll, reports the step finished to the
 * tutorial manager on any tick while the tutorial is running. All touches pass through to the
 * game.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.framework.utilities.HandlerTimer;

public class StepFinish extends Step
{
	private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());

	public static StepFinish create(StepConfig ss)
	{
		return new StepFinish(ss.condition.hitX, ss.condition.hitY, ss.delay, ss.size, ss.messageX, ss.messageY, ss.messageW, ss.messageH, ss.message);
	}

	public StepFinish(float hitX, float hitY, float delay, float size, float messageLeft, float messageTop, float maxMesageW, float maxMessageH, String message)
	{
		super(delay, messageLeft, messageTop, maxMesageW, maxMessageH, message);
	}

	@Override
	public void start()
	{
		super.start();

		// The timer is not cancelled here, so completion is reported on each running tick until
		// finish() cancels it.
		timer.schedule(new Runnable() {
			public void run()
			{
				if (TutorialManager.instance.isRunning())
					TutorialManager.instance.currentFinished();
			}
		}, 0, 1000);
	}

	@Override
	public boolean onTouch(MotionEvent ev)
	{
		// Returning false lets every touch reach the game underneath.
		return false;
	}

	@Override
	public void finish()
	{
		super.finish();
		timer.cancel();
	}
}
