/*
 * Immutable record of one magic level's stat modifiers: the constructor stores its six arguments
 * unchanged, with no scaling or range checks, and each getter returns one of them.
 */
package com.brarotra.fantasyland.battle.configs;

public class WarriorMagicLevelConfig
{
    private int level;
    private float hpPercent;
    private float attackPercent;
    private float defencePercent;
    private float missPercent;
    private float resistPercent;

    /**
     * Argument order is level, hp, attack, defence, miss, resist; swapping two floats still
     * compiles.
     */
    public WarriorMagicLevelConfig(int lv, float hp, float att, float def, float miss, float resist)
    {
	level = lv;
	hpPercent = hp;
	attackPercent = att;
	defencePercent = def;
	missPercent = miss;
	resistPercent = resist;
    }

    public int getLevel()
    {
	return level;
    }
    public float getHPPercent()
    {
	return hpPercent;
    }
    public float getAttackPercent()
    {
	return attackPercent;
    }
    public float getDefencePercent()
    {
	return defencePercent;
    }
    public float getMissPercent()
    {
	return missPercent;
    }
    public float getResistPercent()
    {
	return resistPercent;
    }

}
