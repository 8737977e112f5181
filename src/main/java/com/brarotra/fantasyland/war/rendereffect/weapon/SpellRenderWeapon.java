/*
 * Base for pooled spell effects: start restarts the recycled item, then caches the logic weapon,
 * its display decorator and the owning warrior's side for subclasses to read while rendering.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;

public abstract class SpellRenderWeapon extends RecycleRenderItem
{
	protected boolean isLeftSide;
	protected SpellCommonWeapon weapon;
	protected BattleWeaponDeco weaponDeco;

	public void start(SpellCommonWeapon weapon)
	{
		super.start();
		this.weapon = weapon;
		weaponDeco = weapon.getWeaponDeco();
		isLeftSide = this.weapon.getWarriorDeco().isLeftSide();
	}
}
