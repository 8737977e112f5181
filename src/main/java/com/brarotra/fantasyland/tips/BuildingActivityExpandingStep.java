/*
 * Points the arrow at BuildingActivity's expanding button, looked up at start and cached until
 * finish. This class does not override update, so ArrowStep.update keeps placing the image at the
 * position computed at start.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;

class BuildingActivityExpandingStep extends ArrowStep
{
    private View target;

    @Override
    public boolean canStart(Message message)
    {
        return getTarget() != null;
    }
    
    @Override
    public void start()
    {   
        updatePosition();
        super.start();
    }

    @Override
    public void finish()
    {
        super.finish();
        target = null;
    }

    @Override
    public boolean updatePosition()
    {
        if (target == null)
            target = getTarget();

        if (target != null)
        {
            setTargetPosition(target);
            return true;
        }
        else
            return false;
    }

    private View getTarget()
    {
        if (TipsManager.inRightActivity(BuildingActivity.class))
        {
            BuildingActivity activity = (BuildingActivity) HandlerActivity.currentActivity();
            // Returns null when not in BuildingActivity or when there is no button, which keeps
            // canStart false.
            return activity.getExpandingButton();
        }

        return null;
    }
}
