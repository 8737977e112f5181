/*
 * Draws a falling spell projectile as a spine skeleton with a particle tail, then hands off to a
 * ground explosion. startWeapon reuses a pooled instance or builds one with its skeleton, then
 * calls start. start picks the level from the weapon type, aims the skeleton by side and registers
 * the item with the render manager. Each frame, render follows the decorator's position until it
 * reports finished, triggers the explosion once, and then finishes the item on the next frame.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.ParticleEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class TopButtomWeapon extends SpellRenderWeapon
{
	/**
	 * Subtracted from the logic weapon type to get the level index, so types 10 to 12 give indices
	 * 0 to 2, matching the three tail resources and the attachment indices.
	 */
	private static final int WeaponID = 10;

	public static int EffectID = RecycleRenderItemHelper.allocateId();

	private static final int[] ParticleTailResArray = { R.array.altas8_fireball_pati, R.array.altas8_fireball_patilevel2, R.array.altas8_fireball_patilevel3 };

	private SpineSkeleton skeleton;
	private SpineAnimation animation;
	private ParticleEffect tailParticleEffect;
	private int weaponIndex;
	private boolean showExplode;

	public static void startWeapon(SpellCommonWeapon logicWeapon)
	{
		TopButtomWeapon renderWeapon = (TopButtomWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
		if (renderWeapon == null)
			renderWeapon = createWeapon();
		renderWeapon.start(logicWeapon);
	}

	private static TopButtomWeapon createWeapon()
	{
		TopButtomWeapon newWeapon = new TopButtomWeapon();
		newWeapon.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_forwardball, false, true);
		newWeapon.animation = newWeapon.skeleton.createDefaultAnimation();
		newWeapon.animation.setLoop(false);
		newWeapon.skeleton.setScale(1.2f);
		return newWeapon;
	}

	public TopButtomWeapon()
	{
		itemID = EffectID;
	}

	@Override
	public void start(SpellCommonWeapon logicWeapon)
	{
		super.start(logicWeapon);
		weaponIndex = logicWeapon.getWeaponType() - WeaponID;
		animation.reset(false);
		animation.play();
		// Angles are in radians: 60 degrees (about 1.047) for the left side and 120 degrees (about
		// 2.094) for the right.
		float angle = isLeftSide ? (float) Math.PI * 60 / 180 : (float) Math.PI * 120 / 180;
		skeleton.setAngle(angle);
		tailParticleEffect = new ParticleEffect(ParticleTailResArray[weaponIndex], 0.6f, WarManager.GridSize);
		tailParticleEffect.reset();
		tailParticleEffect.setActive(true);

		showExplode = false;
		// Forcing the same attachment index on every drawn bone selects the art for this level.
		for (SpineBone spineBone : skeleton.allDrawBones)
			spineBone.setAttachIndexForce(weaponIndex);
		updatePosition();
		RecycleItemRenderManager.instance.addRenderEffect(this);
	}

	@Override
	public void render(GL10 gl, float seconds)
	{
		if (!weaponDeco.isFinished())
		{
			updatePosition();
			tailParticleEffect.update(seconds);
			animation.update(seconds);
			skeleton.render(gl, seconds);
		}
		else if (!showExplode)
		{
			// The fourth argument grows by 0.1 per level, so index 2 passes 0.75.
			SpineEffectHelper.startExplodeGroundEffect(weaponDeco.getX(), weaponDeco.getY(), 0.05f, 0.55f + weaponIndex * 0.1f, weaponIndex);
			showExplode = true;
		}
		else
			finish();
	}

	private void updatePosition()
	{
		float x = weaponDeco.getX();
		float y = weaponDeco.getY();
		tailParticleEffect.setPosition(x, y, 0, 0);
		skeleton.setPosition(x, y);
	}
}
