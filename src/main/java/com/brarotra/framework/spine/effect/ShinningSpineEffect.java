/*
 * Draws a skeleton with a pulsing outline around its ordinary bones, while bones flagged isSpBone
 * are drawn normally. A phase value advances with time and sets both the size and the opacity of
 * each outline.
 */
package com.brarotra.framework.spine.effect;

import com.brarotra.framework.GLScreenViewBase;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.utilities.CompactArray;

public class ShinningSpineEffect implements SpineEffect {
    private float flashingSpeed;
    private float maxScale = 0.2f;

    private float r = 1.0f, g = 1.0f, b = 1.0f, a = 1.0f;

    private float fading = 1.0f;
    private long previousTimeStamp;

    public void setFlashingSpeed(float flashingSpeed) {
        this.flashingSpeed = flashingSpeed;
    }

    public float getFlashingSpeed() {
        return this.flashingSpeed;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public void render(SpineSkeleton skeleton) {
        // Time since the previous call, taken as the shared timestamp difference scaled by 0.001.
        float elapsedTime = 0.001f * (GLScreenViewBase.timeStamp - previousTimeStamp);
        previousTimeStamp = GLScreenViewBase.timeStamp;

        if (flashingSpeed != 0) {
            fading += flashingSpeed * elapsedTime;
            if (fading > 2)
                fading = 0;
        }
        // Triangle wave: as fading runs 0 to 2, scale goes 1, 0, 1. At both ends scale is 1 and
        // the outline alpha is 0, so the wrap is invisible. E.g. maxScale 0.2 and scale 0.5 draw
        // the outline at 1.1 with half alpha.
        float scale = fading - 1;
        if (scale < 0)
            scale = -scale;

        CompactArray<SpineBone> drawBones = skeleton.actualDrawBones;
        int length = skeleton.actualDrawBones.size();
        for (int i = 0; i < length; i++) {
            SpineBone bone = drawBones.get(i);
            if (bone.isSpBone)
                bone.render(elapsedTime);
            else
                bone.outlineDraw(elapsedTime, 1 + maxScale * scale, r, g, b, a * (1 - scale));
        }
    }
}
