/*
 * Draws a pulsing sight circle that follows one sea item, and tests whether rectangles fall inside
 * that circle. The circle sprite is sized to twice the radius. It is scaled through the keyframes
 * 1, 1.05 and 1 over two 0.7 intervals inside a RepeatAction, and it is moved to the item's
 * coordinates on every render.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;

import javax.microedition.khronos.opengles.GL10;

public class SeaObjectEyeShot
{
    private SpriteUI circleUI;
    private SeaRenderSortAble bindSeaItem;
    private float viewRadius;

    public SeaObjectEyeShot(SeaRenderSortAble seaItem, float radius)
    {
        bindSeaItem = seaItem;
        circleUI = new SpriteUI();
        circleUI.setTexId(R.drawable.eye_shot);
        circleUI.setWidthConstrainProportion(radius * 2);
        MultipleScaleAction scaleAction = new MultipleScaleAction();
        scaleAction.initiate(new float[] { 1f, 1.05f, 1f }, new float[] { 0.7f, 0.7f });
        RepeatAction ra = new RepeatAction();
        ra.initiate(scaleAction, -1);
        circleUI.setAction(ra);
        circleUI.startAction();

        viewRadius = radius;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        circleUI.setPosition(bindSeaItem.getX(), bindSeaItem.getY());
        circleUI.render(gl, elapsedTime);
    }

    public boolean isTileObjectInRange(Rect rect)
    {
        // Uses the bound item's current position, so the range follows the item as it moves.
        return rect.isInside(bindSeaItem.getX(), bindSeaItem.getY(), viewRadius);
    }
}
