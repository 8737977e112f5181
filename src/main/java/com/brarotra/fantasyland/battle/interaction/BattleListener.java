package com.brarotra.fantasyland.battle.interaction;

/**
 * Receives battle lifecycle events and the warriors and weapons added to it, each wrapped in a
 * decorator.
 */
public interface BattleListener
{
    /**
     * Add warrior listener.
     */
    public void addWarrior(WarriorDeco warriorDeco);

    /**
     * Add weapon listener.
     */
    void addWeapon(BattleWeaponDeco weapon);

    /**
     * Battle start notification.
     */
    public void start();

    /**
     * Battle unfinished notification.
     */
    public void unFinished();

    /**
     * Battle finished notification.
     */
    public void finish();
}
