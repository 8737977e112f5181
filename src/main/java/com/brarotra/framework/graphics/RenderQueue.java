/*
 * Holds renderables in one bucket per Renderable.PRIORITY value and draws the buckets in enum
 * declaration order, so LOW_X is drawn first and HIGH_XX last. add and remove only record requests
 * in two pending lists, and sync applies them at the start of each render. A change made while a
 * frame is drawing therefore takes effect on the next frame. A later add cancels a pending remove
 * of the same object and the reverse, so the last call wins.
 */
package com.brarotra.framework.graphics;

import com.brarotra.framework.utilities.CompactArray;

import java.lang.reflect.Array;

import javax.microedition.khronos.opengles.GL10;

final class RenderQueue
{
    private CompactArray<Renderable> waitToAdd = new CompactArray<Renderable>();
    private CompactArray<Renderable> waitToDelete = new CompactArray<Renderable>();
    /**
     * Indexed by PRIORITY ordinal.
     */
    private CompactArray<Renderable>[] renderables;

    public RenderQueue()
    {
        // Java cannot create a generic array directly, so reflection creates it and the cast is
        // unchecked.
        @SuppressWarnings("unchecked")
        CompactArray<Renderable>[] temp = (CompactArray<Renderable>[])Array.newInstance(CompactArray.class, Renderable.PRIORITY.values().length);
        renderables = temp;

        final int length = renderables.length;
        for (int i = 0; i < length; i++)
        {
            renderables[i] = new CompactArray<Renderable>();
        }
    }

    public void render(final GL10 gl, final float elapsedTime)
    {
        // Runs before drawing so the buckets do not change during the iteration below.
        sync();

        for (CompactArray<Renderable> levelLayer: renderables)
        {
            final int renderableCount = levelLayer.size();
            for (int j = 0; j < renderableCount; j++)
            {
                final Renderable renderable = levelLayer.get(j);
                if (renderable.isVisible())
                {
                    renderable.render(gl, elapsedTime);
                }
            }
        }
    }

    public void add(final Renderable renderable)
    {
        if (renderable != null)
        {
            if (!waitToAdd.contains(renderable))
            {
                waitToAdd.add(renderable);
            }

            // Taking it out of the other list keeps a renderable pending in at most one list.
            waitToDelete.remove(renderable);
        }
    }

    public void remove(final Renderable renderable)
    {
        if (renderable != null)
        {
            if (!waitToDelete.contains(renderable))
            {
                waitToDelete.add(renderable);
            }

            waitToAdd.remove(renderable);
        }
    }

    /**
     * Pending requests are dropped too, so nothing queued before clear reappears at the next
     * render.
     */
    public void clear()
    {
        for (CompactArray<Renderable> levelLayer: renderables)
        {
            levelLayer.clear();
        }
        waitToAdd.clear();
        waitToDelete.clear();
    }

    public boolean contains(final Renderable renderable)
    {
        // Sees only applied buckets, so a renderable added since the last render is not reported
        // yet; the bucket comes from its current priority.
        return renderables[renderable.getPriority().ordinal()].contains(renderable);
    }

    private void sync()
    {
        // Adds are applied before deletes, and duplicates are skipped so each renderable appears
        // once in its bucket.
        if (!waitToAdd.isEmpty())
        {
            final int count = waitToAdd.size();
            for (int i = 0; i < count; i++)
            {
                final Renderable renderable = waitToAdd.get(i);
                if (renderable != null)
                {
                    final CompactArray<Renderable> levelLavyer = renderables[renderable.getPriority().ordinal()];
                    if (!levelLavyer.contains(renderable))
                    {
                        levelLavyer.add(renderable);
                    }
                }
            }
            waitToAdd.clear();
        }

        if (!waitToDelete.isEmpty())
        {
            final int count = waitToDelete.size();
            for (int i = 0; i < count; i++)
            {
                final Renderable renderable = waitToDelete.get(i);
                if (renderable != null)
                {
                    // The bucket is chosen from the priority at removal time, so an object whose
                    // priority changed after it was added is looked for in its new bucket.
                    final CompactArray<Renderable> levelLavyer = renderables[renderable.getPriority().ordinal()];
                    levelLavyer.remove(renderable);
                }
            }

            waitToDelete.clear();
        }
    }
}
