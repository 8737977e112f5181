/*
 * Gives GambleState listeners the overall gamble state and the current round state together, so
 * that both can be handled at the same time.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class GambleStateEvent extends AbstractEvent
{
    private GambleManager.GambleState gambleState;
    private GambleManager.RoundState roundState;

    public GambleStateEvent(GambleManager.GambleState gamState, GambleManager.RoundState rouState)
    {
        super(EventType.GambleState);

        gambleState = gamState;
        roundState = rouState;
    }

    public GambleManager.GambleState getGambleState()
    {
        return gambleState;
    }

    public GambleManager.RoundState getRoundState()
    {
        return roundState;
    }
}
