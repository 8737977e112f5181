/*
 * Wraps one GL buffer object id, where an id of 0 means no buffer exists. fillBufferData creates
 * the buffer on first use and uploads floats into it. The prepare methods point the vertex array
 * or texture-coordinate array at it, and dispose deletes it.
 */
package com.brarotra.framework.graphics.hardware;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.resources.Disposable;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * A float vertex buffer object holding one attribute (positions or texture coordinates) of
 * componentsPerVertex floats per vertex.
 */
public class HardwareVertexBuffer implements Disposable
{
    private final int componentsPerVertex;
    /**
     * The id is held in an array because glGenBuffers and glDeleteBuffers take an int array and an
     * offset.
     */
    private final int[] bufferId = new int[1];

    public HardwareVertexBuffer(int componentsPerVertex)
    {
        this.componentsPerVertex = componentsPerVertex;
    }

    /**
     * Uploads the data from position 0 to the buffer's limit; usage is GL_STATIC_DRAW or
     * GL_DYNAMIC_DRAW. The buffer object is made on the first fill.
     */
    public void fillBufferData(GL11 gl, FloatBuffer data, int usage)
    {
        if (bufferId[0] == 0)
            gl.glGenBuffers(1, bufferId, 0);

        // The position is reset because GL starts reading at the buffer's position. The size in
        // bytes is the limit times 4 bytes per float.
        data.position(0);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, data.limit() * 4, data, usage);
        // The buffer is unbound so that later pointer calls passing client arrays are not read as
        // offsets into this buffer.
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    public void prepareVertexPointer(GL11 gl)
    {
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
        // Offset 0 and stride 0 read tightly packed floats from the start of the bound buffer, and
        // the pointer keeps referring to this buffer after it is unbound.
        gl.glVertexPointer(componentsPerVertex, GL11.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    public void prepareTexCoordPointer(GL11 gl)
    {
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
        gl.glTexCoordPointer(componentsPerVertex, GL11.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose()
    {
        if (bufferId[0] != 0)
        {
            GraphicsManager.instance.getGL11().glDeleteBuffers(1, bufferId, 0);
            bufferId[0] = 0;
        }
    }
}
