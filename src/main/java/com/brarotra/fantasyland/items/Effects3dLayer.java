/*
 * Collects renderables queued during a frame and draws them together in one pass with depth writes
 * off, then empties the queue. Pending 3D sprites are flushed before and after the pass, so each
 * batch is drawn under the depth-mask state it belongs to.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.ndk.graphics.Sprite3D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Effects3dLayer extends AbstractRenderable
{
    public final static Effects3dLayer instance = new Effects3dLayer();

    private ArrayList<Renderable> renderItems;

    private Effects3dLayer()
    {
        renderItems = new ArrayList<Renderable>();

        setPriority(Renderable.PRIORITY.HIGH_X);
        setVisible(true);
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        // An empty queue means no flush and no GL state change.
        if (renderItems.isEmpty())
            return;

        Sprite3D.flush(true);
        gl.glDepthMask(false);

        for (int i = 0; i < renderItems.size(); i++)
            renderItems.get(i).render(gl, dt);
        // The queue covers one frame only; an item must be queued again each frame to keep being
        // drawn.
        renderItems.clear();
        
        Sprite3D.flush(true);
        gl.glDepthMask(true);
    }

    public void queueRender(Renderable item)
    {
        // Null items are dropped rather than queued.
        if (item != null)
            renderItems.add(item);
    }
}
