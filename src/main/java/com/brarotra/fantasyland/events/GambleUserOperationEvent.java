/*
 * Passes one user action in the gamble, as a GambleOperation, to GambleUserOperation listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class GambleUserOperationEvent extends AbstractEvent
{
    private GambleOperation operation;

    public GambleUserOperationEvent(GambleOperation ope)
    {
        super(EventType.GambleUserOperation);
        operation = ope;
    }

    public GambleOperation getOperation()
    {
        return operation;
    }
}
