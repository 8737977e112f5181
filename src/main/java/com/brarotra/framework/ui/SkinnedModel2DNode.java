/*
 * Wraps a skinned 2D model and its animation player as a node in the render tree, and keeps the
 * model's origin, scale and tint in step with the node. Each position update pushes the node's
 * actual coordinates and angle into the model and moves a cached hit boundary. Each render
 * advances the player, draws the model and flushes the sprite batch before the children draw. The
 * boundary is read from the model on the first getBoundary or hitTest call, so it keeps that first
 * size and afterwards only moves.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.graphics.skinned2d.AnimationPlayer;
import com.brarotra.framework.graphics.skinned2d.SkinnedModel2D;
import com.brarotra.framework.math.Rect;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SkinnedModel2DNode extends RenderCompositableNode
{
    private float r = 1.0f;
    private float g = 1.0f;
    private float b = 1.0f;
    private float a = 1.0f;
    private float gray = 1.0f;
    
    private Rect boundary;
    private float boundaryLeftOffset;
    private float boundaryTopOffset;
    
    private boolean modelVisible = true;
    private AnimationPlayer player;
    private SkinnedModel2D model;
    /**
     * Scale the model had when the node was built; the node's scale multiplies it rather than
     * replacing it.
     */
    private float originalScale;
    
    public SkinnedModel2DNode(AnimationPlayer player, SkinnedModel2D model)
    {
        super();
        this.player = player;
        this.model = model;
        originalScale = model.getScale();
    }
    
    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
    {
        super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
        model.setOri(actualX, actualY, actualAngle, false);
        if (boundary != null)
        {
            // Only the corner is moved; the width and height from the first fetch stay as they
            // were.
            boundary.left = boundaryLeftOffset + actualX;
            boundary.top = boundaryTopOffset + actualY;        
        }            
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        if (modelVisible)
        {
            player.update(elapsedTime);
            model.render(elapsedTime);
            // The shared Sprite2D batch is flushed right after the model and before any child
            // renders.
            Sprite2D.flush(true);
        }
        renderChildren(gl, elapsedTime);
    }
    
    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);
        // For example, a model built at scale 0.5 gets scale 1.0 after setScale(2).
        model.setScale(originalScale * scale);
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
        // Children are tested first; the model's own boundary is checked only when no child
        // reports a hit.
        return hitTestChildren(x, y) ? true : getBoundary().isInside(x, y);
    }
    
    public Rect getBoundary()
    {
        if (boundary == null)
        {
            boundary = model.getBoundary();
            // Offsets are stored relative to the current actual position so that
            // updateActualPosition can translate the boundary later.
            boundaryLeftOffset = boundary.left - actualX;
            boundaryTopOffset = boundary.top - actualY;
        }
        
        return boundary;
    }
    
    public SkinnedModel2D getModel()
    {
        return model;
    }
    
    public AnimationPlayer getPlayer()
    {
        return player;
    }
    
    public void setPlayer(AnimationPlayer player)
    {
        this.player = player;
    }
    
    public void setModelVisible(boolean modelVisible)
    {
        this.modelVisible = modelVisible;
    }
    
    public boolean isModelVisible()
    {
        return modelVisible;
    }
    
    protected void setModelColor()
    {
        // Gray scales only the RGB channels and leaves alpha as set: color (1, 0.5, 0, 0.8) with
        // gray 0.5 gives (0.5, 0.25, 0, 0.8).
        model.setColor(r * gray, g * gray, b * gray, a);
    }
}
