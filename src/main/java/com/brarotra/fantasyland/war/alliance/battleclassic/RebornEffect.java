/*
 * Plays a short flash for a unit: a base sprite with a glow child is tinted in an army's color,
 * fades in, holds, then fades out and detaches itself from its parent. start picks the color,
 * resets the fade and attaches the node, and it must run before any render because changeColor
 * reads the color it sets.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

class RebornEffect extends SpriteUI
{
    /**
     * Child sprite that drifts each frame; start re-centers it vertically so a reused effect
     * begins from the same spot.
     */
    private SpriteUI glowSprite;
    private float[] color;
    private float alpha;
    private boolean toTransparent;
    private float alphaSpeed;
    private float movingSpeed;

    public RebornEffect(float pixelRate)
    {
        super();
        initiateByPixelRate(R.array.altas12_reborn0, pixelRate);

        glowSprite = new SpriteUI();
        glowSprite.initiateByPixelRate(R.array.altas12_reborn1, pixelRate);
        addChild(glowSprite);

        alphaSpeed = 2.0f;
        // A negative fifth of the sprite's height per second, so the glow drifts steadily while
        // the effect is visible.
        movingSpeed = -getHeight() * 0.2f;
    }

    public void start(RenderCompositableNode parent, int armyIndex)
    {
        color = ArmyUnit.getUnitColor(armyIndex);

        changeColor(0);
        alpha = 0;
        toTransparent = false;
        glowSprite.setY((height - glowSprite.getHeight()) * 0.5f);

        setY(height * -0.1f);

        parent.addChild(this);
    }

    @Override
    public void render(GL10 gl, float elapsed)
    {
        float y = movingSpeed * elapsed;

        if (toTransparent)
        {
            alpha -= alphaSpeed * elapsed;
            if (!(alpha > 0.0f))
            {
                detachFromParent();
                return;
            }
            changeColor(alpha);

        }
        else
        {
            // At 2 per second alpha reaches 1 after 0.5 s, holds full color until it passes 3 at
            // 1.5 s, then restarts at 1 for a fade-out that hits 0 after another 0.5 s.
            alpha += alphaSpeed * elapsed;
            if (alpha > 3.0f)
            {
                toTransparent = true;
                alpha = 1.0f;
            }
            else if (alpha > 1.0f)
                changeColor(1.0f);
            else
                changeColor(alpha);

        }

        if (alpha > 0)
        {
            glowSprite.moveY(y);
            super.render(gl, elapsed);
        }
    }

    private void changeColor(float ratio)
    {
        setColor(color[0] * ratio, color[1] * ratio, color[2] * ratio, color[3] * ratio);
    }
}
