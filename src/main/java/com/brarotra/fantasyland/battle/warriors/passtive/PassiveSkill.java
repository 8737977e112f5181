/*
 * Base for skills ticked once per fixed battle frame: update() adds the frame time and calls
 * execute() each time currentTime reaches cdTime, then starts counting again from zero.
 */
package com.brarotra.fantasyland.battle.warriors.passtive;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public abstract class PassiveSkill
{
    protected Warrior owner;
    public float cdTime;
    public float currentTime;

    public PassiveSkill(Warrior owner)
    {
        this.owner = owner;
    }

    public void update()
    {
        currentTime += BattleManager.fixedFrameTime;
        // When cdTime is left at 0, execute runs on every frame.
        if (currentTime >= cdTime)
        {
            currentTime = 0;
            execute();
        }
    }

    public abstract void execute();
}
