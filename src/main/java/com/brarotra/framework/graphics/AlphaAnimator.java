/*
 * Drives a blend alpha by mapping a float range onto the integer frames of an Animator, where a
 * value is stored as a frame index times scaleStep. setScaleInfo fixes the step and frame range,
 * so it has to run before setCurrentScale or setPosition for their divisions to use the intended
 * step. update advances frames over time, and prepareRender sends the current value as the alpha
 * of glColor4f under additive blending.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public class AlphaAnimator
{
    private Animator animator;
    private float scaleStep;

    public AlphaAnimator()
    {
    	animator = new Animator();
        // The defaults span roughly fifty frames between alpha 0.5 and 1.5; the int casts
        // truncate, so a scale that is not a whole multiple of the step lands on the frame below.
        setScaleInfo(1.5f, 0.5f, 0.02f);
    }

    public AlphaAnimator(AlphaAnimator other)
    {
    	animator = new Animator(other.animator);
    	scaleStep = other.scaleStep;
    }

    public void update(float timeSpan)
    {
    	if (!isStoped())
    		animator.update(timeSpan);
    }

    public boolean isStoped()
    {
    	return animator.isStoped();
    }

    public void prepareRender(GL10 gl, float r, float g, float b)
    {
        // Source color scaled by alpha is added to what is already drawn, so the alpha here
        // brightens the target rather than covering it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glColor4f(r, g, b, this.getCurrentScale());
    }

    public void setScaleInfo(float maxScale, float minScale, float scaleStep)
    {
        this.scaleStep = scaleStep;
        animator.setMaxFrame((int)(maxScale / scaleStep));
        animator.setMinFrame((int)(minScale / scaleStep));
    }

    public void setCurrentScale(float scale)
    {
    	animator.setCurrentFrame((int)(scale / scaleStep));
    }

    public float getCurrentScale()
    {
        return scaleStep * animator.getCurrentFrame();
    }

    public void setLoop(boolean isLoop)
    {
    	animator.setLoop(isLoop);
    }

    public void setPosition(float mix)
    {
        mix = Math.max(0, Math.min(1, mix));
        // Linear mix of the frame bounds after clamping mix to 0..1: 0 gives minFrame, 1 gives
        // maxFrame itself, and 0.5 with frames 25 and 75 gives 50.
        animator.setCurrentFrame((int)(animator.getMaxFrame() * mix + animator.getMinFrame() * (1 - mix)));
    }

    public void setStop(boolean isStoped)
    {
    	animator.setStoped(isStoped);
    }

    public void setChangeTime(float changeTime)
    {
    	animator.setChangeTime(changeTime);
    }

    public void setBackward(boolean isBackward)
    {
    	animator.setBackward(isBackward);
    }

    public void setFold(boolean isFold)
    {
    	animator.setFold(isFold);
    }
}
