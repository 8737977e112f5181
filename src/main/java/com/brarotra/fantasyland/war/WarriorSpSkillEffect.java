/*
 * Plays a one-shot Spine effect over a warrior of type priest2, shaman2 or archangel2. The
 * constructor picks the skeleton and scale by type, activeEffect restarts the animation, and
 * render draws it each frame at the warrior's x and a cached y until the animation ends. Other
 * types leave skeleton and animation null, so callers check isSpSkillWarriorType first.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class WarriorSpSkillEffect
{
	private boolean isActive;

	public static boolean isSpSkillWarriorType(GlobalType warriorType)
	{
		switch (warriorType)
		{
		case priest2:
		case shaman2:
		case archangel2:
			return true;
		default:
			return false;
		}
	}

	/**
	 * -1 means not computed yet; a real position of exactly -1 would be recomputed on every call.
	 */
	private float effectY = -1;
	private RenderableWarrior renderWarrior;
	private SpineSkeleton skeleton;
	private SpineAnimation animation;

	public WarriorSpSkillEffect(RenderableWarrior renderWarrior)
	{
		this.renderWarrior = renderWarrior;
		switch (renderWarrior.getType())
		{
		case priest2:
			skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_priestblood, false, true);
			skeleton.setScale(1.4f);
			animation = skeleton.createDefaultAnimation();
			break;
		case shaman2:
			skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_shamanflash, false, true);
			animation = skeleton.createDefaultAnimation();
			skeleton.setScale(1.5f);
			break;
		case archangel2:
			skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_archangel_skill, false, true);
			animation = skeleton.createDefaultAnimation();
			skeleton.setScale(0.75f);
			break;
		}
	}

	public void activeEffect()
	{
		isActive = true;
		animation.reset(false);
		animation.play();
	}

	public void render(GL10 gl, float elapsedTime)
	{
		if (isActive)
		{
			skeleton.setPosition(renderWarrior.getX(), getEffectY());
			// When update returns false the effect deactivates, but this last frame is still
			// drawn.
			if (animation.update(elapsedTime))
				;
			else
			{
				isActive = false;
			}
			skeleton.render(gl, elapsedTime);
		}
	}

	private float getEffectY()
	{
		// Y is computed once and cached, while x is read fresh each frame.
		if (effectY == -1)
		{
			switch (renderWarrior.getType())
			{
			case priest2:
				effectY = renderWarrior.getModelY();
				break;
			case shaman2:
				effectY = renderWarrior.getModelY();
				break;
			case archangel2:
				effectY = RenderWarriorHelper.getEffectCenterY(renderWarrior);
				break;
			}
		}
		return effectY;
	}
}
