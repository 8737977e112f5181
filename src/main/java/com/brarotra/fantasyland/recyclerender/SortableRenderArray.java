/*
 * Holds render items sorted by ascending order and draws them in that order each frame. Finished
 * items are taken out, and recyclable ones are passed back to their pool.
 */
package com.brarotra.fantasyland.recyclerender;

import com.brarotra.framework.utilities.CompactArray;

import javax.microedition.khronos.opengles.GL10;

public class SortableRenderArray
{
    private static final int ItemMaxCount = 128;
    public CompactArray<RecycleRenderItem> itemArray = new CompactArray<RecycleRenderItem>(ItemMaxCount);

    public void add(RecycleRenderItem item)
    {
        if (item != null)
            add(item, item.getOrder());
    }

    /**
     * Inserts before the first item with a strictly greater order, so items with equal orders keep
     * their arrival order. For example, adding order 5 to [3, 5, 7] lands between the existing 5
     * and the 7.
     */
    public void add(RecycleRenderItem item, int order)
    {
        for (int i = 0; i < itemArray.size(); ++i)
        {
            RecycleRenderItem existItem = itemArray.get(i);
            if (existItem == null)
                continue;

            if (existItem.getOrder() > order)
            {
                itemArray.insert(i, item);
                return;
            }
        }

        itemArray.add(item);
    }

    public void remove(RecycleRenderItem item)
    {
        itemArray.remove(item);
    }

    /**
     * Finished slots are set to null rather than removed, so later indices don't shift during the
     * loop; compact runs once at the end.
     */
    public void render(GL10 gl, float dt)
    {
        for (int i = 0; i < itemArray.size(); ++i)
        {
            RecycleRenderItem renderItem = itemArray.get(i);
            if (renderItem == null)
                continue;

            renderItem.render(gl, dt);
            if (renderItem.isFinish())
            {
                if (renderItem.isRecycleAble())
                    RecycleRenderItemHelper.recycle(renderItem);

                itemArray.set(i, null);
            }
        }
        itemArray.compact();
    }

    /**
     * Items are marked finished but not recycled, so cleared items never reach the pools.
     */
    public void clear()
    {
        for (int i = 0; i < itemArray.size(); ++i)
            itemArray.get(i).finish();
        itemArray.clear();
    }
}
