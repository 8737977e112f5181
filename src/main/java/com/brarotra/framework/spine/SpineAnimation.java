/*
 * Plays one AnimationData on a SpineSkeleton. Each update moves accumulatedTime by dt while the
 * state is kPlay, then wraps or clamps it at the duration. It then has every TimeLine pose the
 * skeleton and recomputes bone transforms. frameIndexArray holds one cached frame index per
 * timeline; each timeline call receives it and returns the new value. update handles looping and
 * reverse play with an optional blend weight, while updateMixed plays forward once with a falling
 * weight.
 */
package com.brarotra.framework.spine;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.data.animation.AnimationData;
import com.brarotra.framework.spine.data.animation.TimeLine;

public class SpineAnimation
{
	public static enum PlayState {kStop, kPause, kPlay};
	
	private float accumulatedTime;
	private boolean isLoop;
	private boolean reverse;
	private PlayState state = PlayState.kStop;
	
	private AnimationData animationData;
	private SpineSkeleton skeleton;
	
	/**
	 * One entry per timeline, in the same order as animationData.timeLines.
	 */
	private int[] frameIndexArray;
	
	public SpineAnimation(AnimationData animData, SpineSkeleton spineSkeleton)
	{
		animationData = animData;
		skeleton = spineSkeleton;
		frameIndexArray = new int[animData.timeLines.length];
	}
	
	public void stop()
	{
		state = PlayState.kStop;
	}
	
	public void pause()
	{
		state = PlayState.kPause;
	}
	
	public void play()
	{
		state = PlayState.kPlay;
	}
	
	public boolean updateMixed(float dt)
	{
		if (state == PlayState.kPlay)
		{
			// Update animation
			accumulatedTime += dt;
			if (accumulatedTime >= animationData.duration)
			{
				accumulatedTime = animationData.duration;
				state = PlayState.kStop;
			}
			
			// The weight falls from 1 at the start to 0 at the end; with duration 2 and
			// accumulatedTime 0.5, alpha is 0.75. Timelines here always get reverse false,
			// whatever the reverse flag holds.
			float alpha = (animationData.duration - accumulatedTime) / animationData.duration;
			final TimeLine[] timeLines = animationData.timeLines;
			for (int i = 0; i < timeLines.length; ++i) 
			{
				frameIndexArray[i] = timeLines[i].update(skeleton, frameIndexArray[i], accumulatedTime, alpha, false);
			}
			skeleton.updateTransform();
		}

		return state == PlayState.kPlay;
	}
	
	public boolean update(float dt)
	{
		return update(dt, 1, true);
	}
	
	public boolean update(float dt, float alpha, boolean fadeAfter)
	{
		if (state == PlayState.kPlay) 
		{
			if (reverse)
			{
				accumulatedTime -= dt;
				if (accumulatedTime <= 0) 
				{
					if (isLoop)
					{
						accumulatedTime += animationData.duration;
						resetForLoop();
					}
					else 
					{
						accumulatedTime = 0;
						state = PlayState.kStop;
					}
				}
			}
			else 
			{
				accumulatedTime += dt;
				if (accumulatedTime >= animationData.duration) 
				{
					if (isLoop)
					{
						// One duration is subtracted per call, e.g. duration 2, time 1.9, dt 0.3
						// gives 2.2 and then 0.2, and the indices restart at 0.
						accumulatedTime -= animationData.duration;
						resetForLoop();
					}
					else
					{
						accumulatedTime = animationData.duration;
						state = PlayState.kStop;
					}
				}
			}
			
			updateInternal(accumulatedTime, alpha, fadeAfter);
		}
		else 
		{
			// No animation and must do fade test
			updateInternal(0, alpha, fadeAfter);
		}
		
		return state == PlayState.kPlay;
	}
	
	private void updateInternal(float elapsedTime, float alpha, boolean fadeAfter)
	{
		skeleton.disableSpBones();
		skeleton.resetDrawOrder();
		
		final TimeLine[] timeLines = animationData.timeLines;
		// Only an alpha of exactly 1 rebuilds the whole pose from bind pose. Any other value goes
		// through fadeUpdate: with fadeAfter true the current pose stays as the blend base, and
		// with false it starts from bind pose without enabling sp bones.
		if (alpha == 1)
		{
			// No fade
			skeleton.setToBindPose();
			skeleton.enableSpBones(animationData);
			for (int i = 0; i < timeLines.length; ++i) 
			{
				frameIndexArray[i] = timeLines[i].update(skeleton, frameIndexArray[i], accumulatedTime, alpha, reverse);
			}
		}
		else 
		{
			// Start fade test
			if (fadeAfter)
			{
				skeleton.enableSpBones(animationData);
			}
			else 
			{
				skeleton.setToBindPose();
			}
			
			for (int i = 0; i < timeLines.length; ++i) 
			{
				frameIndexArray[i] = timeLines[i].fadeUpdate(skeleton, frameIndexArray[i], accumulatedTime, alpha);
			}
		}
		skeleton.updateTransform();
	}
	
	/**
	 * Frame indices are set to the edge for the current direction even when a random start picks a
	 * time partway through the duration.
	 */
	public void reset(boolean randomStart)
	{
		resetForLoop();
		
		if (randomStart)
		{
			accumulatedTime = MathUtils.random(1.0f) * animationData.duration;
		}
		else 
		{
			accumulatedTime = reverse ? animationData.duration : 0;
		}
	}
	
	public void resetForLoop()
	{
		for (int i = 0; i < frameIndexArray.length; i++) 
		{
			frameIndexArray[i] = reverse ? animationData.timeLines[i].getLastFrameIndex() : 0;
		}
	}
	
	public void setLoop(boolean loop)
	{
		isLoop = loop;
	}
	
	public boolean isPlaying()
	{
		return state == PlayState.kPlay;
	}
	
	public boolean isPause()
	{
		return state == PlayState.kPause;
	}
	
	public boolean isStopped()
	{
		return state == PlayState.kStop;
	}
	
	/**
	 * This does not move the cached frame indices; reset or resetForLoop puts them at the end that
	 * matches the new direction.
	 */
	public void setReverse(boolean v)
	{
		reverse = v;
	}
	
	public float getAccumulatedTime()
	{
		return accumulatedTime;
	}
	
	public float getDuration()
	{
		return animationData.duration;
	}
	
	public AnimationData getAnimationData()
	{
		return animationData;
	}
}
