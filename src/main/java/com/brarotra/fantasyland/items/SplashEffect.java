/*
 * A 2D particle burst of reward icons that starts from a screen point. Speed, gravity and particle
 * size are all proportional to the display height, so the effect scales with the screen. The
 * constructor picks a random subset of reward textures, emits 30 per second over a duration of 3,
 * and sets color data.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.ParticleSystem;

public class SplashEffect extends ParticleSystem
{
    /**
     * Read once at class load. For a height of 1080, size is 129.6, gravity is 1080, and linear
     * speed is -756 with a variation of 162.
     */
    static private final float screenHeight = UIUtility.getDisplayHeight();
    static private final int MaxCount = 128;
    static private final int[] rewardArray = new int[]
    {
            R.array.altas13_gem11,
            R.array.altas13_gem21,
            R.array.altas13_gem31,
            R.array.altas13_gem41,
            R.array.altas13_gem51,
            R.array.altas13_gem61,
            R.array.altas13_gem71,
            R.array.altas13_gem81,
            R.array.altas13_prop_alicard,
            R.array.altas13_prop_nowars,
            R.array.altas1_stone,
            R.array.altas1_gold,
            R.array.altas1_crystal
    };

    private FloatArray colorData = new FloatArray(16);
    public SplashEffect(float x, float y)
    {
        super(MaxCount);
        
        boolean hasTexture = false;
        // Each texture is added on its own coin flip.
        for (int i = 0 ; i < rewardArray.length; ++i)
        {
            if (MathUtils.randomBoolean())
            {
                hasTexture = true;
                addTexture(rewardArray[i]);
            }
        }
        
        // If every flip failed, three random picks are added instead, and these may repeat the
        // same texture.
        if (!hasTexture)
        {
            addTexture(rewardArray[MathUtils.randomInt(rewardArray.length)]);
            addTexture(rewardArray[MathUtils.randomInt(rewardArray.length)]);
            addTexture(rewardArray[MathUtils.randomInt(rewardArray.length)]);
        }
        setDuration(3);
        final float linearSpeed = 0.7f;
        setLinarSpeed(-screenHeight * linearSpeed, screenHeight * 0.15f);
        setRotation(MathUtils.PIOver2, MathUtils.PIOver4);
        setLife(1.5f, 0.2f);
        
        final float gravity = 1.0f;
        setGravity(0, screenHeight * gravity);
        setSpin(0, MathUtils.PIOver4, MathUtils.PIOver2, MathUtils.PIOver2);

        float size =   screenHeight * 0.12f;
        setSize(size, size * 0.2f, size, size * 0.1f);
        setEmissionRate(30);
        setPosition(x, y, 0, 0);
        
        // FloatArray.set takes the value first and the index second. Here the index runs over 0 to
        // 15 to fill the 16 slots.
        colorData.set(1, 0);
        colorData.set(1, 1);
        colorData.set(1, 2);
        colorData.set(1, 3);
        colorData.set(0, 4);
        colorData.set(0, 5);
        colorData.set(0, 6);
        colorData.set(0.2f, 7);
        colorData.set(0, 8);
        colorData.set(0, 9);
        colorData.set(0, 10);
        colorData.set(0, 11);
        colorData.set(0, 12);
        colorData.set(0, 13);
        colorData.set(0, 14);
        colorData.set(0.2f, 15);
        setColor(colorData);
    }
}
