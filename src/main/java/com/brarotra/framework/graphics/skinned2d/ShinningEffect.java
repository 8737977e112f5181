/*
 * Draws a pulsing outline around every image node of a model, with outline scale and alpha driven
 * by a value that cycles over time.
 */
package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.GLScreenViewBase;

public class ShinningEffect implements Effect {
	private float flashingSpeed;
	private long previousTimeStamp;
	private float maxScale = 0.2f;
	private float r = 1;
	private float g = 1;
	private float b = 1;
	private float a = 1;

	private float fading = 1;

	public void setFlashingSpeed(float flashingSpeed)
	{
		this.flashingSpeed = flashingSpeed;
	}
	
	public float getFlashingSpeed()
	{
		return flashingSpeed;
	}
	
	public void setMaxScale(float maxScale)
	{
		this.maxScale = maxScale;
	}
	
	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	@Override
	public void render(SkinnedModel2D model) {
		float dt = 0.001f * (GLScreenViewBase.timeStamp - previousTimeStamp);
		previousTimeStamp = GLScreenViewBase.timeStamp;
		
		if (flashingSpeed != 0)
		{
			fading += flashingSpeed * dt;
			if (fading > 2)
				fading = 0;
		}
		// displayRate is |fading - 1|, and fading rises toward 2 and wraps to 0. With maxScale
		// 0.2, the outline is at scale 1.2 and alpha 0 at either end, and at scale 1 with full
		// alpha a when fading is 1.
		float displayRate = fading - 1;
		if (displayRate < 0) displayRate = -displayRate;
		for (ImageNode imageNode : model.imageNodes)
			imageNode.outlineDraw(dt, maxScale * displayRate + 1, r, g, b, a * (1 - displayRate));
	}
}
