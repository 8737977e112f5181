/*
 * Tracks timed combat effects on one warrior as a bitmask plus one Status object per effect, and
 * turns them into multipliers for attack, speed, armor and damage taken. Every public setter
 * routes through addStatus, which sets the bit and adds or refreshes a per-source entry; the
 * getters read summed values only while the bit is set. update must be called each tick with
 * elapsed seconds: it lets each active Status count down and clears the bit once no entry remains.
 * Battle heart bonuses live in a separate array set beside its flag.
 */
package com.brarotra.fantasyland.battle.warriors.status;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public class MagicStatus
{
	/**
	 * Each flag is a single bit, and its position in this array is also its index into
	 * statusesData, which is how addStatus, getValue and clearFlag find a flag's data by linear
	 * search.
	 */
	private static final int[] statusFlags = new int[] { 1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6,
		1 << 7, 1 << 8, 1 << 9, 1 << 10, 1 << 11, 1 << 12, 1 << 13 };
	public static final int AttackSpeedUp = statusFlags[0];
	public static final int Frozen = statusFlags[1];
	public static final int AddHp = statusFlags[2];
	public static final int Weak = statusFlags[3];
	public static final int Poison = statusFlags[4];
	public static final int AntiMagicAttack = statusFlags[5];
	public static final int Crazy = statusFlags[6];
	public static final int HealthSecond = statusFlags[7];
	public static final int NoMagicBuff = statusFlags[8];
	public static final int NoHealthObjectBuff = statusFlags[9];
	public static final int Zombie = statusFlags[10];
	public static final int AngelShield = statusFlags[11];
	public static final int BattleHeart = statusFlags[12];
	public static final int Voilence = statusFlags[13];

	private int statuses = 0;
	private Status[] statusesData = new Status[statusFlags.length];
	/**
	 * Attack, attack speed and move speed bonuses for battle heart; allocated on first use and
	 * read only while that flag is set, so it is non-null whenever the getters consult it.
	 */
	private float[] bhData;

	public float getAttackScale()
	{
		return 1 + getValue(Crazy) + getBH_Attack();
	}

	public float getAttackSpeedScale()
	{
		// With AttackSpeedUp 0.3, Crazy 0.4 and Frozen 0.9 the result is 1 + 0.3 + 0.2 - 0.7 =
		// 0.8, since Crazy counts half here and Frozen is capped at 0.7; no lower bound is
		// applied.
		return 1 + getValue(AttackSpeedUp) + getValue(Crazy) * 0.5f - getFrozen() + getBH_AttackSpeed();
	}

	public float getMoveSpeedScale()
	{
		return 1 - getFrozen() + getValue(Crazy) + getBH_MoveSpeed();
	}

	public float getArmorRate()
	{
		// Weak subtracts from full armor; the clamp makes a weak rate above 1 give 0 instead of a
		// negative rate.
		float armorRate = 1 - getValue(Weak);
		return Math.max(0, armorRate);
	}

	public float getBeAttackedRate(AttackType attackType)
	{
		float rate = 1;
		// Only magic attacks are reduced by AntiMagicAttack; every other attack type is taken at
		// rate 1.
		switch (attackType)
		{
		case magic:
			rate = 1 - getValue(AntiMagicAttack);
			break;

		default:
			break;
		}

		return rate;
	}

	public float getPoisonDamage()
	{
		return getValue(Poison);
	}

	public float getHealthRestore()
	{
		return getValue(HealthSecond);
	}

	public float getViolence()
	{
		return getValue(Voilence);
	}

	public void addHp(Warrior source, float delta)
	{
		// Lasts 0.2 seconds, so the delta is visible for only a few updates.
		addStatus(AddHp, source, 0.2f, delta);
	}

	public void attackSpeedUp(Warrior source, float speedScale)
	{
		addStatus(AttackSpeedUp, source, 0.8f, speedScale);
	}

	public void frozen(Warrior source, float duration, float speedScale)
	{
		addStatus(Frozen, source, duration, speedScale);
	}

	public void poision(Warrior source, float duration, float reduceHpPerSec)
	{
		addStatus(Poison, source, duration, reduceHpPerSec);
	}

	public void weak(Warrior source, float duration, float weakRate)
	{
		addStatus(Weak, source, duration, weakRate);
	}

	public void healthSecond(float duration, float data)
	{
		// A null source means every call here shares one entry, so a later call replaces the
		// earlier value and duration instead of stacking.
		addStatus(HealthSecond, null, duration, data);
	}

	public void antiMagicAttack(float anitiRate)
	{
		// A duration of -1 is the infinity marker in StatusDuration, so this entry never counts
		// down and stays until cleared or reset.
		addStatus(AntiMagicAttack, null, -1, anitiRate);
	}

	public void crazy(float rate)
	{
		addStatus(Crazy, null, 30, rate);
	}

	public void buffDisable(SpellBanHeroConfig.BanType type, float duration)
	{
		switch (type)
		{
		case magicBuff:
			addStatus(NoMagicBuff, null, duration, 0);
			// Banning magic buffs also drops any current attack speed boost at once rather than
			// waiting for it to expire.
			clearFlag(AttackSpeedUp);
			break;

		case healthItem:
			addStatus(NoHealthObjectBuff, null, duration, 0);
			break;

		default:
			break;
		}
	}

	public void zombie(float duration)
	{
		// All other effects are cleared first, so the zombie flag is the only active one
		// afterwards.
		reset();
		addStatus(Zombie, null, duration, 0);
	}

	public void angelShield(float duration)
	{
		addStatus(AngelShield, null, duration, 0);
	}

	public void voilence(float duration, float value)
	{
		addStatus(Voilence, null, duration, value);
	}

	public void battleHeart(float duration, float attack, float atkSpeed, float moveSpeed)
	{
		// Only the timing is kept in the Status (value 0); a second call overwrites the three
		// bonuses rather than adding to them.
		addStatus(BattleHeart, null, duration, 0);
		if (bhData == null)
			bhData = new float[3];
		bhData[0] = attack;
		bhData[1] = atkSpeed;
		bhData[2] = moveSpeed;
	}

	public void reset()
	{
		statuses = 0;
		for (Status statusData : statusesData)
			if (statusData != null)
				statusData.reset();
	}

	/**
	 * The flag must be exactly one of the constants: the search tests equality, so a combined mask
	 * or unknown value never matches and the index runs past the array.
	 */
	public void clearFlag(int flag)
	{
		statuses &= ~flag;
		int statusIndex = 0;
		while (flag != statusFlags[statusIndex])
			statusIndex++;

		Status statusData = statusesData[statusIndex];
		if (statusData != null)
			statusData.reset();
	}

	public int getStatus()
	{
		return statuses;
	}

	public boolean isCrazy()
	{
		return (statuses & Crazy) != 0;
	}

	public boolean isMagicBuffDisable()
	{
		return (statuses & NoMagicBuff) != 0;
	}

	public boolean isHealthItemBuffDisable()
	{
		return (statuses & NoHealthObjectBuff) != 0;
	}

	public boolean isZombie()
	{
		return (statuses & Zombie) != 0;
	}

	public boolean isAngelShieldOn()
	{
		return (statuses & AngelShield) != 0;
	}

	public boolean isBattleHeart()
	{
		return (statuses & BattleHeart) != 0;
	}

	public boolean isVoilence()
	{
		return (statuses & Voilence) != 0;
	}

	public void update(float elapsedTime)
	{
		if (statuses == 0)
			return;

		for (int i = 0; i < statusFlags.length; i++)
		{
			int flag = statusFlags[i];
			if ((statuses & flag) == 0)
				continue;
			// Status.update returns true once its last entry has expired, and then the flag is
			// dropped; the Status object stays in place for reuse by later addStatus calls.
			if (statusesData[i].update(elapsedTime))
				statuses &= ~flag;
		}
	}

	private float getFrozen()
	{
		// Caps the slow so freezing never removes more than 0.7 from a speed scale.
		return Math.min(getValue(Frozen), 0.7f);
	}

	private void addStatus(int status, Warrior source, float duration, float value)
	{
		statuses |= status;
		int statusIndex = 0;
		while (status != statusFlags[statusIndex])
			statusIndex++;

		Status statusData = statusesData[statusIndex];
		if (statusData == null)
		{
			statusData = new Status();
			statusesData[statusIndex] = statusData;
		}
		statusData.addStatusDuration(source, duration, value);
	}

	private float getValue(int status)
	{
		// The bit test guards the lookup: a set bit implies addStatus has already created the
		// Status at that index.
		if ((statuses & status) != 0)
		{
			int statusIndex = 0;
			while (status != statusFlags[statusIndex])
				statusIndex++;

			Status statusData = statusesData[statusIndex];
			return statusData.getValue();
		}
		else
			return 0;
	}

	private float getBH_Attack()
	{
		return isBattleHeart() ? bhData[0] : 0;
	}

	private float getBH_AttackSpeed()
	{
		return isBattleHeart() ? bhData[1] : 0;
	}

	private float getBH_MoveSpeed()
	{
		return isBattleHeart() ? bhData[2] : 0;
	}
}
