/*
 * A spell that flies from the source point toward the target point on a straight or gravity-arced
 * path and is stepped each frame by update. Depending on the config's hit type, it fires once on
 * arrival or on every frame of its flight.
 */
package com.brarotra.fantasyland.battle.weapon.spellweapon;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;

public class SpellSpeedWeapon extends SpellCommonWeapon
{
	protected float speedX;
	protected float speedY;
	protected float gravityY;
	protected float timeLeft;
	
	public SpellSpeedWeapon(BattleWeaponConfig.SpellWeaponConfig weaponConfig)
	{
		super(weaponConfig);
	}
	
	@Override
	public void start(Warrior source, SpellCommonConfig spellConfig, float sourceX, float sourceY, float targetX, float targetY)
	{
		super.start(source, spellConfig, sourceX, sourceY, targetX, targetY);
		x = sourceX;
		y = sourceY;
		// Flight time comes only from the horizontal distance at the config speed; the vertical
		// speed is then solved so the path ends at targetY.
		initWeaponSpeed(targetX - x, targetY - y, weaponConfig.speedInGrid);
	}
	
	private void initWeaponSpeed(float disX, float disY, float speed)
	{
		// Example: disX 6 at speed 4 gives 1.5s, so speedX is 4. With gravity, gravityY is 7 and
		// speedY is disY/1.5 - 5.25, so the arc starts upward and lands on the target after 1.5s.
		// The clamp keeps very near and very far targets between 0.2s and 3s.
		timeLeft = Math.abs(disX) / speed;
		if (timeLeft < 0.2f)
			timeLeft = 0.2f;
		else if (timeLeft > 3f)
			timeLeft = 3f;
		speedX = disX / timeLeft;
		if (weaponConfig.hasGravity)
			gravityY = Math.abs(speedX) * 1.75f;
		else
			gravityY = 0;
		speedY = disY / timeLeft - 0.5f * gravityY * timeLeft;
	}

	@Override
	public void update(float elapsedTime)
	{
		if (isFinished())
			return;
		x += speedX * elapsedTime;
		// This is the exact constant-acceleration step, so the end point does not depend on how
		// the frames split the time.
		y += speedY * elapsedTime + 0.5f * gravityY * elapsedTime * elapsedTime;
		speedY += gravityY * elapsedTime;
		timeLeft -= elapsedTime;
		
		// Check whether weapon hit the target
		switch (weaponConfig.hitType)
		{
		case hitOnTarget:
			if (timeLeft <= 0)
			{
				execute();
				finish();
			}
			break;
		// execute runs on every frame of the flight, so a warrior that stays near the path can be
		// hit on several frames.
		case hitWhenTouch:
			execute();
			if (timeLeft <= 0)
				finish();
			break;
		default:
			break;
		}
	}
}
