/*
 * Plays a one-shot collapse animation for an item over a given duration, then hides itself and
 * deletes the item. Each render fades the colour, spins the item's mesh and grows it in proportion
 * to the time already spent.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.framework.Skeleton.AbstractRenderable;

import javax.microedition.khronos.opengles.GL10;

public class CollapseEffect extends AbstractRenderable
{
    private Item item;
    private float timeLeft;
    private float collapsedTime;

    public CollapseEffect(Item item, float time)
    {
        this.item = item;
        this.timeLeft = time;
        collapsedTime = time;
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        // alpha runs from 1 down to 0; with time 2 and 0.5 elapsed, alpha is 0.75, giving a
        // quarter turn (2π × 0.25) and scale 1.25, approaching two full size at the end.
        float alpha = timeLeft / collapsedTime;
        gl.glColor4f(alpha, alpha, alpha, alpha);
        item.getMesh().SetRotation(6.2831855f * (1 - alpha), 0, 1, 0);
        float scale = 1 + (1 - alpha) * 1;
        item.getMesh().SetScale(scale, scale, scale);
        item.getMesh().render();
        // Restores white so later draws are not tinted.
        gl.glColor4f(1, 1, 1, 1);

        timeLeft -= dt;
        if (timeLeft <= 0)
        {
            setVisible(false);
            item.delete();
        }
    }
}
