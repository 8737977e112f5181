/*
 * Configures an endless emitter of up to 256 particles, each drawn with one of four textures.
 * Speed, gravity and size all scale with display height, so the effect keeps its proportions on
 * any screen. Colors come from a 16-float table. setTailColor rewrites entries 8 to 10 and pushes
 * the whole table again, so it can retint the running effect at any time.
 */
package com.brarotra.fantasyland.ui.turnreward;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.ParticleSystem;

public class TopToButtomParticleSystem extends ParticleSystem
{
    private static final int MaxCount = 256;
    private static final float screenWidth = UIUtility.getDisplayWidth();
    private static final float screenHeight = UIUtility.getDisplayHeight();

    /**
     * Color table handed to setColor. Entries 8 to 10 are owned by setTailColor.
     */
    private FloatArray colorData = new FloatArray(16);

    public TopToButtomParticleSystem()
    {
        super(MaxCount);

        addTexture(R.array.altas8_bluepar);
        addTexture(R.array.altas8_greenpar);
        addTexture(R.array.altas8_redpar);
        addTexture(R.array.altas8_starpar);

        setDuration(DurationInfinity);
        setLinarSpeed(screenHeight * 0.40f, screenHeight * 0.10f);
        setRotation(1.5707964f, 0.31415927f);
        setLife(3.8f, 0.2f);
        setGravity(0, screenHeight * 0.05f);
        setSpin(0, 3.1415927f, 25.132742f, 50.265484f);
        float startSize = screenHeight * 0.08f;
        setSize(startSize, startSize * 0.2f, startSize * 0.1f, startSize * 0.1f);
        setEmissionRate(64);
        setPosition(screenWidth * 0.5f, 0, screenWidth * 0.5f, 0);

        colorData.set(1.0f, 0);
        colorData.set(1.0f, 1);
        colorData.set(1.0f, 2);
        colorData.set(1.0f, 3);
        colorData.set(0.1f, 4);
        colorData.set(0.1f, 5);
        colorData.set(0.1f, 6);
        colorData.set(0.1f, 7);
        colorData.set(0, 11);
        colorData.set(0.5f, 12);
        colorData.set(0.5f, 13);
        colorData.set(0.5f, 14);
        colorData.set(0.5f, 15);

        // Fills entries 8 to 10 and makes the first setColor call, so the constructor needs no
        // separate color push.
        setTailColor(0, 0, 0);
    }

    public void setTailColor(float r, float g, float b)
    {
        colorData.set(r, 8);
        colorData.set(g, 9);
        colorData.set(b, 10);
        setColor(colorData);
    }
}
