/*
 * Base for multi-step timelines, where times[i] is the duration of step i. AtomAction's timing
 * drives action(percent) within one step. When a step reaches 100%, this class reports it, loads
 * the next step's duration and resets the elapsed time, so AtomAction keeps running. After the
 * last step nothing is reloaded, and AtomAction stops the action.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.UI;

public abstract class MutipleAction extends AtomAction
{
    public static interface StepFinishedCallback
    {
        public void onStepFinished(UI ui, int step);
    }

    protected int step;
	protected float times[];
	protected StepFinishedCallback onStepFinished;

	public void initiate(float[] times, StepFinishedCallback onMoveStepFinished)
	{
		this.times = times;
		this.onStepFinished = onMoveStepFinished;
	}

	@Override
	protected void prepareStart()
	{
	    // Step 0 is prepared first so wholeActionTime holds its duration before super.prepareStart
	    // resets the time and applies action(0f).
	    prepareStep(0);
		super.prepareStart();
	}

	public int getStep()
	{
		return step;
	}

	public void prepareStep(int step)
	{
        this.step = step;
        usedTime = 0f;
        this.wholeActionTime = times[step];
	}

	@Override
	protected void action(float percent)
	{
		// After the last step, step equals times.length. No new step is prepared, and usedTime is
		// still at the full duration, so AtomAction then stops the action.
		if (percent >= 1f)
		{
			if (onStepFinished != null)
				onStepFinished.onStepFinished(bindingUI, step);

			++step;
			
			if (step < times.length)
				prepareStep(step);
		}
	}
}
