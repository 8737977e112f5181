/*
 * Draws queued renderables above the scene with a fixed 2D camera; FlowerEffectForSytemUI queues
 * itself here. Each render flushes pending 3D and 2D sprites, swaps in fixedUICamera, turns off
 * depth test and culling in 3D mode, then draws and clears the queue. It flushes 2D sprites again
 * before restoring the previous camera and GL state, so items must be queued again every frame.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Camera;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.Sprite3D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class EffectsLayer extends AbstractRenderable
{
    /**
     * Replaces the manager's camera only while this layer renders.
     */
    public static Camera2D fixedUICamera = new Camera2D();
    public final static EffectsLayer instance = new EffectsLayer();

    private ArrayList<Renderable> renderItems;

    private EffectsLayer()
    {
        renderItems = new ArrayList<Renderable>();

        setPriority(Renderable.PRIORITY.HIGH_XX);
        setVisible(true);
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        if (renderItems.isEmpty())
            return;

        Sprite3D.flush(true);
        Sprite2D.flush(true);

        // The previous camera is saved so that drawing after this layer goes on with it.
        Camera backupCamera = GraphicsManager.instance.getCamera();
        GraphicsManager.instance.setCamera(fixedUICamera);
        if (GLScreenView.is3D)
        {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glDisable(GL10.GL_CULL_FACE);
        }

        for (int i = 0; i < renderItems.size(); i++)
            renderItems.get(i).render(gl, dt);
        renderItems.clear();

        // Flushing before the camera is restored makes queued sprites draw with the UI camera.
        Sprite2D.flush(true);
        GraphicsManager.instance.setCamera(backupCamera);
        if (GLScreenView.is3D)
        {
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_CULL_FACE);
        }
    }

    public void queueRender(Renderable item)
    {
        // Unlike Effects3dLayer.queueRender, null is not checked here.
        renderItems.add(item);
    }

}
