/*
 * Draws a textured sprite at a fixed offset from an anchor and tints it with a pulsing color.
 * updatePosition, setPosition, setSizeByPixelScale and setMappingType each apply or transform
 * offsetX/offsetY, so a change to one must keep the others consistent. Each render steps
 * flashStrengthAnimator and writes base times glow times the clamped pulse into the sprite color,
 * which overrides any color set directly through setColor.
 */
package com.brarotra.framework.spine.effect;

import com.brarotra.framework.graphics.AlphaAnimator;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Matrix2x3;
import com.brarotra.ndk.graphics.Sprite;
import com.brarotra.ndk.graphics.Sprite2D;

public class GlowSprite extends Sprite2D {
    /**
     * Scratch objects shared by every instance; they hold nothing between calls.
     */
    private static float[] vector2 = new float[2];
    private static float minStrength = 0.2f;
    private static Matrix2x3 tempMat = new Matrix2x3();

    private int mappingType = Sprite.NoInverse;
    private float offsetX, offsetY;
    private float scale = 1;

    private AlphaAnimator flashStrengthAnimator;
    private float baseR = 1.0f, baseG = 1.0f, baseB = 1.0f, baseA = 1.0f;
    private float glowR = 1.0f, glowG = 1.0f, glowB = 1.0f, glowA = 1.0f;

    public GlowSprite() {
        flashStrengthAnimator = new AlphaAnimator();
        setGlowFlashStrength(1.0f);
        flashStrengthAnimator.setChangeTime(0.02f);
        flashStrengthAnimator.setLoop(true);
        flashStrengthAnimator.setFold(true);
    }

    public GlowSprite(int bkResId, float bkOffsetX, float bkOffsetY) {
        this();
        setTexId(bkResId);
        setSizeByPixelScale(scale);
        offsetX = scale * bkOffsetX;
        offsetY = scale * bkOffsetY;
    }

    public GlowSprite(GlowSprite copy) {
        flashStrengthAnimator = new AlphaAnimator(copy.flashStrengthAnimator);
        setTexture(copy.getTexture());
        // Offsets are still 0 here, so this only sets size and scale; the offsets copied below
        // already include copy.scale.
        setSizeByPixelScale(copy.scale);
        offsetX = copy.offsetX;
        offsetY = copy.offsetY;
        // The copied offsets are already mirrored, so going through setMappingType here would flip
        // them a second time.
        mappingType = copy.mappingType;
        super.setMappingType(mappingType);
        setGlowColor(copy.glowR, copy.glowG, copy.glowB, copy.glowA);
        setBaseColor(copy.baseR, copy.baseG, copy.baseB, copy.baseA);
    }

    @Override
    public void setSizeByPixelScale(float scale) {
        super.setSizeByPixelScale(scale);
        // Offsets scale in proportion to the size; e.g. going from scale 1 to 2 turns offsetX 10
        // into 20.
        float delta = (scale / this.scale);
        this.offsetX *= delta;
        this.offsetY *= delta;
        this.scale = scale;
    }

    public void updatePosition(Matrix2x3 mat) {
        Matrix2x3.createTranslation(offsetX, offsetY, tempMat);
        Matrix2x3.multiply(tempMat, mat, tempMat);
        updateVertices(tempMat.M00, tempMat.M01, tempMat.M10, tempMat.M11, tempMat.M20, tempMat.M21);
    }

    @Override
    public void setPosition(float x, float y, float r) {
        vector2[0] = offsetX;
        vector2[1] = offsetY;
        // Rotating the offset by r keeps the sprite at the same place relative to a rotated
        // anchor.
        MathUtils.RotateVector(vector2, r);
        super.setPosition(vector2[0] + x, vector2[1] + y, r);
    }

    @Override
    public void render(float elapsedTime) {
        flashStrengthAnimator.update(elapsedTime);
        float alpha = flashStrengthAnimator.getCurrentScale();
        // The pulse is clamped to [minStrength, 1] = [0.2, 1]; e.g. base 1, glow 0.5 and a pulse
        // of 0.1 give 0.5 * 0.2 = 0.1 per channel.
        if (alpha > 1)
            alpha = 1;
        else if (alpha < minStrength)
            alpha = minStrength;
        setColor(baseR * glowR * alpha, baseG * glowG * alpha, baseB * glowB * alpha, baseA * glowA * alpha);
        super.render(elapsedTime);
    }

    public void setGlowColor(float r, float g, float b, float a) {
        glowR = r;
        glowG = g;
        glowB = b;
        glowA = a;
    }

    public void setGlowFlashStrength(float strength) {
        // This local shadows the static floor used by render. The range is [strength - 1,
        // max(strength, 1)] at a speed of 0.03 per unit of range; e.g. 1.5 gives 0.5..1.5 at 0.03,
        // and 0.5 gives -0.5..1 at 0.045.
        float minStrength = strength - 1;
        float maxStrength = strength;
        if (maxStrength < 1)
            maxStrength = 1;
        float maxSpeed = 0.03f * (maxStrength - minStrength);
        flashStrengthAnimator.setScaleInfo(maxStrength, minStrength, maxSpeed);
    }

    @Override
    public void setMappingType(int type) {
        if (mappingType != type) {
            // undo the mirroring of the previous mapping
            if (mappingType == Sprite.InverseX)
                offsetX = -offsetX;
            else if (mappingType == Sprite.InverseY)
                offsetY = -offsetY;

            // E.g. offsetX stored as -5 under InverseX becomes 5 again when switching to InverseY,
            // and offsetY is then negated; other types leave both offsets unmirrored.
            if (type == Sprite.InverseX)
                offsetX = -offsetX;
            else if (type == Sprite.InverseY)
                offsetY = -offsetY;

            mappingType = type;
            super.setMappingType(mappingType);
        }
    }

    public void setBaseColor(float r, float g, float b, float a) {
        baseR = r;
        baseG = g;
        baseB = b;
        baseA = a;
    }
}
