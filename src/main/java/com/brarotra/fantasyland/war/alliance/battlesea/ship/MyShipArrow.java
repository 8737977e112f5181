/*
 * Draws the marker over the player's ship from the ship's current state. The arrow skeleton
 * changes its shown item and its hand and effect bones for crashed, marching and other states,
 * while a separate focus skeleton is drawn instead whenever the ship is defending. Both animations
 * loop and only advance inside render, so they pause in any frame where they are not drawn.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class MyShipArrow {
    private SpineSkeleton skeleton;
    private SpineAnimation animation;

    private SpineBone itemBone;
    private SpineBone handBone;
    private SpineBone effectBone;

    private MyShipUnit shipUnit;

    private SpineSkeleton nodeEffectSkeleton;
    private SpineAnimation nodeEffectAnimation;

    public MyShipArrow(MyShipUnit shipUnit) {
        skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_myShipArrow, false, true);
        // The arrow is drawn at 1.5 times the map scale.
        skeleton.setOriginalScale(MapConfig.MapScale * 1.5f);
        itemBone = skeleton.getSpineBone("item");
        handBone = skeleton.getSpineBone("hand");
        effectBone = skeleton.getSpineBone("effect");
        animation = skeleton.createDefaultAnimation();
        animation.setLoop(true);
        animation.reset(false);
        animation.play();

        this.shipUnit = shipUnit;

        nodeEffectSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_ship_focus, false, true);
        nodeEffectAnimation = nodeEffectSkeleton.createDefaultAnimation();
        nodeEffectAnimation.setLoop(true);
        nodeEffectAnimation.play();
    }

    public SpineSkeleton getArrowSkeleton() {
        return skeleton;
    }

    /**
     * Only the arrow skeleton is positioned by MyShipUnit; this focus skeleton is returned so that
     * a caller can position it.
     */
    public SpineSkeleton getNodeEffectSkeleton() {
        return nodeEffectSkeleton;
    }

    public void render(GL10 gl, float elapsedTime) {
        if (shipUnit.isDefending()) {
            nodeEffectAnimation.update(elapsedTime);
            nodeEffectSkeleton.render(gl, elapsedTime);
        }
        else {

            // Attachment 2 with hand and effect bones active marks a crashed ship; otherwise
            // attachment 0 marks marching and attachment 1 marks every other state, with both
            // bones hidden. The attachment is forced on every frame, so state changes show up at
            // once.
            if (shipUnit.isCrashed()) {
                itemBone.setAttachIndexForce(2);
                handBone.setAcitve(true);
                effectBone.setAcitve(true);
            } else {
                if (shipUnit.isMarching())
                    itemBone.setAttachIndexForce(0);
                else
                    itemBone.setAttachIndexForce(1);

                handBone.setAcitve(false);
                effectBone.setAcitve(false);
            }

            animation.update(elapsedTime);
            skeleton.render(gl, elapsedTime);
        }
    }
}
