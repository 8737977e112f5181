/*
 * Receives each gamble operation passed to processOperation.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;

public interface GambleOperationListener
{
    void processOperation(GambleOperation operation);
}
