package com.brarotra.framework.ui.actions;

/**
 * Single timed transition: action receives progress from 0 to 1 over wholeActionTime seconds.
 */
public abstract class AtomAction extends Action
{
    protected float wholeActionTime = 1;

    @Override
    protected void prepareStart()
    {
        super.prepareStart();
        // Applies the start state immediately, so the UI does not show stale values before the
        // first update.
        action(0f);
    }

    @Override
    public void update(float time)
    {
        if (status.equals(Status.Running))
        {
            usedTime += time;

            // Clamps so the final frame is applied at exactly 1 rather than overshooting.
            if(usedTime >= wholeActionTime)
                usedTime = wholeActionTime;
            final float percent = wholeActionTime > 0 ? usedTime / wholeActionTime : 1f;
            action(percent);

            // Finish this action.
            if(usedTime >= wholeActionTime)
            {
                // The stop comes before the callback, so a callback that starts the action again
                // keeps it running.
                prepareStop();

                // If have callback, excute it.
                if (onFinished != null)
                    onFinished.excute(bindingUI);
            }
        }
    }

    public void setWholeActionTime(float time)
    {
        wholeActionTime = time;
    }

    public float getWholeActionTime()
    {
        return wholeActionTime;
    }

    protected abstract void action(float percent);
}
