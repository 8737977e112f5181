package com.brarotra.fantasyland.battle.interaction;

/**
 * Weapon callback, separate from BattleListener.
 */
public interface BattleWeaponListener
{
    /**
     * Notification when it hits the first one. Animations can be triggered by this.
     */
    void onHitFirstOne();
}
