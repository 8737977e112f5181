/*
 * Runs a warrior's main attack skill. launchAsSkill rolls the attack ability's random effect and
 * picks one or several targets. For each target it either starts a trace weapon through the battle
 * manager or applies damage at once through excuteAction. excuteAction adds half-strength splash
 * when the splash radius is positive. initiate must run before getTargetType, canLaunchAsSkill or
 * excuteAction, since mainSkill is used without a null check; spells are never launched.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;
import com.brarotra.fantasyland.battle.weapon.traceweapon.SpTraceBattleWeapon;
import com.brarotra.fantasyland.battle.weapon.traceweapon.TraceBattleWeapon;

public final class SkillsConfig implements SkillExecutor
{
	public SkillConfig mainSkill;
	public Ability[] extraAbilities;
	private int spotsCount = 1;
	public BattleWeaponConfig.TraceWeaponConfig weaponConfig;
	private float splashDamageRadiusInGrid;

	public void initiate(SkillConfig mainSkill, Ability[] extraAbilities, BattleWeaponConfig.TraceWeaponConfig weaponConfig, int spotsCountPar, float splashDamageRadiusParInGrid)
	{
		this.mainSkill = mainSkill;
		this.extraAbilities = extraAbilities;
		this.weaponConfig = weaponConfig;
		spotsCount = spotsCountPar;
		splashDamageRadiusInGrid = splashDamageRadiusParInGrid;
	}

	@Override
	public boolean canLaunchAsSpell(Warrior source)
	{
		return false;
	}

	@Override
	public void launchAsSpell(Warrior source, float x, float y)
	{
		return;
	}

	@Override
	public void launchAsSkill(Warrior source, Ability attackAbility)
	{
		// Local copy, so a successful multipleAttack roll doubles the target count for this launch
		// only: spotsCount 3 becomes 6 and the field stays unchanged.
		int spots = spotsCount;
		Ability throughAttack = null;
		if (attackAbility != null)
		{
			final Ability.Type type = attackAbility.getType();
			switch (type)
			{
				case throughAttack:
					if (source.getRandom().randomBoolean(WarriorConfig.throughArrowRate))
						throughAttack = attackAbility;
					break;
				case throughIce:
					throughAttack = attackAbility;
					break;
				case multipleAttack:
					if (source.getRandom().randomBoolean(WarriorConfig.ninjaMutiRate))
						spots = spotsCount * 2;
					break;
				case groupheal:
				{
					// On success every non-wall friend within 0.5 grid is healed by the ability
					// value, and the return skips the normal attack; on failure a plain attack
					// follows.
					if (source.getRandom().randomBoolean(WarriorConfig.priestGroupHealRate))
					{
						Warrior[] friends = source.getRoundFriends(0.5f);
						if (friends.length != 0)
						{
							for (Warrior friend : friends)
							{
								if (!friend.isWall())
									friend.autoHp(attackAbility.getValue());
							}
						}
						if (source.getWarriorStateListener() != null)
						{
							source.getWarriorStateListener().onSpSkillLaunch();
						}
						return;
					}
					break;
				}
				case iceBomb:
				{
					// A 20% roll replaces the whole attack with one ice-bomb weapon aimed at the
					// current target; otherwise a normal attack follows.
					if (source.getRandom().randomBoolean(0.2f))
					{
						SpTraceBattleWeapon.TraceIceBombWeapon weapon = new SpTraceBattleWeapon.TraceIceBombWeapon(attackAbility.getValue());
						weapon.start(this, source, source.getAttackTarget());
						source.getBattleManager().addWeapon(weapon);
						return;
					}
					break;
				}
				default:
					break;
			}
		}
		// Spots of 0 or less launch nothing. With more than one, each warrior from
		// getNearestTargets(spots) gets its own launch, and an empty result falls back to the
		// current attack target.
		if (spots == 1)
			launch(source, source.getAttackTarget(), throughAttack);
		else if (spots > 1)
		{
			Warrior[] targets = source.getNearestTargets(spots);
			if (targets.length != 0)
			{
				for (Warrior warrior : targets)
				{
					launch(source, warrior, throughAttack);
				}
			}
			else
			{
				launch(source, source.getAttackTarget(), throughAttack);
			}
		}

		// Checked after launching: doubleAttack queues a follow-up only while the source's
		// attacked count is below 2 and a 20% roll passes.
		if (attackAbility != null)
		{
			final Ability.Type type = attackAbility.getType();
			switch (type)
			{
				case doubleAttack:
					if (source.getAttackedCount() < 2 && source.getRandom().randomBoolean(0.2f))
					{
						source.prepareNextAttack(0.2f);
					}
				break;
			}
		}

	}

	/**
	 * Without a weapon config the hit lands instantly at scale 1.0. throughAttack only ever holds
	 * a throughAttack or throughIce ability, so any non-arrow value builds the ice weapon, which
	 * also takes the source's attack.
	 */
	private void launch(Warrior source, Warrior target, Ability throughAttack)
	{
		if (weaponConfig != null)
		{
			TraceBattleWeapon weapon;
			if (throughAttack != null)
			{
				if (throughAttack.getType().equals(Ability.Type.throughAttack))
					weapon = new SpTraceBattleWeapon.TraceThroughArrowWeapon(weaponConfig, throughAttack.getValue());
				else
					weapon = new SpTraceBattleWeapon.TraceThroughIceWeapon(weaponConfig, throughAttack.getValue(), source.getAttack());
			}
			else
				weapon = new TraceBattleWeapon(weaponConfig);
			weapon.start(this, source, target);
			source.getBattleManager().addWeapon(weapon);
		}
		else
		{
			excuteAction(source, target, 1.0f);
		}
	}

	@Override
	public SkillConfig.TargetType getTargetType()
	{
		return mainSkill.getTargetType();
	}

	@Override
	public boolean canLaunchAsSkill(Warrior warrior)
	{
		if (mainSkill.getAbility().isExtraAbility())
			return false;
		return mainSkill.canLaunch(warrior);
	}

	/**
	 * Example: with attackScale 1.0 and a splash radius of 1.5, the target takes the full hit and
	 * each non-wall friend of the target within 1.5 grid takes scale 0.5. Splash runs only when
	 * the target is isAttackableSp, and a null neighbour array ends it.
	 */
	@Override
	public final void excuteAction(Warrior source, Warrior target, float attackScale)
	{
		internalExcuteAction(source, target, attackScale);
		if (isSplashDamage() && target.isAttackableSp())
		{
			Warrior[] targets = target.getRoundFriends(getSplashDamageRadiusInGrid());
			if (targets == null)
				return;
			for (Warrior warrior : targets)
			{
				if (!warrior.isWall())
					internalExcuteAction(source, warrior, attackScale * 0.5f);
			}
		}
	}

	private void internalExcuteAction(Warrior source, Warrior target, float attackScale)
	{
		float attack = mainSkill.getAttack(source, target);
		mainSkill.excuteAction(source, target, attack * attackScale);
	}

	public BattleWeaponConfig.TraceWeaponConfig getWeaponConfig()
	{
		return weaponConfig;
	}

	public SkillConfig getSkill()
	{
		return mainSkill;
	}

	public Ability[] getExtraAbilities()
	{
		return extraAbilities;
	}

	/**
	 * True only for exactly one extra ability that is the same object as the main skill's ability,
	 * compared by reference.
	 */
	public boolean isOnlyOneExtraAbility()
	{
		if (extraAbilities == null)
			return false;
		if (extraAbilities.length == 1)
		{
			if (mainSkill.getAbility() == extraAbilities[0])
				return true;
		}
		return false;
	}

	public boolean isSplashDamage()
	{
		return splashDamageRadiusInGrid > 0;
	}

	public float getSplashDamageRadiusInGrid()
	{
		return splashDamageRadiusInGrid;
	}

	public int getSpotsCount()
	{
		return spotsCount;
	}
}
