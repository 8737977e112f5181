/*
 * Makes a mesh bounce once. After start, each render grows its vertical scale at 2 units per
 * second to 1.1, then shrinks it back to 1, then marks itself finished and runs the callback.
 * Width and depth change by half as much.
 */
package com.brarotra.fantasyland.items.meshdisorder;

import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class MeshJumper implements MeshDisorder
{
    private boolean isFinished = true;
    private boolean scaleUp = true;
    private float scale = 1f;
    private Runnable onFinished;

    private static final float maxScale = 1.1f;

    public MeshJumper()
    {
    }
    
    @Override
    public void start(Runnable onFinished)
    {
        isFinished = false;
        scaleUp = true;
        scale = 1f;
        this.onFinished = onFinished;
    }
    
    @Override
    public boolean isActive()
    {
        return !isFinished;
    }
    
    @Override
    public void render(Mesh mesh, GL10 gl, float elapsedTimeS)
    {
        // At 60 frames per second each step is about 0.033, so the bounce takes roughly six
        // frames. Scale is not clamped at the top, so it can pass 1.1 by up to one step.
        float scaleChange = elapsedTimeS * 2f;
        if (scaleUp)
        {
            scale += scaleChange;
            if (scale >= maxScale)
            {
                scaleUp = false;
            }
        }
        else
        {
            scale -= scaleChange;
            if (scale <= 1f)
            {
                scale = 1f;
                scaleUp = true;
                isFinished = true;
                
                if (onFinished != null)
                {
                    onFinished.run();
                }
            }
        }
        
        // X and Z follow half the deviation: scale 1.1 gives 1.05.
        float scale2 = 1 + (scale - 1) * 0.5f;
        mesh.SetScale(scale2, scale, scale2);
        mesh.render();
    }
}
