/*
 * A sprite drawn over a second sprite that holds a fixed background texture. The background copies
 * this sprite's relative position, angle and size, and it is rendered first so it appears behind.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBackground extends SpriteUI
{
    private SpriteUI background;

    public SpriteBackground(int backResId)
    {
        background = new SpriteUI();
        background.setTexId(backResId);
    }

    @Override
    public void updateActualPosition(float fatherX, float fatherY, float fatherAngle)
    {
        super.updateActualPosition(fatherX, fatherY, fatherAngle);
        background.setPosition(relativeX, relativeY, relativeAngle);
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width, height);
        background.setSize(width, height);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Drawing the background first lets this sprite's own texture cover it.
        background.render(gl, elapsedTime);
        super.render(gl, elapsedTime);
    }
}
