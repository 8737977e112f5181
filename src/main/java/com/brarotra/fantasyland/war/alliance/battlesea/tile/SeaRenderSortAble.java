/*
 * Base class for sea map objects that take part in eye-shot visibility. Each render first asks the
 * map's mask view whether the object's rectangle is inside any eye shot, stores the answer in
 * isInViewRange, and then calls the subclass's renderInternal. An object can also own an eye shot
 * of its own, which is created lazily and registered with the map.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.framework.Skeleton.AbstractMovable2D;
import com.brarotra.framework.math.Rect;

import javax.microedition.khronos.opengles.GL10;

public abstract class SeaRenderSortAble extends AbstractMovable2D
{
    protected AlliBattleSeaMap seaMap;
    protected boolean isInViewRange;
    protected Rect rect;
    protected SeaObjectEyeShot eyeShot;
    protected float viewSize;
    protected boolean isEyeShotOn;

    protected abstract void renderInternal(GL10 gl, float elapsedTime);

    public abstract int getTileOrder();

    public SeaRenderSortAble(AlliBattleSeaMap alliSeaMap)
    {
        seaMap = alliSeaMap;
        isInViewRange = true;
        isEyeShotOn = false;
        rect = new Rect();
    }

    /**
     * Acts only when the state changes, so repeated calls never register the same eye shot twice;
     * the eye shot is kept after disabling and reused, so its radius stays at the viewSize it had
     * on the first enable.
     */
    public void activeEyeShot(boolean enable)
    {
        if (isEyeShotOn != enable)
        {
            isEyeShotOn = enable;
            if (isEyeShotOn)
            {
                if (eyeShot == null)
                    eyeShot = new SeaObjectEyeShot(this, viewSize);
                seaMap.addEyeShot(eyeShot);
            }
            else
            {
                seaMap.removeEyeShot(eyeShot);
            }
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        updateBeforeRender(elapsedTime);
        renderInternal(gl, elapsedTime);
    }

    public boolean isInCamera()
    {
        // Widens the on-screen test to width times 1.25, so objects just outside the view still
        // count as visible.
        return TwoDManipulator.camera.isInScreen(getX(), getY(), this.width * 1.25f);
    }

    protected void updateBeforeRender(float elapsedTime)
    {
        SeaEyeShotMaskView eyeShotMaskView = seaMap.getEyeShotMaskView();
        // Runs on every render, so visibility follows eye shots as they move or are added and
        // removed.
        setInViewRange(eyeShotMaskView.isItemInRange(this));
    }

    public void setInViewRange(boolean active)
    {
        isInViewRange = active;
    }

    public boolean isInViewRange()
    {
        return isInViewRange;
    }

    /**
     * Refills and returns the same Rect on each call, so a caller that keeps it will see later
     * values.
     */
    public Rect getRect()
    {
        rect.height = this.height;
        rect.width = this.width;
        rect.left = getLeft();
        rect.top = getTop();
        return rect;
    }
}
