/*
 * Plays a short one-shot sprite effect at a battle position: a weapon-hit flash or a drifting miss
 * label. Each public start method sets duration and currentTime, builds an action and calls
 * startIntegernal to reset the shared SpriteUI. render then draws the sprite and counts
 * currentTime down, calling finish once it reaches zero. Because startIntegernal resets mirroring,
 * any mirroring must be applied after it.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class OESSpriteEffect extends RecycleRenderItem
{
    /**
     * One id shared by all instances, allocated once when the class loads and copied into itemID
     * by the constructor.
     */
    public static final int EffectID = RecycleRenderItemHelper.allocateId();
    private SpriteUI texture = new SpriteUI();
    private float duration;
    /**
     * Remaining lifetime, counted down from duration in render in the same units as elapsedTime.
     */
    private float currentTime;
    
    public OESSpriteEffect()
    {
        itemID = EffectID;
    }
    
    public void startWeaponHit(float x, float y, boolean isLeft)
    {
        duration = 0.15f;
        currentTime = duration;
        
        ScaleAction action = new ScaleAction();
        action.setScale(0.5f, 1.5f);
        action.setWholeActionTime(duration);
        
        // The hit sprite is 0.3 of a grid cell tall and has no tilt.
        startIntegernal(x, y, 0.0f, R.array.altas8_normalHit, WarManager.GridSize * 0.3f, action);
        
        // This must come after startIntegernal, which resets the mapping to NoInverse; right-side
        // hits are mirrored horizontally.
        if (!isLeft)
            texture.getTexture().setMappingType(SpriteRects.InverseX);
    }
    
    public void startMiss(float x, float y, boolean isLeftSide)
    {
        duration = 0.5f;
        currentTime = duration;
        
        ScaleAction scaleAction = new ScaleAction();
        scaleAction.setScale(1.0f, 1.5f);
        scaleAction.setWholeActionTime(duration);
        
        MoveAction moveAction = new MoveAction();
        // Random vertical offset of up to half a cell either way: with GridSize 100, startY lies
        // between y-50 and y+50, and the label then moves 50 units toward smaller y.
        float startY = y + MathUtils.random(-WarManager.GridSize * 0.5f, WarManager.GridSize * 0.5f);
        moveAction.setStart(x, startY);
        moveAction.setEnd(x, startY - WarManager.GridSize * 0.5f);
        moveAction.setWholeActionTime(duration);
        
        ColorAction colorAction = new ColorAction();
        colorAction.setColor(1.0f, 0.0f);
        colorAction.setWholeActionTime(duration);
        
        // The scale, move and color actions run together over the same 0.5 duration.
        ParallelAction action = new ParallelAction();
        action.add(scaleAction);
        action.add(moveAction);
        action.add(colorAction);
        
        // tilt of pi/6 radians, mirrored by side
        startIntegernal(x, y, isLeftSide ? -0.5235989f : 0.5235989f, R.array.altas8_miss, WarManager.GridSize * 0.4f, action);
    }
    
    private void startIntegernal(float x, float y, float angle, int resID, float height, Action action)
    {
        super.start();
        texture.initiateByHeight(resID, height);
        texture.setPosition(x, y);
        texture.setScale(1.0f);
        texture.getTexture().setMappingType(SpriteRects.NoInverse);
        texture.setAngle(angle);
        if (action != null)
        {
            texture.setAction(action);
            texture.startAction();
        }
    }
    
    public void render(GL10 gl, float elapsedTime)
    {
        texture.render(gl, elapsedTime);
        // The sprite is drawn before the countdown, so the frame that takes currentTime to zero or
        // below is still drawn.
        currentTime -= elapsedTime;
        if (currentTime <= 0.0f)
            finish();
    }
    
    public boolean isRecycleAble()
    {
        return true;
    }
}
