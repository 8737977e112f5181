/*
 * Pairs an ability type with a mutable float value. The value can be replaced with setValue or
 * shifted with deltaValue, and isExtraAbility splits the types into extra abilities and all
 * others.
 */
package com.brarotra.fantasyland.battle.warriors;

public class Ability
{
    public enum Type
    {
        hp
        ,armor()
        ,attack
        ,moveSpeed
        ,attackSpeed
        ,critical
        ,coolDown
        ,autoHp
        ,attackToHp
        ,miss
        ,shoot
        ,frozen
        ,faint
        ,stone
        ,weak
        ,resist
        ,poision
        ,damage
        ,attackDamage
        ,reduceSpeed
        ,reputation
        ,heroxp
        ,runatt
        ,explosion
        ,antinormal
        ,antisting
        ,antimagic
        ,antihero
        ,crazy
        ,throughAttack
        ,throughIce
        ,multipleAttack
        ,poisonAttack
        ,doubleAttack
        ,groupheal
        ,boltArrow
        ,iceBomb
        ,angelShield
        ,reduceBad
        ,zombie
        ,violence
        ,block

        ,real
        ,unknown;
    }

    private Type type;

    private float value;

    public Ability(Type type, float value)
    {
        this.type = type;
        this.value = value;
    }

    public Type getType()
    {
        return type;
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    /**
     * Adds to the current value rather than replacing it, so a negative argument lowers it: 10
     * plus -3 gives 7.
     */
    public void deltaValue(float value)
    {
        this.value += value;
    }

    /**
     * Returns true only for the 22 types listed. Base stats such as hp, armor and attack, and
     * every other type, fall through to false. Explosion is both an extra ability and one of the
     * types SkillAction can execute.
     */
    public boolean isExtraAbility()
    {
        switch (type)
        {
        case frozen:
        case faint:
        case stone:
        case weak:
        case poision:
        case reduceSpeed:
        case runatt:
        case explosion:
        case antinormal:
        case antisting:
        case antimagic:
        case antihero:
        case crazy:
        case throughAttack:
        case throughIce:
        case multipleAttack:
        case poisonAttack:
        case doubleAttack:
        case groupheal:
        case boltArrow:
        case iceBomb:
        case angelShield:
            return true;
        }
        return false;
    }
}
