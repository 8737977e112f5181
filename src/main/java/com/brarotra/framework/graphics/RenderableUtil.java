/*
 * Keeps visibility and priority on behalf of a Renderable. Showing it asks
 * GraphicsManager.instance to queue that renderable, and hiding it asks for its removal.
 * Visibility starts false and priority starts at MIDDLE.
 */
package com.brarotra.framework.graphics;

public class RenderableUtil
{
    private boolean isVisible;
    protected Renderable.PRIORITY priority = Renderable.PRIORITY.MIDDLE;

    public Renderable.PRIORITY getPriority()
    {
        return priority;
    }

    public void setPriority(final Renderable.PRIORITY priority)
    {
        this.priority = priority;
    }

    public boolean isVisible(Renderable renderable)
    {
        return this.isVisible;
    }

    public void setVisible(Renderable renderable, boolean isVisible)
    {
        // Only a real change reaches the manager, so repeated calls with the same value send
        // nothing.
        if (this.isVisible != isVisible)
        {
            this.isVisible = isVisible;
            if (isVisible)
            {
                GraphicsManager.instance.addToRenderQueue(renderable);
            }
            else
            {
                GraphicsManager.instance.removeFromQueue(renderable);
            }
        }
    }
}
