/*
 * Hosts a Spine skeleton and an optional animation as a render-tree node, and mirrors the node's
 * actual position, angle, scale and tint onto the skeleton. Rendering advances the animation if
 * one is set, draws the skeleton and flushes the sprite batch, then renders the children. The hit
 * boundary is computed from the skeleton the first time it is asked for and is afterwards only
 * translated with the node. Setting an animation, including through the constructor, resets it and
 * starts it playing.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.math.Rect;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SpineSkeletonNode extends RenderCompositableNode
{
    private float r = 1.0f;
    private float g = 1.0f;
    private float b = 1.0f;
    private float a = 1.0f;
    private float gray = 1.0f;
    
    private Rect boundary;
    private float boundaryLeftOffset;
    private float boundaryTopOffset;
    
    private boolean skeletonVisible = true;
    private SpineAnimation animation;
    private SpineSkeleton skeleton;
    
    public SpineSkeletonNode(SpineSkeleton skeleton, SpineAnimation animation)
    {
        super();
        this.skeleton = skeleton;
        // Goes through setAnimation so the first animation is also reset and started; a null
        // animation is accepted.
        setAnimation(animation);
    }
    
    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
    {
        super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
        skeleton.setPosition(actualX, actualY);
        skeleton.setAngle(actualAngle);
        if (boundary != null)
        {
            boundary.left = boundaryLeftOffset + actualX;
            boundary.top = boundaryTopOffset + actualY;        
        }            
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        if (skeletonVisible)
        {
            if (animation != null)
                animation.update(elapsedTime, 1.0f, true);
            skeleton.render(gl, elapsedTime);
            Sprite2D.flush(true);
        }
        renderChildren(gl, elapsedTime);
    }
    
    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);
        // The node's scale is passed straight to the skeleton, not multiplied by a scale captured
        // at construction.
        skeleton.setScale(scale);
    }

    @Override
    public void setColor(float r, float g, float b, float a)
    {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        setModelColor();
        super.setColor(r, g, b, a);
    }

    @Override
    public void setGray(float gray)
    {
        this.gray = gray;
        setModelColor();
        super.setGray(gray);
    }
    
    @Override
    public boolean hitTest(float x, float y)
    {
        // Children are tested before the skeleton's bounding box.
        return hitTestChildren(x, y) ? true : getBoundary().isInside(x, y);
    }
    
    public Rect getBoundary()
    {
        if (boundary == null)
        {
            // The box is taken once from the skeleton's pose at that moment; later animation
            // frames do not resize it.
            boundary = SpineHelper.getBounding(skeleton);
            // Stored relative to the actual position so that position updates can move the cached
            // box.
            boundaryLeftOffset = boundary.left - actualX;
            boundaryTopOffset = boundary.top - actualY;
        }
        
        return boundary;
    }
    
    public SpineSkeleton getSkeleton()
    {
        return skeleton;
    }
    
    public SpineAnimation getAnimation()
    {
        return animation;
    }
    
    public void setAnimation(SpineAnimation animation)
    {
        this.animation = animation;
        if (this.animation != null)
        {
            // Each newly assigned animation restarts before it plays, even if it was already in
            // progress.
            this.animation.reset(false);
            this.animation.play();
        }
    }
    
    public void setSkeletonVisible(boolean skeletonVisible)
    {
        this.skeletonVisible = skeletonVisible;
    }
    
    public boolean isSkeletonVisible()
    {
        return skeletonVisible;
    }
    
    protected void setModelColor()
    {
        // Gray multiplies the RGB channels only, and alpha passes through unchanged.
        skeleton.setColor(r * gray, g * gray, b * gray, a);
    }
}
