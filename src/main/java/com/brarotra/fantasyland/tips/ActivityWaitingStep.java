/*
 * Gates a tip sequence on time or place. canStart lets it proceed once more than the waiting time
 * has passed since construction, or as soon as TipsManager reports that the given activity is in
 * front. The lifecycle methods are empty, so the step only acts as a gate.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;

public class ActivityWaitingStep implements Step
{
    private final Class<? extends HandlerActivity> activityClass;
    private final long waitingTime;
    private long startTime;

    public ActivityWaitingStep(Class<? extends HandlerActivity> activityClass, float waitingTime)
    {
        this.activityClass = activityClass;
        // Converts seconds to milliseconds, truncating: 1.5f becomes 1500. The clock starts at
        // construction, not at start.
        this.waitingTime = (long) (1000 * waitingTime);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public boolean canStart(Message message)
    {
        return System.currentTimeMillis() - startTime > waitingTime || TipsManager.inRightActivity(activityClass);
    }

    @Override
    public void start()
    {        
    }

    @Override
    public void finish()
    {        
    }

    @Override
    public void update(long deltaTime)
    {        
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean needRestart()
    {
        return false;
    }
}
