/*
 * Shows a fixed on-screen hint at half the display width and 15% of its height, whose arrow points
 * toward the player's ship and whose item icon reflects that ship's status. The public render
 * method does not draw; it queues uiRender on the effects layer, and uiRender does the drawing
 * when that layer runs it. uiRender aims and scales the arrow bone from the ship's screen position
 * and picks the item attachment. hitTest detects taps on the hint and replays its "click"
 * animation.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

public class PlayerShipHint
{
    private static final float Radius = 96f;
    private static final float HintX = UIUtility.getDisplayWidth(0.5f);
    private static final float HintY = UIUtility.getDisplayHeight(0.15f);

    private MyShipUnit myShip;
    private SpineSkeleton hintSkeleton;
    private SpineAnimation animation;
    private SpineBone arrowBone;
    private SpineBone itemBone;
    private boolean visible;


    public PlayerShipHint(MyShipUnit myShip)
    {
        this.myShip = myShip;
        hintSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_player_hint, false, true);
        hintSkeleton.setPosition(HintX, HintY);
        animation = hintSkeleton.createAnimation("click");
        arrowBone = hintSkeleton.findBone("arrow");
        itemBone = hintSkeleton.findBone("item");

        visible = true;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        if (visible)
            EffectsLayer.instance.queueRender(uiRender);
    }

    public boolean hitTest(float x, float y)
    {
        // The hit area is a square, not a circle: each axis distance must be under 96, so a tap 90
        // pixels off on both axes (about 127 away diagonally) still hits.
        boolean hitted = Math.abs(HintX - x) < Radius && Math.abs(HintY - y) < Radius;
        // The animation restarts only once it has stopped, so repeated taps never cut a running
        // click animation short.
        if (hitted && animation.isStopped())
        {
            animation.reset(false);
            animation.play();
        }
        return hitted;
    }

    private Renderable uiRender = new AbstractRenderable()
    {
        @Override
        public void render(GL10 gl10, float elapsedTime)
        {
            // Advances the click animation that hitTest started; once it has stopped, updating has
            // no visible effect.
            animation.update(elapsedTime);
            float diffX = TwoDManipulator.camera.worldToScreenX(myShip.getX()) - HintX;
            float diffY = TwoDManipulator.camera.worldToScreenY(myShip.getY()) - HintY;
            // atan only returns angles between -π/2 and π/2, so adding π when the ship lies at or
            // right of the hint covers the other half-plane; at diffX of 0 the division gives an
            // infinite ratio and atan returns ±π/2.
            float angle = (float)Math.atan(diffY / diffX);
            if (diffX >= 0)
                angle += (float)Math.PI;
            // The arrow length uses the sum of the axis distances, not the straight-line distance.
            arrowBone.scaleX = getScale(Math.abs(diffX) + Math.abs(diffY));
            arrowBone.rotation = angle;

            // Defending maps to attachment 1, Crashed to 0 and every other status to 2.
            UnitData.Status status = myShip.getData().getStatus();
            switch (status)
            {
                case Defending:
                    itemBone.setAttachIndexForce(1);
                    break;
                case Crashed:
                    itemBone.setAttachIndexForce(0);
                    break;
                default:
                    itemBone.setAttachIndexForce(2);
                    break;
            }

            // Bone scale, rotation and attachment are changed directly, so transforms must be
            // recomputed before rendering for them to show this frame.
            hintSkeleton.updateTransform();
            hintSkeleton.render(gl10, elapsedTime);
        }
    };

    /**
     * Returns half the distance as a fraction of display width, clamped to 0.6–1.3; for a
     * 1000-pixel display, 1600 gives 0.8 and 3000 gives 1.5, which clamps to 1.3.
     */
    private float getScale(float totalDiff)
    {
        float scale = 0.5f * (totalDiff / UIUtility.getDisplayWidth());
        if (scale <= 0.6f)
            scale = 0.6f;
        else if (scale > 1.3f)
            scale = 1.3f;
        return scale;
    }

    /**
     * Only stops queueing the hint for drawing; hitTest still reports hits while hidden.
     */
    public void setVisible(boolean vis)
    {
        visible = vis;
    }
}
