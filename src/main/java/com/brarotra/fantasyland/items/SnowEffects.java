/*
 * A snow particle emitter fixed 10 units above its position, spread over the eject radius in x and
 * z. Its particle count and emission rate both grow with that radius. The Vector3 returned by
 * getEye() is stored once and read again on every render, where the particles are updated and
 * drawn with it.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;

import javax.microedition.khronos.opengles.GL10;

public class SnowEffects extends AbstractMovable3D
{
    private ParticleSystem3D ps;
    private float gravityX;
    private float gravityY;
    private float gravityZ;

    private float ejectRadius; 
    private Vector3 eye;
    
    public SnowEffects(float ejectRadius)
    {
        ps = new ParticleSystem3D(256);
        this.ejectRadius = ejectRadius;
        eye = CityManipulator.camera.getEye();
        initiatePS();
        
        // This must run after initiatePS, because the override places the particle system set up
        // there. It puts the emitter at (0, 10, 0).
        setPosition(0, 0, 0);
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
    }
    
    @Override
    public void setPosition(float x, float y, float z)
    {
        super.setPosition(x, y, z);
        // The emission area spans ejectRadius in x and z and nothing in y, so snow starts from a
        // flat sheet.
        ps.setPosition(x, y + 10, z, ejectRadius, 0, ejectRadius);
    }
    
    private void initiatePS()
    {
        float life = 5;
        gravityX = 0;
        gravityY = -0.5f;
        gravityZ = 0;
        
        // For example, ejectRadius 20 gives count 160 and rate (int)(160 / 7) = 22. The divisor is
        // life plus 2, so emission stays below what a full lifetime could hold.
        int count = (int)(ejectRadius * 8);
        int rate = (int)(count / (life + 2));
        ps = new ParticleSystem3D(count);
        ps.addTexture(R.array.altas1_snow);
        ps.setDuration(ParticleSystem3D.DurationInfinity);
        ps.setLinearSpeedDir(0, 1, -4, 0, 0, 1);
        ps.setLinarSpeed(3, 0);
        ps.setGravity(gravityX, gravityY, gravityZ);
        // These values are written as multiples of π: 4π, -2π and 8π.
        ps.setSpin(0, 12.566371f, -6.2831855f, 25.132742f);
        ps.setLife(life, 1);
        float size = 0.3f;
        ps.setSize(size, size * 0.1f, size * 0.5f, size * 0.1f);
        ps.setEmissionRate(rate);
        ps.reset();
    }

}
