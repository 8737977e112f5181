/*
 * Wobbles a mesh with an oscillating shear for twistingTime seconds after start, and the shear
 * amplitude decays linearly to zero. Each render pushes the GL matrix, applies the mesh's own
 * transform, multiplies in the shear matrix and draws the mesh without its transform, then pops.
 * When the remaining time first reaches zero, the callback runs once.
 */
package com.brarotra.fantasyland.items.meshdisorder;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class MeshTwister implements MeshDisorder
{
    private final float twistingTime;

    /**
     * Column-major identity as glMultMatrixf expects; render changes only elements 1, 4, 6 and 9.
     */
    private float[] matrix = new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private float shearAngle;
    private float shearAngle2;
    
    private float twistingLeftTime;
    
    private Runnable onFinished;

    public MeshTwister(float twistingTime)
    {
        this.twistingTime = twistingTime;
    }
    
    @Override
    public void start(Runnable onFinished)
    {
        twistingLeftTime = twistingTime;
        shearAngle2 = shearAngle = 0;
        this.onFinished = onFinished;
    }
    
    @Override
    public boolean isActive()
    {
        return twistingLeftTime > 0;
    }
    
    @Override
    public void render(Mesh mesh, GL10 gl, float elapsedTimeS)
    {
        // The phase advances 3*PI radians per second, which is 1.5 cycles per second, and
        // constrain2Pi wraps it.
        shearAngle += MathUtils.ThreePI * elapsedTimeS;
        shearAngle2 += MathUtils.PI * elapsedTimeS;
        shearAngle = MathUtils.constrain2Pi(shearAngle);
        shearAngle2 = MathUtils.constrain2Pi(shearAngle2);
        
        // Amplitude falls from 0.15 at start to 0 at the end, and twistingTime must be nonzero.
        // With twistingTime 2 and 1 second left it is 0.075, and the half-amplitude terms use
        // 0.0375.
        float shearValue = 0.15f * (twistingLeftTime / twistingTime);
        float shearValueX = shearValue * 0.5f;
        float shearAngleX = (float)Math.sin(shearAngle) * shearValue;
        float shearAngleY = -shearAngleX;
        float shearValueZ = (float)Math.sin(shearAngle) * shearValueX;
        float shearAngleZ = shearValueZ;
        
        // In column-major order these make y gain half-amplitude shares of x and z, while x gains
        // and z loses the full-amplitude share of y.
        matrix[1] = shearValueZ;
        matrix[9] = shearAngleZ;
        matrix[4] = shearAngleX;
        matrix[6] = shearAngleY;
        
        gl.glPushMatrix();
        mesh.GLTransform();
        // The shear is multiplied after the mesh transform, so it acts in the mesh's local
        // coordinates.
        gl.glMultMatrixf(matrix, 0);
        mesh.RenderWithoutTransform();
        gl.glPopMatrix();
        
        // The callback runs only in the frame where the remaining time crosses zero.
        if (twistingLeftTime > 0)
        {
            twistingLeftTime -= elapsedTimeS;
            if (twistingLeftTime <= 0)
            {
                if (onFinished != null)
                {
                    onFinished.run();
                }
            }
        }
    }
}
