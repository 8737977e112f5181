/*
 * Shows a non-looping frame sequence at a point after an optional delay, then finishes itself once
 * the sprite stops. start re-arms the shared SequentialSprite so the item can be reused, and
 * render spends the delay before it plays any frames.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.ndk.graphics.SequentialSprite;

import javax.microedition.khronos.opengles.GL10;

public class SequentialDelayEffect extends RecycleRenderItem
{
    private static final float SequenChangeTime = 0.07f;

    public static final int EffectID = RecycleRenderItemHelper.allocateId();
    
    protected float delay;
    protected SequentialSprite sprite= new SequentialSprite();

    public SequentialDelayEffect()
    {
        this.itemID = EffectID;
        sprite.setLoop(false);
        sprite.setChangeTime(SequenChangeTime);
    }
    
    public void start(float x, float y, float width, float height, int resId, float delay)
    {
        super.start();
        sprite.setTexId(resId);
              
        // A width of 0 means the sprite is sized by height with proportions kept; any other width
        // sizes it by width.
        if (width == 0)
        {
            sprite.setHeightConstrainProportion(height);
        }
        else
        {
            sprite.setWidthConstrainProportion(width);
        }
        
        this.delay = delay;
        sprite.setStop(false);
        
        sprite.setCurrentFrame(0);
        sprite.setPosition(x, y);
    }
    
    public void render(GL10 gl, float elapsedTime) 
    {
        // The test is >= 0, so even a delay of 0 skips one frame. A delay of 0.1 with 0.05 frames
        // goes 0.1, 0.05, 0.0, -0.05, skipping three frames.
        if (delay >= 0.0f)
        {
            delay -= elapsedTime;
            return;
        }
        
        if (sprite.isStopped())
        {
            finish();
            return;
        }
        
        sprite.render(elapsedTime);
    }
}
