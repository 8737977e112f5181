package com.brarotra.fantasyland.battle.interaction;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

/**
 * Per-warrior callbacks, registered through WarriorDeco.setWarriorStateListener.
 */
public interface WarriorStateListener
{
    /**
     * The warrior loses health because of being attacked(negative) or recovered(positive).
     * Or the warrior has skill and give damages or positive heal effect.
     * @param deltaHp The health delta.
     * @param isCritical The delta health damage is caused by a critical attack, which has better damage effect.
     */
    void deltaHp(float deltaHp, Warrior.CriticalType criticalType, boolean isCritical);

    /**
     * State transfer event occurs.
     * @param oldState The old state.
     * @param newState The new state.
     */
    void stateChanged(Warrior.State oldState, Warrior.State newState);

    /**
     * Callback about when a ghost becomes zombie.
     */
    void changeToZombie();

    /**
     * Callback about when a warrior's skill miss.
     */
    void miss();

    /**
     * Spell skill notification.
     */
    void onSpellHit(SpellConfig spellConfig);

    /**
     * Callback about when a warrior launches his/her sp skill.
     */
    void onSpSkillLaunch();

    /**
     * The warrior is hit by trace weapon.
     */
    void onHitByTraceWeapon(BattleWeaponDeco deco);
}
