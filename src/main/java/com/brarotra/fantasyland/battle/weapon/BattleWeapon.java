/*
 * Base for attacks fired by a warrior: start binds the source and clears hit state, subclasses
 * drive execute and update each tick, and finish marks the weapon done for whoever polls
 * isFinished. tryToHit lets a subclass hit each warrior at most once per start. Position is stored
 * in engine coordinates and converted to screen space through the source's battle manager, so
 * getX, getY and getBattleManager need start to have run first.
 */
package com.brarotra.fantasyland.battle.weapon;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponListener;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.Warrior;

import java.util.HashSet;
import java.util.Set;

public abstract class BattleWeapon
{
	protected BattleWeaponListener weaponListener;
	protected Warrior source;
	protected boolean isFinished;
	protected float currentTime;
	protected float x;
	protected float y;
	protected BattleWeaponDeco weaponDeco;
	protected Set<Warrior> warriorsHited = new HashSet<Warrior>();

	public void start(Warrior source)
	{
		this.source = source;
		isFinished = false;
		// Clearing the hit set lets the same weapon object be reused for a new attack.
		warriorsHited.clear();
	}

	public abstract void execute();

	public void finish()
	{
		isFinished = true;
	}

	public boolean isFinished()
	{
		return isFinished;
	}

	public Warrior getSource()
	{
		return source;
	}

	public BattleManager getBattleManager()
	{
		return source.getBattleManager();
	}

	protected boolean tryToHit(Warrior target)
	{
		boolean hit = false;
		// True only on the first contact with a target since start; later contacts with it return
		// false.
		if (!warriorsHited.contains(target))
		{
			hit = true;
			warriorsHited.add(target);
		}

		return hit;
	}

	public float getX()
	{
		return source.getBattleManager().engineToScreenX(x);
	}

	public float getY()
	{
		return source.getBattleManager().engineToScreenY(y);
	}

	public float getAngle()
	{
		return 0;
	}

	public BattleWeaponDeco getWeaponDeco()
	{
		// Created lazily and cached, so every caller gets the same decorator for this weapon.
		if (weaponDeco == null)
			weaponDeco = new BattleWeaponDeco(this);
		return weaponDeco;
	}

	public WarriorDeco getWarriorDeco()
	{
		return source.getDecorator();
	}

	public abstract int getWeaponType();

	public void setWeaponListener(BattleWeaponListener listener)
	{
		this.weaponListener = listener;
	}

	public abstract void update(float elpaseTime);
}
