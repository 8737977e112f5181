/*
 * Base for cameras that hold the viewport size and GL handle; initiate stores them before calling
 * restore, so a subclass's restore can rely on those fields being set.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public abstract class Camera
{
    protected int viewportWidth;
    protected int viewportHeight;
    protected GL10 gl;

    public void initiate(int viewportWidth, int viewportHeight, GL10 gl)
    {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.gl = gl;
        restore();
    }

    public abstract void restore();
}
