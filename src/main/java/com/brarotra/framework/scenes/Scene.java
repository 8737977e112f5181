/*
 * Contract for a scene that can start, finish and request cleanup.
 */
package com.brarotra.framework.scenes;

public interface Scene
{
    public boolean cleanOnStart();
    public void start();
    public void finish();
    public String getToken();
}
