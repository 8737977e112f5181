/*
 * A mesh whose texture scrolls over time. initiate must run before the other methods, because it
 * creates the mesh that position, scale, rotation and rendering all forward to. Each render
 * advances the texture offset by the UV speeds times dt, wraps it into one period of maxU and
 * maxV, and draws the mesh with that offset applied through the GL texture matrix, using the
 * colour from setColor once one has been set.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class DynamicMesh extends AbstractMovable3D
{
    private boolean hasColor;
    private float red;
    private float green;
    private float blue;
    private float alpha;

    /**
     * Wrap period of the texture offset; the default is one whole texture.
     */
    private float maxU = 1;
    private float maxV = 1;

    private Mesh mesh;
    private float speedU;
    private float speedV;
    private float leftCoord;
    private float topCoord;

    public void initiate(int modelId, int textureId, float speedU, float speedV)
    {
        mesh = new Mesh();
        mesh.initiate(modelId, textureId);
        this.speedU = speedU;
        this.speedV = speedV;
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        leftCoord += speedU * dt;
        topCoord += speedV * dt;

        // Wrapping keeps the offset within one period: with a positive speed it stays below maxU
        // (1.3 becomes 0.3 when maxU is 1), otherwise it stays above -maxU. A zero speed takes the
        // else branch and changes nothing within range.
        if (speedU > 0)
        {
            while (leftCoord >= maxU)
                leftCoord -= maxU;
        }
        else
        {
            while (leftCoord <= -maxU)
                leftCoord += maxU;
        }

        if (speedV > 0)
        {
            while (topCoord >= maxV)
                topCoord -= maxV;
        }
        else
        {
            while (topCoord <= -maxV)
                topCoord += maxV;
        }

        // In 3D mode face culling is off for this draw, so both sides of the mesh show, and it is
        // turned back on afterwards.
        if (GLScreenView.is3D)
            gl.glDisable(GL10.GL_CULL_FACE);
        // The model transform goes on the modelview stack, and the texture matrix gets its own
        // push so the translation shifts only UVs; both are popped, and the mode is set back to
        // modelview for later draws.
        gl.glPushMatrix();
        mesh.GLTransform();
        gl.glMatrixMode (GL10.GL_TEXTURE);
        gl .glPushMatrix ();
        gl.glTranslatef (leftCoord, topCoord, 0);
        if (hasColor)
            gl.glColor4f(red, green, blue, alpha);
        mesh.RenderWithoutTransform();
        gl.glPopMatrix();
        gl .glMatrixMode (GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        if (GLScreenView.is3D)
            gl.glEnable(GL10.GL_CULL_FACE);
    }

    @Override
    public void setPosition(float X, float Y, float Z)
    {
        super.setPosition(X, Y, Z);

        // Keeps the mesh origin in step with the movable position.
        mesh.SetOrigin(X, Y, Z);
    }

    public void setScale(float scale)
    {
        mesh.SetScale(scale, scale, scale);
    }

    public void setScale(float scaleX, float scaleY, float scaleZ)
    {
        mesh.SetScale(scaleX, scaleY, scaleZ);
    }

    public void setRotation(float randiansAngle, float aX, float aY, float aZ)
    {
        mesh.SetRotation(randiansAngle, aX, aY, aZ);
    }
    
    public void setColor(float red, float green, float blue, float alpha)
    {
        hasColor = true;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public Mesh getMesh() 
    {
        return mesh;
    }

    public void setMaxUV(float maxU, float maxV)
    {
        this.maxU = maxU;
        this.maxV = maxV;
    }

    public void setUVSpeed(float speedU, float speedV)
    {
        this.speedU = speedU;
        this.speedV = speedV;
    }

    public float getSpeedU()
    {
        return speedU;
    }

    public float getSpeedV()
    {
        return speedV;
    }

    /**
     * Sets the scroll offset directly; the next render still adds speed × dt and wraps the result.
     */
    public void setCoord(float u, float v)
    {
        leftCoord = u;
        topCoord = v;
    }

}
