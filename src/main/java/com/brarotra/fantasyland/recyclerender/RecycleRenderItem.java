/*
 * Base of every pooled render item. It holds a pool id, a draw order and a finished flag; the
 * render arrays read the flag after each frame to drop the item and, when isRecycleAble is true,
 * return it to its pool.
 */
package com.brarotra.fantasyland.recyclerender;

import javax.microedition.khronos.opengles.GL10;

public abstract class RecycleRenderItem
{
    /**
     * recycle looks up the pool by this id, so it must be an id returned by allocateId.
     */
    protected int itemID = -1;            // 回收ID
    protected int order;
    protected boolean isFinished;

    public int getItemId()
    {
        return itemID;
    }

    public int getOrder()
    {
        return order;
    }

    public void setRenderOrder(int renderOrder)
    {
        this.order = renderOrder;
    }

    public void start()
    {
        isFinished = false;
    }

    public void finish()
    {
        isFinished = true;
    }

    public boolean isRecycleAble()
    {
        return true;
    }

    public boolean isFinish()
    {
        return isFinished;
    }

    public abstract void render(GL10 gl, float dt);
}
