/*
 * Adds the can-help-speed-up flag to BasicData's parsing and posts a RefreshBuildingEvent only
 * when a reply changes it. A reply without can_h_spe keeps the old value.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.events.RefreshBuildingEvent;
import com.brarotra.framework.events.EventManager;

import org.json.JSONObject;

public class BasicVisitingData extends BasicData
{
    protected boolean canHelpSpeedUp;

    public boolean canHelpSpeedUp()
    {
        return canHelpSpeedUp;
    }

    @Override
    public void initiate(JSONObject response) throws Exception
    {
        boolean preCanHelpSpeedUp = canHelpSpeedUp;
        canHelpSpeedUp = response.optBoolean("can_h_spe", canHelpSpeedUp);
        if (preCanHelpSpeedUp != canHelpSpeedUp)
            EventManager.instance.postEvent(new RefreshBuildingEvent());

        super.initiate(response);
    }
}
