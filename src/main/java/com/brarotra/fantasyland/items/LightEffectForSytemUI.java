/*
 * Shows a full-screen rotating light sprite centred in the viewport. update advances the angle and
 * queues the sprite with the effects layer, so it is drawn only on frames where update runs.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.framework.Skeleton.Renderable2DEntity;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class LightEffectForSytemUI extends Renderable2DEntity {

	private Sprite2D light;
	private float angle;

	public LightEffectForSytemUI(int texId) {
		light = new Sprite2D();
		light.setTexId(texId);
		// The width is 1.2 times the viewport width, with the height kept in proportion, so the
		// corners stay covered while it rotates.
		light.setWidthConstrainProportion(GraphicsManager.viewportWidth(1.2f));
		light.setPosition(GraphicsManager.viewportWidth(0.5f), GraphicsManager.viewportHeight(0.5f));
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		light.render(elapsedTime);
	}

	@Override
	public void update(float elapsedTime) {
		// The angle grows by the elapsed time each update without wrapping.
		angle += elapsedTime;
		light.setAngle(angle);
		EffectsLayer.instance.queueRender(this);
	}

}
