/*
 * Plays a one-shot Spine animation that shows a resource icon next to a signed number of up to
 * five digits. create builds the skeleton and caches the sign bone, the five digit bones and the
 * picture bone. start positions the skeleton and calls setData, which picks the icon and the
 * digits. render advances the animation each frame and calls finish once update returns false.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;

import javax.microedition.khronos.opengles.GL10;

public class ResourceIconNumberEffect extends SpineEffect
{
	/**
	 * Shared id that create stamps on every instance's itemID.
	 */
	public static int EffectID = RecycleRenderItemHelper.allocateId();
	private static final int MaxBoneCount = 5;
	private SpineBone symbolBone;
	private SpineBone[] numberBones = new SpineBone[MaxBoneCount];
	private SpineBone itemBone;

	public static ResourceIconNumberEffect create()
	{
		ResourceIconNumberEffect numerEffect = new ResourceIconNumberEffect();
		numerEffect.itemID = EffectID;

		numerEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_resource_update, false, true);
		numerEffect.animation = numerEffect.skeleton.createDefaultAnimation();
		numerEffect.animation.setLoop(false);
		numerEffect.animation.play();

		numerEffect.symbolBone = numerEffect.skeleton.findBone("0");
		// Bones named "1" to "5" are the digit slots; slot 0 holds the leftmost digit.
		for (int i = 0; i < MaxBoneCount; i++)
			numerEffect.numberBones[i] = numerEffect.skeleton.findBone(String.valueOf(i + 1));
		numerEffect.itemBone = numerEffect.skeleton.findBone("picture");
		return numerEffect;
	}

	/**
	 * Types other than m_stone and honor fall back to attachment 0.
	 */
	private static int getItemAttachIndex(GlobalType itemType)
	{
		switch (itemType)
		{
			case m_stone:
				return 2;
			case honor:
				return 1;
			default:
				return 0;
		}
	}

	public void start(float x, float y, GlobalType itemType, int data)
	{
		super.start();
		skeleton.setPosition(x, y);
		setData(itemType, data);
	}

	public void setData(GlobalType itemType, int data)
	{
		itemBone.setAttachIndexForce(getItemAttachIndex(itemType));
		// Hide every digit first, so digits left over from an earlier, longer value do not stay
		// visible.
		for (SpineBone bone : numberBones)
			bone.setAcitve(false);

		boolean isNegetive = data < 0;
		data = Math.abs(data);
		int numberCount = MathUtils.getDigitCount(data);
		// Only the lowest five digits are shown: 123456 fills slots 0 to 4 with 2, 3, 4, 5, 6 and
		// displays 23456.
		if (numberCount > MaxBoneCount)
			numberCount = MaxBoneCount;

		// Fill digits from the last bone backwards, least significant digit first
		for (int i = numberCount - 1; i >= 0; i--)
		{
			int digit = data % 10;
			data /= 10;
			numberBones[i].setAcitve(true);
			numberBones[i].setAttachIndexForce(digit);
		}

		symbolBone.setAttachIndexForce(isNegetive ? 1 : 0);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The frame that ends the animation is not drawn; finish runs instead.
		if (animation.update(elapsedTime))
			skeleton.render(gl, elapsedTime);
		else
			finish();
	}
}
