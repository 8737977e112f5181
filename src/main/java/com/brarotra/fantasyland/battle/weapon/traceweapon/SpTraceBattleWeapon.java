/*
 * Special trace weapons built on TraceBattleWeapon. The bolt and the ice bomb deal a fixed attack
 * value. The through weapons turn, after their first hit, into flat projectiles that sweep past
 * the enemy wall edge and attack everything within hitDistance along the way. All of them reuse
 * the base flight step and differ in when execute runs and what it does to warriors.
 */
package com.brarotra.fantasyland.battle.weapon.traceweapon;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;

public class SpTraceBattleWeapon
{
	public static class TraceBoltWeapon extends TraceBattleWeapon
	{
		private float attack;
		
		/**
		 * The attack value is fixed at construction; execute skips both bindSkill and tryToHit.
		 */
		public TraceBoltWeapon(float attack)
		{
			super(WarriorConfig.boltWeaponConfig);
			this.attack = attack;
		}
		
		@Override
		protected void initSpeedAndTime(float disX, float disY, float speed)
		{
			super.initSpeedAndTime(disX, disY, speed);
			// speedX was already computed from the unscaled time, so the extra 10% lets the bolt
			// fly past the target's x instead of timing out just short of it. For example, a 1.0s
			// flight becomes 1.1s.
			timeLeft *= 1.1f;
		}
		
		@Override
		protected void updateInternal(float elapsedTime)
		{
			if (target != null)
			{
				boolean hit = false;
				if (timeLeft <= 0)
					hit = true;
				else if (x >= target.getLeft() && x <= target.getRight())
					hit = true;
				if (hit)
				{
					execute();
					// Setting timeLeft to zero is what makes isFinished return true.
					timeLeft = 0;
				}	
			}
		}
		
		@Override
		public void execute()
		{
			target.damage(attack, Warrior.CriticalType.kNone, false);
			if (target.getWarriorStateListener() != null)
				target.getWarriorStateListener().onHitByTraceWeapon(getWeaponDeco());
		}
	}
	
	public static class TraceIceBombWeapon extends TraceBattleWeapon
	{
		private float attack;

		public TraceIceBombWeapon(float attack)
		{
			super(WarriorConfig.iceBombWeaponConfig);
			this.attack = attack;
		}
		
		@Override
		public void execute()
		{
			// At most three neighbours within 0.5 of the primary target are struck, in the order
			// getRoundFriends returns them. Walls among those first three are skipped, but they
			// still use up a slot.
			int count = 3;
			hitOnTarget(target);
			Warrior[] roundTargets = target.getRoundFriends(0.5f);
			if (roundTargets.length < 3)
				count = roundTargets.length;
			for (int i = 0; i < count; i++)
			{
				if (!roundTargets[i].isWall())
					hitOnTarget(roundTargets[i]);
			}
		}
		
		private void hitOnTarget(Warrior warrior)
		{
			warrior.damage(attack, Warrior.CriticalType.kNone, false);
			source.impactOnTarget(warrior);
			if (warrior.getWarriorStateListener() != null)
				warrior.getWarriorStateListener().onHitByTraceWeapon(getWeaponDeco());
		}
	}
	
	public static abstract class TraceThroughWeapon extends TraceBattleWeapon
	{
		protected float speedScale;
		/**
		 * Set by execute on the first hit; updateInternal reads it only after execute has cleared
		 * target.
		 */
		private Army targetArmy;
		protected float hitDistance = 0;

		public TraceThroughWeapon(BattleWeaponConfig.TraceWeaponConfig config)
		{
			super(config);
		}
		
		@Override
		public void update(float elapsedTime)
		{
			x += speedX * elapsedTime;
			y += speedY * elapsedTime + 0.5f * gravityY * elapsedTime * elapsedTime;
			speedY += gravityY * elapsedTime;
			if (weaponConfig.angleSpeed == 0)
				angle = (float)Math.atan(speedY / speedX);
			else
				angle += weaponConfig.angleSpeed * elapsedTime;
			timeLeft -= elapsedTime;

			updateInternal(elapsedTime);
		}
		
		@Override
		protected void updateInternal(float elapsedTime)
		{
			// Once execute clears target, the sweep below runs on every frame, so a warrior can be
			// attacked again on each frame it stays in range.
			super.updateInternal(elapsedTime);
			if (target == null)
			{
				Warrior[] targets = targetArmy.getRoundSpellTargets(x, y, hitDistance);
				for (Warrior target : targets)
					attackTarget(target);
			}
		}
		
		protected abstract void attackTarget(Warrior target);
		
		@Override
		public void execute()
		{
			attackTarget(target);
			targetArmy = target.getArmy();
			float selfWall = source.getArmy().getWallEdge();
			float otherWall = source.getArmy().getEnemy().getWallEdge();
			// The aim point lies 20% of the wall-to-wall gap beyond the enemy wall edge. Example:
			// selfWall 0, otherWall 10 and x 8 give disX 4, so the weapon moves right.
			float disX = 0.2f * (otherWall - selfWall) + otherWall - x;
			if (disX > 0)
				speedX = getConfigSpeed() * speedScale;
			else
				speedX = -getConfigSpeed() * speedScale;
			// disX and speedX share a sign, so timeLeft is positive. A disX of exactly zero takes
			// the negative branch, which gives timeLeft of zero, so the weapon is finished at
			// once.
			timeLeft = disX / speedX;
			speedY = gravityY = 0;
			// Clearing target turns off the base hit check and switches updateInternal into sweep
			// mode.
			target = null;
		}
	}
	
	public static class TraceThroughArrowWeapon extends TraceThroughWeapon
	{
		private float hurtPercetage;
	
		public TraceThroughArrowWeapon(BattleWeaponConfig.TraceWeaponConfig config, float hurtPercent)
		{
			super(config);
			hurtPercetage = hurtPercent;
			speedScale = 1;
		}
		
		@Override
		protected void attackTarget(Warrior target)
		{
			if (tryToHit(target))
			{
				int attackScale = 2;
				// Damage is a share of the target's current HP, passed through getDamage, capped
				// at twice the source's attack and never below 1. Example: HP 1000 at 0.1 gives
				// 100, and a source attack of 30 caps it at 60.
				float attack = target.getDamage(source.getAttackType(), target.getHp() * hurtPercetage);
				attack = Math.min(source.getAttack() * attackScale, attack);
				if (attack < 1)
					attack = 1;
				Warrior.CriticalType criticalType = Warrior.CriticalType.kNone;
				// A critical is only rolled against hurtable targets.
				if (target.isHurtAble())
					criticalType = source.getCriticalType(target);
				target.damage(attack, criticalType, false);
				if (target.getWarriorStateListener() != null)
					target.getWarriorStateListener().onHitByTraceWeapon(weaponDeco);
			}
		}	
	}
	
	public static class TraceThroughIceWeapon extends TraceThroughWeapon
	{
		private float attack;

		public TraceThroughIceWeapon(BattleWeaponConfig.TraceWeaponConfig config, float speedScale, float attack)
		{
			super(config);
			// A hitDistance of 1 gives the sweep a radius; the arrow keeps the default of zero.
			hitDistance = 1;
			this.attack = attack;
			this.speedScale = speedScale;
		}
		
		@Override
		public void execute()
		{
			super.execute();
			// The listener is told after the first hit, once the weapon has turned into a sweep.
			if (weaponListener != null)
				weaponListener.onHitFirstOne();
		}
		
		@Override
		protected void attackTarget(Warrior target)
		{
			if (tryToHit(target))
				target.damage(source, attack, false);
		}
	}
}
