/*
 * Draws a textured trail circling a fixed point, like a tracer orbiting a node. initiate picks the
 * trail texture from an index from 0 to 4 and sets the centre, a jittered radius and a random spin
 * speed and direction. Each render call advances the angle by speed times dt and appends the new
 * orbit point to the line, which then draws the trail.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.graphics.Line;

import javax.microedition.khronos.opengles.GL10;

public class MyNodeEffect
{
    private float x;
    private float y;
    private float radius;
    private float angle;
    private float angleSpeed;
    private Line line = new Line();
    private int index;
    
    public MyNodeEffect()
    {
        float thick0 = GraphicsManager.viewportHeight(0.012f);
        // The line uses 32 with a thickness from 1.2 down to 1.0 of a viewport-relative width;
        // initiate replaces the texture.
        line.initiate(32, R.array.altas2_army_tail, thick0*1.2f, thick0);
    }
    
    public void initiate(int index, float x, float y, float radius)
    {
        this.index = index;
        
        // Initiate Line
        int texResId = R.array.altas2_gold_tail;
        // An index outside 0 to 4 keeps the gold texture.
        switch (index)
        {
        case 0:
            texResId = R.array.altas2_gold_tail;
            break;
        case 1:
            texResId = R.array.altas2_army_tail;
            break;
        case 2:
            texResId = R.array.altas2_stone_tail;
            break;
        case 3:
            texResId = R.array.altas2_mojo_tail;
            break;
        case 4:
            texResId = R.array.altas2_crystal_tail;
            break;
        }
        line.setTextureResId(texResId);
        line.finishLine();
        
        // Initiate position
        this.x = x;
        this.y = y;
        // The radius varies by up to 10 percent either way, so several effects on one node do not
        // overlap.
        this.radius = MathUtils.random(0.9f, 1.1f) * radius;
        // one to 1.2 turns per second (2*pi plus up to 2*pi/5)
        this.angleSpeed = (MathUtils.random(1.2566371f) + 6.2831855f);
        // A coin flip sets clockwise or counter-clockwise.
        if (MathUtils.randomBoolean())
            this.angleSpeed = -this.angleSpeed;
    }

    public void render(GL10 gl, float dt)
    {
        // Move
        angle += angleSpeed * dt;
        // The angle is kept bounded so it does not grow without limit over long runs.
        angle = MathUtils.constrain2Pi(angle);
        
        float targetX = x + radius*(float)Math.cos(angle);
        float targetY = y + radius*(float)Math.sin(angle);
        // One point is added per frame at the current orbit position.
        line.addPoint(targetX, targetY, false, 0);
        line.render();
    }
    
    public int getIndex()
    {
        return index;
    }
}
