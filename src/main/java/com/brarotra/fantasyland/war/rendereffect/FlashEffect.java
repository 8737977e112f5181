/*
 * Shows a sprite that fades in and back out over FlashTime seconds and then finishes; start sets
 * the texture, a height with kept proportions, the position and an optional horizontal mirror.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class FlashEffect extends RecycleRenderItem {
    private static final float FlashTime = 0.2f;

    public static final int EffectID = RecycleRenderItemHelper.allocateId();

    private float currentTime = 0f;

    private Sprite2D sprite;

    public FlashEffect() {
        itemID = EffectID;
        sprite = new Sprite2D();
    }

    public void start(float x, float y, float height, int resID, boolean isLeft) {
        super.start();
        sprite.setTexId(resID);
        sprite.setHeightConstrainProportion(height);
        sprite.setPosition(x, y);

        // The mirror is only ever switched on here, never back off.
        if (isLeft) {
            sprite.setMappingType(SpriteRects.InverseX);
        }

        currentTime = 0f;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        if (currentTime < FlashTime) {
            currentTime += elapsedTime;
            // Alpha rises linearly to 0.5 at the midpoint and then falls; at 0.05 s and at 0.15 s
            // it is 0.25.
            if (currentTime < FlashTime * 0.5f) {
                sprite.setAlpha(currentTime / FlashTime);
            }
            else {
                sprite.setAlpha((FlashTime - currentTime) / FlashTime);
            }
            sprite.render(elapsedTime);
        }
        else {
            finish();
        }
    }
}
