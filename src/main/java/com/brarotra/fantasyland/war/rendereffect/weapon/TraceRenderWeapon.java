/*
 * Renders a traced battle weapon as an optional sprite and an optional particle trail that follow
 * its decorator. A pooled instance from createTraceRenderWeapon is filled by one of two setData
 * overloads, and the four-argument one also builds a side-mirrored sprite and a vertical offset.
 * Each frame, render fades the sprite and drops the trail once the weapon's bounce has ended, and
 * finishes the item when the decorator is finished. finish clears both visuals and, for ice bombs,
 * starts an ice explosion at the last drawn position.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.weapon.traceweapon.TraceBattleWeapon;
import com.brarotra.fantasyland.configs.war.TraceRenderWeaponConfig;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.ParticleEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class TraceRenderWeapon extends RecycleRenderItem
{
	private final static int IceBomb = 19;

	public static int EffectID = RecycleRenderItemHelper.allocateId();

	protected boolean isLeft;
	protected float renderX;
	protected float renderY;
	protected float imageAngle;
	private float offsetY;
	private TraceBattleWeapon weapon;
	private BattleWeaponDeco weaponDeco;
	protected Sprite2D weaponImage;
	protected ParticleEffect particleEffect;
	protected float imageAlpha = 1.0f;

	public static TraceRenderWeapon createTraceRenderWeapon()
	{
		TraceRenderWeapon weaponItem = (TraceRenderWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
		if (weaponItem == null)
			weaponItem = new TraceRenderWeapon();
		return weaponItem;
	}

	public TraceRenderWeapon()
	{
		itemID = EffectID;
	}

	public void setData(BattleWeaponDeco newData, TraceRenderWeaponConfig renderConfig, int texID, float texScale)
	{
		super.start();
		isLeft = newData.getSource().isLeftSide();
		weaponDeco = newData;
		weapon = (TraceBattleWeapon) weaponDeco.getInternalItem();
		// A zero particle resource means the config has no trail.
		if (renderConfig.particleResID != 0)
		{
			particleEffect = new ParticleEffect(renderConfig.particleResID, renderConfig.particleLife, renderConfig.size);
			particleEffect.reset();
			particleEffect.setActive(true);
		}
		if (texID != 0)
		{
			weaponImage = new Sprite2D();
			weaponImage.setTexId(texID);
			weaponImage.setSizeByPixelScale(texScale);
		}

		if (weaponImage != null)
		{
			// Right-side sprites are mirrored on x, so the same texture is flipped horizontally
			// for that side.
			if (!isLeft)
				weaponImage.setMappingType(SpriteRects.InverseX);
			else
				weaponImage.setMappingType(SpriteRects.NoInverse);
		}

		imageAlpha = 1;
		// The config offset is in grid units minus one grid, so 1 gives no shift and 2 shifts y by
		// one GridSize.
		offsetY = weapon.getWeaponConfig().offsetY * WarManager.GridSize - WarManager.GridSize;
	}

	public void setData(BattleWeaponDeco newData, TraceRenderWeaponConfig renderConfig)
	{
		super.start();
		weaponDeco = newData;
		weapon = (TraceBattleWeapon) weaponDeco.getInternalItem();
		weaponImage = null;
		isLeft = newData.getSource().isLeftSide();
		if (renderConfig.particleResID != 0)
		{
			particleEffect = new ParticleEffect(renderConfig.particleResID, renderConfig.particleLife, renderConfig.size);
			particleEffect.reset();
			particleEffect.setActive(true);
		}
	}

	@Override
	public void render(GL10 gl, float seconds)
	{
		// Once the bounce has ended, alpha drops by 1.3 per second, so from 1 it reaches zero
		// after about 0.77 seconds; the trail is dropped at once.
		if (weapon.isBounceEnd())
		{
			imageAlpha -= seconds * 1.3f;
			if (weaponImage != null)
				weaponImage.setColor(imageAlpha);
			particleEffect = null;
		}
		renderX = weaponDeco.getX();
		renderY = weaponDeco.getY() + offsetY;
		imageAngle = weaponDeco.getAngle();

		if (!weaponDeco.isFinished())
		{
			if (particleEffect != null)
			{
				particleEffect.setPosition(renderX, renderY, 0, 0);
				particleEffect.update(seconds);
			}
			if (weaponImage != null)
			{
				weaponImage.setPosition(renderX, renderY, imageAngle);
				weaponImage.render(seconds);
			}
		}
		else
			finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		particleEffect = null;
		weaponImage = null;
		// renderX and renderY hold the position from the last render call, so the explosion
		// appears where the weapon was last drawn.
		if (weapon.getWeaponType() == IceBomb)
			SpineEffectHelper.startIceExplode(renderX, renderY);
	}
}
