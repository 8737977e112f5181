/*
 * Wraps a BattleWeapon in a read-only view for listener code. Position, angle, finished flag and
 * battle manager are read from the weapon on each call, and the source warrior is handed back as
 * its WarriorDeco.
 */
package com.brarotra.fantasyland.battle.interaction;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.weapon.BattleWeapon;
import com.brarotra.fantasyland.battle.weapon.traceweapon.TraceBattleWeapon;

public class BattleWeaponDeco
{
    private BattleWeapon battleWeapon;
    private boolean isTraceWeapon;

    public BattleWeaponDeco(BattleWeapon weapon)
    {
        this.battleWeapon = weapon;

        // Checked once here; an object's class cannot change in Java, so isTraceWeapon() can
        // return this cached result.
        isTraceWeapon = battleWeapon instanceof TraceBattleWeapon;
    }

    /**
     * @return True means the weapon has finished
     */
    public boolean isFinished()
    {
        return battleWeapon.isFinished();
    }

    /**
     * @return The source warrior who throws battle weapon
     */
    public WarriorDeco getSource()
    {
        // Goes from the weapon to its source Warrior and then to that warrior's decorator, so the
        // caller gets a WarriorDeco rather than the raw Warrior.
        return battleWeapon.getSource().getDecorator();
    }

    /**
     * @return BattleManager that manages this battle.
     */
    public BattleManager getBattleManager()
    {
        return battleWeapon.getBattleManager();
    }

    public BattleWeapon getInternalItem()
    {
        return battleWeapon;
    }

    public float getX()
    {
        return battleWeapon.getX();
    }

    public float getY()
    {
        return battleWeapon.getY();
    }

    public float getAngle()
    {
        return battleWeapon.getAngle();
    }

    public boolean isTraceWeapon()
    {
        return isTraceWeapon;
    }
}
