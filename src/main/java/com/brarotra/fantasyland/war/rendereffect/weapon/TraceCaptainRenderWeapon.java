/*
 * Renders a homing projectile as a looping spine skeleton with a grey-tinted particle trail that
 * follows a battle weapon decorator. create reuses a pooled instance or constructs one, and the
 * constructor builds the skeleton, both fly animations and the particle effect once. setData then
 * resets the item for a new weapon and registers it as that weapon's listener, so the first hit
 * switches the skeleton from animation 1 to animation 2. render draws until the decorator reports
 * finished and then finishes the item.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponListener;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.configs.war.TraceRenderWeaponConfig;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.ParticleEffect;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class TraceCaptainRenderWeapon extends RecycleRenderItem implements BattleWeaponListener
{
	public static int EffectID = RecycleRenderItemHelper.allocateId();

	private SpineSkeleton weaponSkeleton;
	private SpineAnimation flyAnimation1;
	private SpineAnimation flyAnimation2;
	private SpineAnimation currentAnimation;
	protected boolean isLeft;
	protected ParticleEffect particleEffect;

	protected float renderX;
	protected float renderY;
	private BattleWeaponDeco weaponDeco;

	public static TraceCaptainRenderWeapon create()
	{
		TraceCaptainRenderWeapon weaponItem = (TraceCaptainRenderWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
		if (weaponItem == null)
			weaponItem = new TraceCaptainRenderWeapon();
		return weaponItem;
	}

	public TraceCaptainRenderWeapon()
	{
		itemID = EffectID;
		weaponSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_guiiceball, isLeft, true);
		flyAnimation1 = weaponSkeleton.createAnimation("1");
		flyAnimation1.setLoop(true);
		flyAnimation2 = weaponSkeleton.createAnimation("2");
		flyAnimation2.setLoop(true);
		weaponSkeleton.setScale(1.2f);
		particleEffect = new ParticleEffect(R.array.altas8_dragonfire_2, 0.4f, WarManager.GridSize * 2);
		particleEffect.setTailColor(0.5f, 0.5f, 0.5f);
	}

	public void setData(BattleWeaponDeco newData, TraceRenderWeaponConfig renderConfig)
	{
		super.start();
		this.isLeft = newData.getSource().isLeftSide();
		weaponDeco = newData;
		// Starting again on the first loop matters because a recycled item may still hold the
		// second animation from its last hit.
		currentAnimation = flyAnimation1;
		currentAnimation.play();
		particleEffect.reset();
		particleEffect.setActive(true);
		newData.getInternalItem().setWeaponListener(this);
	}

	@Override
	public void render(GL10 gl, float seconds)
	{
		renderX = weaponDeco.getX();
		// Both the skeleton and the trail are placed half a grid below the decorator's position.
		renderY = weaponDeco.getY() - WarManager.GridSize / 2;
		if (!weaponDeco.isFinished())
		{
			particleEffect.setPosition(renderX, renderY, 0, 0);
			particleEffect.update(seconds);
			currentAnimation.update(seconds);
			weaponSkeleton.setPosition(renderX, renderY);
			weaponSkeleton.render(gl, seconds);
		}
		else
			finish();
	}

	/**
	 * Called by the logic weapon through the listener registered in setData. It swaps to the
	 * second looping animation for the rest of the flight, and that animation stays until the next
	 * setData.
	 */
	@Override
	public void onHitFirstOne()
	{
		currentAnimation = flyAnimation2;
		currentAnimation.play();
	}

	@Override
	public void finish()
	{
		super.finish();
	}
}
