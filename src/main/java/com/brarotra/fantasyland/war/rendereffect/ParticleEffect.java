/*
 * Configures a native particle system with one texture, a fixed 128-particle capacity and a
 * 16-slot color table, and records whether the last update reported it still active. The tail
 * color in slots 8 to 10 can be changed later, and each change sends the whole table again.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.ParticleSystem;

public class ParticleEffect extends ParticleSystem
{
    private static final int MaxCount = 128;
    
    private boolean isActive;
    
    private int resID;
    private float life;

    private FloatArray colorData = new FloatArray(16);
    
    public ParticleEffect(int resID, float life, float size)
    {
        super(MaxCount);
        
        this.resID = resID;
        this.life = life;
        addTexture(resID);
        
        setEmissionRate(40);
        setDuration(DurationInfinity);
        setLinarSpeed(0, 0);
        setRotation(0, 0);
        setLife(life, 0.05f);
        
        float texSize = 0.75f * size;
        // All four sizes scale with texSize: a size of 40 gives 30, 9, 4.5 and 3.
        setSize(texSize, 0.3f * texSize, 0.15f * texSize, 0.1f * texSize);
        
        colorData.set(1.0f, 0);
        colorData.set(1.0f, 1);
        colorData.set(1.0f, 2);
        colorData.set(1.0f, 3);
        colorData.set(0.0f, 4);
        colorData.set(0.0f, 5);
        colorData.set(0.0f, 6);
        colorData.set(0.0f, 7);
        colorData.set(1.0f, 11);
        colorData.set(0.5f, 12);
        colorData.set(0.5f, 13);
        colorData.set(0.5f, 14);
        colorData.set(0.5f, 15);
        
        // Fills slots 8 to 10 with black and makes the first setColor call, so the table is
        // complete before it is first sent.
        setTailColor(0.f, 0.f, 0.0f);
    }
    
    public void setTailColor(float red, float green, float blue)
    {
        colorData.set(red, 8);
        colorData.set(green, 9);
        colorData.set(blue, 10);
        setColor(colorData);
    }
    
    public boolean update(float elapsedTime)
    {
        isActive = super.update(elapsedTime);
        return isActive;
    }
    
    public void reset()
    {
        super.reset();
        // The effect is marked active right away, so isActive returns true between reset and the
        // next update.
        isActive = true;
    }
    
    public boolean isActive()
    {
        return isActive;
    }
    
    public int getResID()
    {
        return resID;
    }
    
    public float getLife()
    {
        return life;
    }
}
