/*
 * A spell that appears at the target point and fires once, when the time accumulated through
 * update reaches the config's trigger time. It hits whatever is around that point at that moment.
 */
package com.brarotra.fantasyland.battle.weapon.spellweapon;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;

public class SpellTimeWeapon extends SpellCommonWeapon
{
	protected float currentTime;
	
	public SpellTimeWeapon(BattleWeaponConfig.SpellWeaponConfig weaponConfig)
	{
		super(weaponConfig);
	}
	
	@Override
	public void start(Warrior source, SpellCommonConfig commonConfig, float sourceX, float sourceY, float targetX, float targetY)
	{
		super.start(source, commonConfig, sourceX, sourceY, targetX, targetY);
		// The parent start placed the weapon at the source, so it is moved here to the target
		// point.
		x = targetX;
		y = targetY;
		currentTime = 0;
	}

	@Override
	public void update(float elapsedTime)
	{
		currentTime += elapsedTime;
		// A triggerTime of zero or less fires on the first update.
		if (currentTime >= weaponConfig.triggerTime)
		{
			execute();
			finish();
		}
	}
}
