/*
 * Base for skill effects, with three parts: canExcute decides whether a target qualifies (by
 * default every target does), getAttack gives the effect amount (by default the configured ability
 * value), and excute applies it.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public abstract class SkillAction
{
    public boolean canExcute(Warrior to)
    {
        return true;
    }

    public float getAttack(SkillConfig skillConfig, Warrior from, Warrior to)
    {
        return skillConfig.getAbilityValue();
    }

    public abstract void excute(SkillConfig skillConfig, Warrior from, Warrior to, float value);

    /**
     * Each call returns a new instance. Any type outside the five handled here gets UnknownAction,
     * which does nothing when executed.
     */
    public static SkillAction createAction(Ability.Type type)
    {
        switch (type)
        {
        case attackSpeed:
            return new AttackSpeedAction();
        case autoHp:
            return new AutoHpAction();
        case damage:
            return new DamageAction();
        case attackDamage:
            return new AttackDamageAction();
        case explosion:
            return new ExplodeAction();
        default:
            return new UnknownAction();
        }
    }

    /**
     * Returns true for exactly the five types that createAction maps to a working action, so this
     * switch and the one above must list the same cases.
     */
    public static boolean canBeExecutedByAction(Ability.Type type)
    {
        switch (type)
        {
        case attackSpeed:
        case autoHp:
        case damage:
        case attackDamage:
        case explosion:
            return true;
        }
        return false;
    }
}
