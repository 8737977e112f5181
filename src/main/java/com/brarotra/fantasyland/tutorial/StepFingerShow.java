/*
 * Shows a finger marker at the configured point with a message and lets every touch through. It
 * ends itself after the configured number of seconds by counting down in 200 ms ticks, and the
 * count runs only while the tutorial is running.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class StepFingerShow extends Step
{
	private float fingerX, fingerY;
	/**
	 * Remaining display time in milliseconds, decremented by the timer.
	 */
	private long duration;

	private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());
	private FingerShowView fingerView;

	public static StepFingerShow create(StepConfig ss)
	{
		return new StepFingerShow(ss.condition.hitX, ss.condition.hitY, ss.delay, ss.messageX, ss.messageY, ss.messageW, ss.messageH, ss.message, ss.duration);
	}

	public StepFingerShow(float hitX, float hitY, float delay, float messageLeft, float messageTop, float maxMesageW, float maxMessageH, String message, int duration)
	{
		super(delay, messageLeft, messageTop, maxMesageW, maxMessageH, message);
		fingerX = hitX;
		fingerY = hitY;
		// Config gives seconds, for example 3, which becomes 3000 ms.
		this.duration = duration * 1000;
	}

	@Override
	public boolean onTouch(MotionEvent ev)
	{
		return false;
	}

	@Override
	public void start()
	{
		super.start();
		fingerView = new FingerShowView(tutorialView.getContext());
		// The finger is 7% of display height tall; the flag is true when the finger sits above the
		// message's top edge.
		fingerView.initiate(fingerX, fingerY, UIUtility.getDisplayHeight(0.07f), fingerY < messageTop);
		tutorialView.addView(fingerView);
		tutorialView.addMessage(messageLeft, messageTop, messageWidth, messageHeight, getMessage(0));

		timer.schedule(new Runnable() {
			public void run()
			{
				// While the tutorial is not running, the countdown holds its value.
				if (TutorialManager.instance.isRunning())
				{
					duration -= 200;
					// With 3000 ms, the fifteenth tick reaches 0, which is not below zero, so the
					// step finishes on the sixteenth tick.
					if (duration < 0 && timer != null)
					{
						TutorialManager.instance.currentFinished();
						timer.cancel();
					}
				}
			}
		}, 0, 200);
	}

	@Override
	public void finish()
	{
		super.finish();
		timer.cancel();
	}
}
