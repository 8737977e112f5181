/*
 * Base for spell weapons. start records the caster through BattleWeapon, places the weapon at the
 * source point and keeps the spell config. execute then collects warriors around the current x and
 * y from the army the spell config picks, and applies the spell action at full scale to each
 * warrior that passes tryToHit. Subclasses move x and y and decide when execute runs.
 */
package com.brarotra.fantasyland.battle.weapon.spellweapon;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeapon;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;

public abstract class SpellCommonWeapon extends BattleWeapon
{
	protected SpellCommonConfig spellConfig;
	protected BattleWeaponConfig.SpellWeaponConfig weaponConfig;
	
	public SpellCommonWeapon(BattleWeaponConfig.SpellWeaponConfig weaponConfig)
	{
		this.weaponConfig = weaponConfig;
	}
	
	public void start(Warrior source, SpellCommonConfig spellConfig, float sourceX, float sourceY, float targetX, float targetY)
	{
		super.start(source);
		x = sourceX;
		y = sourceY;
		// execute and getAffectRange both read spellConfig, so start must run before either of
		// them.
		this.spellConfig = spellConfig;
	}

	@Override
	public int getWeaponType()
	{
		return weaponConfig.type;
	}
	
	public float getAffectRange()
	{
		return spellConfig.affectRangeInGrid;
	}

	@Override
	public void execute()
	{
		Warrior[] targets;
		// throughHit spells use the round target lookup with a fixed 0.5 passed alongside the
		// affect range, and every other launch type uses the round spell target lookup.
		if (spellConfig.launchType == SpellCommonConfig.LaunchType.throughHit)
			targets = spellConfig.getTargetArmy(source).getWarriorsRoundTargetXY(x, y, 0.5f, getAffectRange());
		else
			targets = spellConfig.getTargetArmy(source).getRoundSpellTargets(x, y, getAffectRange());
		for (Warrior target : targets)
		{
			if (tryToHit(target))
				spellConfig.excuteAction(source, target, 1f);
		}
	}
	
	public BattleWeaponConfig.SpellWeaponConfig getWeaponConfig()
	{
		return weaponConfig;
	}
}
