/*
 * Hook that renders using the SkinnedModel2D it is handed.
 */
package com.brarotra.framework.graphics.skinned2d;

public interface Effect
{
    void render(SkinnedModel2D model);
}
