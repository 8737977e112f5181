/*
 * Contract for a per-frame update that then reports x and y offsets and a scale.
 */
package com.brarotra.framework.graphics;

public interface LayerMovement
{
    void update();
    float getXDelta();
    float getYDelta();
    float getScale();
}
