/*
 * Wobbles whatever is drawn between begin and end by multiplying a shear matrix onto the GL matrix
 * stack, and the wobble fades as the remaining time runs out. begin pushes the matrix only while
 * time remains, and end pops it only if begin pushed. The two must therefore be called in pairs
 * around the same drawing within one frame.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.framework.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public class TwistingEffect
{
    private float time;
    private float shearAngle;
    private float shearAngle2;
    private boolean started;
    private float[] matrix;
    
    private static final float twistingTime = 0.6f;

    public TwistingEffect()
    {
        matrix = new float[]
        {
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1
        };
    }
    
    public void start(float strength)
    {
        // start only ever raises the remaining time. For example, strength 0.5 sets 0.3 seconds,
        // and a later start(0.25) while 0.3 seconds remain does nothing.
        if (time / twistingTime < strength)
            time = twistingTime * strength;
    }
    
    public void stop()
    {
        time = 0;
    }
    
    public void begin(GL10 gl, float elapsedTime)
    {
        if (time > 0)
        {
            time -= elapsedTime;
            shearAngle += elapsedTime * MathUtils.ThreePI;
            shearAngle2 += elapsedTime * MathUtils.PI;
            shearAngle = MathUtils.constrain2Pi(shearAngle);
            shearAngle2 = MathUtils.constrain2Pi(shearAngle2);
            
            // The amplitude is 0.08 times the fraction left. At 0.3 seconds left it is 0.04, and
            // value1 is 0.02.
            float value = 0.08f * (time / twistingTime);
            float value1 = value * 0.5f;
            
            float x = (float)Math.sin(shearAngle) * value;
            float z = -x;
            float x2 = (float)Math.sin(shearAngle) * value1;
            float z2 = x2;
            // OpenGL reads this array column-major. Entries 4 and 6 shift x and z by y in opposite
            // directions, and entries 1 and 9 shift y by x and z.
            matrix[1] = x2;
            matrix[9] = z2;
            matrix[4] = x;
            matrix[6] = z;
            
            gl.glPushMatrix();
            gl.glMultMatrixf(matrix, 0);
            started = true;
        }
    }
    
    public void end(GL10 gl, float elapsedTime)
    {
        if (started)
        {
            gl.glPopMatrix();
            started = false;
        }
    }
}
