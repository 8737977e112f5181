/*
 * A projectile fired by one warrior at another. start places it at the source's offset position
 * and solves a gravity arc to the target. update advances the position and angle and asks
 * updateInternal whether the target has been reached or passed. execute applies the bound skill,
 * then either hops to the next friend behind the target with reduced power, drops down after the
 * last bounce, or finishes. The weapon counts as finished whenever timeLeft is zero or less.
 */
package com.brarotra.fantasyland.battle.weapon.traceweapon;

import com.brarotra.fantasyland.battle.configs.SkillsConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeapon;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;

public class TraceBattleWeapon extends BattleWeapon
{
	public BattleWeaponConfig.TraceWeaponConfig weaponConfig;
	protected Warrior target = null;
	protected float speedX;
	protected float speedY;
	protected float gravityY;
	protected float timeLeft;
	protected float angle;
	protected float attackScale;
	protected SkillsConfig bindSkill;
	protected boolean bounce;
	protected int bounceCount;
	
	public TraceBattleWeapon(BattleWeaponConfig.TraceWeaponConfig weaponConfig)
	{
		this.weaponConfig = weaponConfig;
	}
	
	public void start(SkillsConfig bindSkill, Warrior source, Warrior target)
	{
		super.start(source);
		this.bindSkill = bindSkill;
		bounceCount = weaponConfig.bounceCount;
		// This flag is fixed at start; it tells execute whether to end with finishBounce or a
		// plain finish.
		bounce = bounceCount > 1;
		attackScale = 1;
		float x = source.getX();
		// offsetX is mirrored for right-side warriors.
		this.x = (source.isLeftSide() ? weaponConfig.offsetX : -weaponConfig.offsetX) + x;
		y = source.getY() + weaponConfig.offsetY;
		angle = 0;
		flyToTarget(target);
	}

	@Override
	public int getWeaponType()
	{
		return weaponConfig.type;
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
	
	protected void updateInternal(float elapsedTime)
	{
		if (target != null)
		{
			if (timeLeft <= 0)
				execute();
			else
			{
				boolean hit = false;
				// A left-side target is reached once x drops below its left edge, and a right-side
				// target once x passes its right edge. Running out of time triggers execute
				// anyway.
				if (target.isLeftSide())
				{
					if (x < target.getLeft())
						hit = true;	
				}
				else if (x > target.getRight())
					hit = true;
				
				if (hit)
					execute();
			}	
		}
	}
	
	protected void initSpeedAndTime(float disX, float disY, float speed)
	{
		// Example: disX -4 at speed 8 gives 0.5s, so speedX is -8, gravityY is 16 and speedY is
		// disY/0.5 - 4.
		timeLeft = Math.abs(disX) / speed;
		if (timeLeft < 0.2f)
			timeLeft = 0.2f;
		else if (timeLeft > 3f)
			timeLeft = 3f;
		speedX = disX / timeLeft;
		gravityY = Math.abs(speedX) * 2;
		speedY = disY / timeLeft - 0.5f * gravityY * timeLeft;
	}
	
	private void flyToTarget(Warrior target)
	{
		this.target = target;
		float disX = target.getX() - x;
		float disY = 0;
		// Walls are aimed at the projectile's own height.
		if(!target.isWall())
			disY = target.getY() - y;
		initSpeedAndTime(disX, disY, weaponConfig.speedInGrid);
	}

	@Override
	public void execute()
	{
		if (tryToHit(target))
		{
			bindSkill.excuteAction(source, target, attackScale);
			if (target.getWarriorStateListener() != null)
				target.getWarriorStateListener().onHitByTraceWeapon(getWeaponDeco());
		}
		// Each execute uses up one bounce and scales the power for the next hit; a powerFactor of
		// 0.8 gives 1, 0.8 and then 0.64.
		bounceCount--;
		attackScale *= weaponConfig.powerFactor;
		Warrior target = null;
		// A blocking target ends the chain. Otherwise the next target is the nearest friend behind
		// it within half the source's attack range.
		if (bounceCount > 0 && !this.target.isBlock())
			target = this.target.getBackwardNearestFriend(source.getAttackRangeX() * 0.5f);
		if (target == null)
		{
			if (bounce)
				finishBounce();
			else
				finish();
		}
		else
			bounce(target);
	}
	
	private void bounce(Warrior target)
	{
		float disY = 0;
		float disX = target.getX() - x;
		timeLeft = 0.5f;
		speedX = disX / timeLeft;
		// A fixed 0.5s hop at the same height: with speedY set to -g*t/2, the arc returns to the
		// starting y.
		speedY = disY / timeLeft - gravityY * timeLeft * 0.5f;
		this.target = target;
	}
	
	private void finishBounce()
	{
		float bounceOffset = 1f;
		float bounceX = source.isLeftSide() ? x + bounceOffset : x - bounceOffset;
		// target still holds the last warrior hit, so its bottom is read here before it is cleared
		// below.
		float targetY = target.getBottom();
		float disX = bounceX - x;
		float disY = targetY - y;
		timeLeft = 0.6f;
		speedX = disX / timeLeft;
		speedY = disY / timeLeft - gravityY * timeLeft * 0.5f;
		// With target null the hit checks stop, the 0.6s drop ends by timeout, and a zero
		// bounceCount makes isBounceEnd return true.
		target = null;
		bounceCount = 0;
	}
	
	protected float getConfigSpeed()
	{
		return weaponConfig.speedInGrid;
	}
	
	@Override
	public float getAngle()
	{
		return angle;
	}
	
	@Override
	public boolean isFinished()
	{
		return timeLeft <= 0;
	}
	
	@Override
	public void finish()
	{
		timeLeft = 0;
	}
	
	public boolean isBounceEnd()
	{
		return bounce && bounceCount == 0;
	}
	
	public BattleWeaponConfig.TraceWeaponConfig getWeaponConfig()
	{
		return weaponConfig;
	}
}
