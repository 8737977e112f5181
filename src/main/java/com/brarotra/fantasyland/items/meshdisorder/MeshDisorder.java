/*
 * Timed mesh effect: start arms it with a completion callback, and render draws each frame.
 */
package com.brarotra.fantasyland.items.meshdisorder;

import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public interface MeshDisorder
{
    void render(Mesh mesh, GL10 gl, float elapsedTimeS);
    void start(Runnable onFinished);
    boolean isActive();
}
