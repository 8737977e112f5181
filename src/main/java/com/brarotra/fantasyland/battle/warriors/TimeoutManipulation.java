/*
 * Ends the battle by calling finish on the battle manager and adds no fields of its own.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public class TimeoutManipulation extends Manipulation
{
    public TimeoutManipulation()
    {
        super(Type.Timeout);
    }

    @Override
    public void excute(BattleManager bManager)
    {
        bManager.finish(false, true);
    }
}
