package com.brarotra.framework.surfaceview;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for choosing an EGLConfig configuration from a list of
 * potential configurations.
 */
public interface EGLConfigChooser {
    /**
     * Returns the config to use for the given display.
     */
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
