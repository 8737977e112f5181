/*
 * Draws a given skeleton in one call, in an effect-specific way.
 */
package com.brarotra.framework.spine.effect;

import com.brarotra.framework.spine.SpineSkeleton;

public interface SpineEffect {
    void render(SpineSkeleton skeleton);
}
