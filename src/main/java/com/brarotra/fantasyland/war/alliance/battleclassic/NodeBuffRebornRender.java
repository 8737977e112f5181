/*
 * Shows a reborn buff as a Spine skeleton. The constructor creates the skeleton and starts its
 * looping "stay" animation, and initiate only moves it. Each render advances that animation by
 * elapsedTime before drawing. setGray passes the tint straight to the skeleton, and no base ring
 * is drawn.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

class NodeBuffRebornRender implements NodeBuff.Render
{
	private SpineSkeleton skeleton;
	private SpineAnimation stayAnimation;

	public NodeBuffRebornRender()
	{
		skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_buff_redcross, false, true);
		stayAnimation = skeleton.createAnimation("stay");
		// Reset and loop are set before play so the animation starts from its beginning and never
		// ends.
		stayAnimation.reset(true);
		stayAnimation.setLoop(true);
		stayAnimation.play();
	}

	public void initiate(float x, float y)
	{
		skeleton.setPosition(x, y);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The animation is updated first so the frame drawn matches the new time.
		stayAnimation.update(elapsedTime);
		skeleton.render(gl, elapsedTime);
	}

	@Override
	public boolean shouldRenderBase()
	{
		return false;
	}

	@Override
	public void setGray(float gray)
	{
		skeleton.setColor(gray);
	}
}
