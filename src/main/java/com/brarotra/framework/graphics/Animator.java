/*
 * Steps an integer frame index between minFrame and maxFrame - 1 at a fixed time per frame. update
 * accumulates elapsed time and calls nextFrame at most once per call, even when several frame
 * periods have passed. nextFrame moves one frame in the current direction and, at either end,
 * stops when not looping, turns around when looping with fold, or otherwise wraps to the other
 * end. The copy constructor duplicates every field, so a copy continues from the same frame,
 * direction and time phase.
 */
package com.brarotra.framework.graphics;

public class Animator
{
    private boolean isFold;
    private boolean isBackward;
    private boolean isLoop;
    private boolean isStoped;

	private int currentFrame;
	private int maxFrame;
    private int minFrame;

    /**
     * Time per frame in the same unit update receives; 0.1 unless set.
     */
    private float changeTime = 0.1f;
    private float accumulatedTime;

    public Animator()
    {
    }

    public Animator(Animator other)
    {
        this.isFold = other.isFold;
        this.isBackward = other.isBackward;
        this.isLoop = other.isLoop;
        this.isStoped = other.isStoped;
        this.currentFrame = other.currentFrame;
        this.maxFrame = other.maxFrame;
        this.minFrame = other.minFrame;
        this.changeTime = other.changeTime;
        this.accumulatedTime = other.accumulatedTime;
    }

    public boolean update(float timeSpan)
    {
    	boolean updated = false;
        if (!isStoped)
        {
            accumulatedTime += timeSpan;
            // The total must exceed changeTime; reaching it exactly is not enough for a step.
            if (accumulatedTime > changeTime)
            {
                // Whole periods are dropped, but nextFrame then resets the remainder to zero, so a
                // long timeSpan still advances just one frame and its leftover time is lost.
                while (accumulatedTime > changeTime)
                {
                    accumulatedTime -= changeTime;
                }
                nextFrame();
                updated = true;
            }
        }
        return updated;
    }

    public void nextFrame()
    {
        accumulatedTime = 0;
        if (!isBackward)
        {
            currentFrame++;
            // maxFrame is exclusive: with min 0 and max 4 the frames run 0, 1, 2, 3, then the next
            // step stops on 3, turns back with 3 shown a second time, or wraps to 0.
            if (currentFrame >= maxFrame)
            {
                if (!isLoop)
                {
                     currentFrame = maxFrame - 1;
                     isStoped = true;
                }
                else
                {
                    if (isFold)
                    {
                        currentFrame = maxFrame - 1;
                        isBackward = true;
                    }
                    else
                    {
                        currentFrame = minFrame;
                    }
                }
            }
        }
        else
        {
            currentFrame--;
            // minFrame is inclusive: without loop the animation stops on it, with fold it shows
            // minFrame again and turns forward, otherwise it wraps to maxFrame - 1.
            if (currentFrame < minFrame)
            {
                if (!isLoop)
                {
                    currentFrame = minFrame;
                    isStoped = true;
                }
                else
                {
                    if (isFold)
                    {
                        currentFrame = minFrame;
                        isBackward = false;
                    }
                    else
                    {
                        currentFrame = maxFrame - 1;
                    }
                }
            }
        }
    }

    public void setLoop(boolean isLoop)
    {
    	this.isLoop = isLoop;
    }

    public boolean isLoop()
    {
    	return this.isLoop;
    }

     public void setStoped(boolean isStoped)
    {
        // Clearing the accumulated time makes a restarted animation wait a full changeTime before
        // its first step.
        this.accumulatedTime = 0;
        this.isStoped = isStoped;
    }

    public boolean isStoped()
    {
 	   return this.isStoped;
    }

    public void setMaxFrame(int maxFrame)
    {
    	this.maxFrame = maxFrame;
    }

    public int getMaxFrame()
    {
    	return this.maxFrame;
    }

    public void setMinFrame(int minFrame)
    {
    	this.minFrame = minFrame;
    }

    public int getMinFrame()
    {
    	return this.minFrame;
    }

    public void setChangeTime(float changeTime)
    {
    	this.changeTime = changeTime;
    }

    public float getChangeTime()
    {
    	return this.changeTime;
    }

    /**
     * No range check: a frame outside min..max is kept until nextFrame's end tests move it back.
     */
    public void setCurrentFrame(int currentFrame)
    {
    	this.currentFrame = currentFrame;
    }

    public int getCurrentFrame()
    {
    	return this.currentFrame;
    }

    public void setFold(boolean isFold)
    {
    	this.isFold = isFold;
    }

    public boolean isFold()
    {
    	return isFold;
    }

    public void setBackward(boolean isBackward)
    {
    	this.isBackward = isBackward;
    }

    public boolean isBackward()
    {
    	return this.isBackward;
    }
}
