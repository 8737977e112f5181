/*
 * Wraps a frame in a motion-blur pass. preRender redirects drawing to an intermediate buffer.
 * postRender blends that buffer into an accumulation buffer, presents it, and counts down the
 * optional duration. initiate must run before active, because active uses the texture.
 */
package com.brarotra.fantasyland.game;

import com.brarotra.ndk.graphics.MotionBlurTexture;

import javax.microedition.khronos.opengles.GL10;

public class MotionBlurEffect
{
	private MotionBlurTexture renderToTexture;	
	private boolean isActive;	
	private float alpha;
	
	private float duration;
	private boolean fadingToNormal;
	
	public void initiate()
	{
		if (renderToTexture == null)
		{
			renderToTexture = new MotionBlurTexture();
			renderToTexture.initiate();
		}
	}
	
	public boolean isActive()
	{
		return isActive;
	}
	
	public void active(float initialAlpha, float duration, boolean fadingToNormal)
	{		
		isActive = true;
		this.alpha = initialAlpha;
		this.duration = duration;
		this.fadingToNormal = fadingToNormal;
		renderToTexture.setBlendAlpha(initialAlpha);
		renderToTexture.reset();
	}
	
	public void inactive()
	{		
		if (isActive && renderToTexture != null)
			renderToTexture.stop();
		isActive = false;		
	}
	
	public void preRender(GL10 gl, float elapsedTime)
	{
		if (isActive && renderToTexture != null)
			renderToTexture.bindIntermediateFBO();
	}
	
	public void postRender(GL10 gl, float elapsedTime)
	{
		if (isActive && renderToTexture != null)
		{
			renderToTexture.blendToAccumuFBO();
			renderToTexture.present();
			// A duration of 0 or less keeps the blur running until inactive() is called.
			if (duration > 0)
			{
				duration -= elapsedTime;
				if (duration <= 0)
				{
					duration = 0;
					isActive = false;
				}
				else if (fadingToNormal)
				{
					// With fading on, once the remaining time drops below 1 - alpha, the blend
					// alpha becomes 1 - duration and rises toward 1. For alpha 0.4 this starts at
					// 0.6 s left, with the blend going from 0.4 up to 1.
					if (duration < (1.0f - alpha))
						renderToTexture.setBlendAlpha(1.0f - duration);
				}
			}
		}
	}
}
