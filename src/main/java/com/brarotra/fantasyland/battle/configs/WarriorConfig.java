/*
 * Holds one unit type's combat stats, size, category and skill executor, plus static tuning values
 * shared by every unit, such as the proc chances SkillsConfig rolls. Category and target-type
 * checks derive from category and skillExecutor. getCopy builds a new instance whose primitive
 * fields can change without affecting the source, while the spells array and executor stay shared
 * references.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;
import com.brarotra.fantasyland.items.GlobalType;

public final class WarriorConfig
{
	public float attackTotalTime = 1.0f;
	/**
	 * Computed once when the object is built, 1.0 × 0.66 = 0.66. Assigning attackTotalTime later
	 * does not update it, so the two must be set together.
	 */
	public float attackDoTime = attackTotalTime * 0.66f;

	public int type;
	public GlobalType globalType;
	public Category category;

	public int level;
	public int gridWidth;
	public int gridHeight;
	public float moveSpeedInGrid;

	public ArmorType armorType;
	public AttackType attackType;
	public float hp;
	public float attack;
	public float armor;
	public float critical;
	public float attackRangeXInGrid;
	public float attackRangeYInGrid;

	public float shoot;
	public float miss;

	public float criticalRate;
	public float missRate;
	public float shootRate;
	public float frozenRate;
	public float faintRate;
	public float stoneRate;
	public float weakRate;
	public float resistRate;

	/**
	 * Static, so each value is global to all warrior configs and a change affects every unit at
	 * once. throughArrowRate, ninjaMutiRate and priestGroupHealRate are the chances SkillsConfig
	 * rolls for its ability effects.
	 */
	public static float boltArrowCD = 12f;
	public static float angelShieldCD = 10.5f;
	public static float throughArrowRate = 0.15f;
	public static BattleWeaponConfig.TraceWeaponConfig boltWeaponConfig;
	public static BattleWeaponConfig.TraceWeaponConfig iceBombWeaponConfig;
	public static float ninjaMutiRate = 0.3f;
	public static float priestGroupHealRate = 0.2f;
	public static float Sparta_BattleHeartLife = 0.3f;
	public static float reduceSpeedDuration = 0.5f;

	public static float dieDuration = 3f;
	public static float DefaultSpellDuration = 1.2f;

	/**
	 * No initializer, so these stay 0 until assigned elsewhere.
	 */
	public static float frozenDuration;
	public static float poisionDuration;
	public static float faintDuration;
	public static float stoneDuration;
	public static float weakDuration;
	public static float zombieDuration;

	public static float hurtDuration = 0.3f;
	public static float CriticalNormalScale = 2f;
	public static float CriticalHightScale = 3f;

	public static float frozenEffect;
	public static float frozenHeroRate;
	public static float weakEffect;
	public static float rushDuration;
	public static float soldierHitHeroEffect;

	public SkillExecutor skillExecutor;

	public SpellConfig[] spells;
	public float spellDuration;

	public float realRate;
	public float voilenceRate;
	public float blockRate;

	public WarriorConfig()
	{

	}

	/**
	 * Field initializers run first, then every listed field is overwritten, so the copied
	 * attackDoTime replaces the 0.66 default.
	 */
	public WarriorConfig(WarriorConfig o)
	{
		attackTotalTime = o.attackTotalTime;
		attackDoTime = o.attackDoTime;

		type = o.type;
		globalType = o.globalType;
		category = o.category;

		level = o.level;
		gridWidth = o.gridWidth;
		gridHeight = o.gridHeight;
		moveSpeedInGrid = o.moveSpeedInGrid;

		armorType = o.armorType;
		attackType = o.attackType;
		hp = o.hp;
		attack = o.attack;
		armor = o.armor;
		critical = o.critical;
		attackRangeXInGrid = o.attackRangeXInGrid;
		attackRangeYInGrid = o.attackRangeYInGrid;

		shoot = o.shoot;
		miss = o.miss;

		criticalRate = o.criticalRate;
		missRate = o.missRate;
		shootRate = o.shootRate;
		frozenRate = o.frozenRate;
		faintRate = o.faintRate;
		stoneRate = o.stoneRate;
		weakRate = o.weakRate;
		resistRate = o.resistRate;

		skillExecutor = o.skillExecutor;

		spells = o.spells;
		spellDuration = o.spellDuration;
	}

	/**
	 * Returns null when there is no executor or it is another SkillExecutor implementation.
	 */
	public SkillsConfig getSkillsConfig()
	{
		if (skillExecutor != null && skillExecutor instanceof SkillsConfig)
		{
			return (SkillsConfig) skillExecutor;
		}

		return null;
	}

	public void setSize(int widthInGrid, int heightInGrid)
	{
		gridWidth = widthInGrid;
		gridHeight = heightInGrid;
	}

	/**
	 * Category must be set before any of these checks, since equals is called on it.
	 */
	public boolean isSoldier()
	{
		return category.equals(Category.Soldier);
	}

	public boolean isHero()
	{
		return category.equals(Category.Hero);
	}

	public boolean isWall()
	{
		return category.equals(Category.Wall);
	}

	public boolean isBlock()
	{
		return category.equals(Category.Block);
	}

	public boolean isTrap()
	{
		return category.equals(Category.Trap);
	}

	/**
	 * These three need a skill executor: without one getTargetType returns null and the equals
	 * call throws NullPointerException.
	 */
	public boolean isSupportType()
	{
		return getTargetType().equals(SkillConfig.TargetType.self);
	}

	public boolean isAllType()
	{
		return getTargetType().equals(SkillConfig.TargetType.all);
	}

	public boolean isEnmeyType()
	{
		return getTargetType().equals(SkillConfig.TargetType.enemy);
	}

	public SkillConfig.TargetType getTargetType()
	{
		return skillExecutor != null ? skillExecutor.getTargetType() : null;
	}

	public WarriorConfig getCopy()
	{
		return new WarriorConfig(this);
	}

	public enum Category
	{
		Soldier, Hero, Wall, Block, Trap;
	}

	/**
	 * A config without an executor can never launch.
	 */
	public boolean canLaunch(Warrior warrior)
	{
		return skillExecutor != null ? skillExecutor.canLaunchAsSkill(warrior) : false;
	}
}
