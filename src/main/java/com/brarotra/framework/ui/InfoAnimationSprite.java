/*
 * Drives a one-shot pop-up for a sprite. start() enters fade-in, and each render call then
 * advances a phase clock through fade-in, stay and fade-out before finishing. During fade-in the
 * sprite shrinks from maxScale to 1 while its color value rises; fade-out reverses both. A sprite
 * must be set before start, because render uses it in every unfinished phase.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.Sprite2D;

public class InfoAnimationSprite 
{
	private static enum Phase {FadeIn, Stay, FadeOut, Finished};
	private Phase phase = Phase.Finished;
	private float accumulatedTime;
	
	private Sprite2D sprite;
	
	private float fadeIn = 1;
	private float stay = 2;
	private float fadeOut = 1;
	
	private float maxScale = 1.2f;
	
	public void setPhaseTime(float fadeIn, float stay, float fadeOut)
	{
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}
	
	public void setSprite(Sprite2D sprite)
	{
		this.sprite = sprite;
	}
	
	public void setMaxScale(float scale)
	{
		maxScale = scale;
	}
	
	public void start()
	{
		accumulatedTime = 0;
		phase = Phase.FadeIn;
	}
	
	public void render(float elapsedTime)
	{
		switch (phase)
		{
		case FadeIn:
			// Fade phases run at 1.6 times real time, so a fade-in of 1 lasts about 0.625 s of
			// elapsed time.
			accumulatedTime += elapsedTime * 1.6f;
			if (accumulatedTime >= fadeIn)
			{
				phase = Phase.Stay;
				// Leftover time carries into the next phase instead of being dropped.
				accumulatedTime -= fadeIn;
				sprite.setScale(1);
			}
			else
			{
				float percentage = accumulatedTime / fadeIn;
				// With maxScale 1.2 and half the fade-in done, the scale is 1.2 - 0.2 * 0.5 = 1.1.
				sprite.setScale(maxScale - (maxScale - 1) * percentage);
				sprite.setColor(percentage);
			}
			break;
		case Stay:
			accumulatedTime += elapsedTime;
			if (accumulatedTime >= stay)
			{
				phase = Phase.FadeOut;
				accumulatedTime -= stay;
			}
			break;
		case FadeOut:
			accumulatedTime += elapsedTime * 1.6f;
			if (accumulatedTime >= fadeOut)
			{
				phase = Phase.Finished;
				accumulatedTime = 0;
			}
			else
			{
				float percentage = 1 - accumulatedTime / fadeOut;
				sprite.setScale((maxScale - 1) * (1 - percentage) + 1);
				sprite.setColor(percentage);
			}
			break;
		}
		
		if (!isFinished())
			sprite.render(elapsedTime);
	}
	
	public boolean isFinished()
	{
		return phase.equals(Phase.Finished);
	}
}
