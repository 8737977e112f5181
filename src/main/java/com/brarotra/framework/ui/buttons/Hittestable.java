/*
 * A contract for testing whether a point at x, y hits an element.
 */
package com.brarotra.framework.ui.buttons;

public interface Hittestable
{
    boolean hitTest(float x, float y);
}
