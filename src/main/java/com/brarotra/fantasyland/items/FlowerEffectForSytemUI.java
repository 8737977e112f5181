/*
 * Runs a top-to-bottom particle effect through EffectsLayer: update queues this entity each frame,
 * and the layer's render then advances the particle system by dt. Since update is what queues it,
 * the effect is drawn only on frames where update was called.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.ui.turnreward.TopToButtomParticleSystem;
import com.brarotra.framework.Skeleton.Renderable2DEntity;

import javax.microedition.khronos.opengles.GL10;

public class FlowerEffectForSytemUI extends Renderable2DEntity
{
	private TopToButtomParticleSystem rewardEffect;

	public FlowerEffectForSytemUI()
	{
		rewardEffect = new TopToButtomParticleSystem();
		rewardEffect.reset();
	}
	
	@Override
	public void render(GL10 gl, float dt)
	{
		rewardEffect.update(dt);
	}
	
	@Override
	public void update(float dt)
	{
        EffectsLayer.instance.queueRender(this);
	}
	
}
