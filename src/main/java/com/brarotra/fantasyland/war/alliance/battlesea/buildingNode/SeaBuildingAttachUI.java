/*
 * Draws the overlays attached to one sea building: an occupy effect at a flag bone, an army-count
 * badge at a UI bone, a looping message icon and the player's ship arrow. The owning building
 * calls the init methods during its setup, calls render every frame, and calls updateArmyCount and
 * showMyUnitArrow whenever ships enter or leave. render reads the visibility flag that
 * updateArmyCount sets, and the building's command list, to decide where the message icon goes.
 * Every position is read from bone world coordinates each frame, so the overlays follow the
 * building skeleton.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipArrow;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class SeaBuildingAttachUI {

    /**
     * The building supplies the node type for scaling, the unit count and ownership for the badge,
     * the command list for the message icon and the position for the arrow.
     */
    public SeaBuildingAttachUI(SeaBuildingNode seaBuildingNode) {
        this.building = seaBuildingNode;
    }

    private MyShipArrow shipArrow;
    private SeaBuildingNode building;
    private SpineAnimation messageAnim;
    
    /**
     * Only called for node types whose side changes once occupied; otherwise occupyAnimation stays
     * null, which render checks, and showOccpyEffect needs this to have run first.
     */
    public void initFlagSkeleton(SpineBone bone) {
        occupyEffect = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_occpyeffect, false, true);
        occupyAnimation = occupyEffect.createDefaultAnimation();
        occupyParentBone = bone;
    }
    
    /**
     * The badge scale combines a fixed original scale of 0.6 times the map scale with the per-type
     * node scale; the bones found here are switched on and off by updateArmyCount.
     */
    public void initArmyCountSkeleton(SpineBone parentBone) {
        armyCountUI = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_armycountUI, false, true);
        armyCountUI.setOriginalScale(0.6f * MapConfig.MapScale);
        float scale = SeaBuildingNodeHelper.getNodeScale(building.config.type);
        armyCountUI.setScale(scale);
        armyCountAnimation = armyCountUI.createDefaultAnimation();
        
        numberBone = armyCountUI.findBone("number");
        number1Bone = armyCountUI.findBone("number1");
        number2Bone = armyCountUI.findBone("number2");
        shieldBone = armyCountUI.findBone("shield");
        uiParentBone = parentBone;
        
        // While the badge is visible, the message icon is pinned to this bone instead of floating
        // above the UI bone.
        messageBoneInArmyCountUI = armyCountUI.findBone("message");
    }
    
    /**
     * The icon loops from creation, but it only advances on frames where it is actually drawn.
     */
    public void initMessageUI() {
        messageSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_message, false, true);
        messageSkeleton.setScale(1.5f);
        messageAnim = messageSkeleton.createDefaultAnimation();
        messageAnim.setLoop(true);
        messageAnim.play();
    }
    
    private SpineBone uiParentBone;
    private SpineBone messageBoneInArmyCountUI;
    private SpineSkeleton occupyEffect;
    private SpineBone occupyParentBone;
    private SpineAnimation occupyAnimation;
    private SpineBone shieldBone;
    private SpineAnimation armyCountAnimation;
    private SpineSkeleton armyCountUI;
    private SpineBone numberBone;
    private SpineBone number1Bone;
    private SpineBone number2Bone;
    /**
     * Stays false until updateArmyCount sees at least one unit, so a new building shows no badge.
     */
    private boolean isArmyCountUIVisible = false;
    private SpineSkeleton messageSkeleton;

    public void render(GL10 gl, float elapsedTime) {
        boolean hasMessage = building.hasCommand();
        // The occupy effect is drawn only on frames where its animation's update returns true.
        if (occupyAnimation != null && occupyAnimation.update(elapsedTime)) {
            occupyEffect.setPosition(occupyParentBone.worldX, occupyParentBone.worldY);
            occupyEffect.render(gl, elapsedTime);
        }
        if (isArmyCountUIVisible) {
            armyCountAnimation.update(elapsedTime);
            armyCountUI.setPosition(uiParentBone.worldX, uiParentBone.worldY);
            armyCountUI.render(gl, elapsedTime);
            
            // With the badge shown, the icon sits on the badge's message bone; without it,
            // renderMessageIcon places it above the UI bone instead.
            if (hasMessage) {
                messageAnim.update(elapsedTime);
                messageSkeleton.setPosition(messageBoneInArmyCountUI.worldX, messageBoneInArmyCountUI.worldY);
                messageSkeleton.render(gl, elapsedTime);
            }
        } else if (hasMessage) {
            renderMessageIcon(gl, elapsedTime);
        }
        
        // Arrow of the player's own ship on this node
        if (shipArrow != null) {
            // Scale and position are reapplied every frame, so the arrow effect stays centred on
            // the building at its node-type scale.
            shipArrow.getNodeEffectSkeleton().setScale(SeaBuildingNodeHelper.getNodeScale(building.getConfig().type));
            shipArrow.getNodeEffectSkeleton().setPosition(building.getX(), building.getY());
            shipArrow.render(gl, elapsedTime);
        }
    }
    
    /**
     * Also called by the building on its own when it is out of view range. The offset is half the
     * radius, e.g. 32 units above the bone when MapScale is 1.
     */
    public void renderMessageIcon(GL10 gl, float elapsedTime) {
        messageAnim.update(elapsedTime);
        messageSkeleton.setPosition(uiParentBone.worldX, uiParentBone.worldY + SeaBuildingNode.radius / 2);
        messageSkeleton.render(gl, elapsedTime);
    }
    
    public void showOccpyEffect() {
        // A play already in progress is not restarted, so repeated occupations during one play
        // show a single effect.
        if (occupyAnimation.isStopped()) {
            occupyAnimation.reset(false);
            occupyAnimation.play();
        }
    }
    
    /**
     * Every digit bone is hidden first, so only the layout chosen below stays visible.
     */
    public void updateArmyCount() {
        final int armyCount = building.getUnitCount();
        numberBone.setAcitve(false);
        number1Bone.setAcitve(false);
        number2Bone.setAcitve(false);
        
        // No units: the badge is hidden and its animation stopped; the message icon then falls
        // back to renderMessageIcon.
        if (armyCount == 0) {
            isArmyCountUIVisible = false;
            armyCountAnimation.stop();
        } else {
            // The shield attachment shows the side: index 1 for our node, 0 for any other.
            if (building.isOurs()) {
                shieldBone.setAttachIndexForce(1);
            } else {
                shieldBone.setAttachIndexForce(0);
            }
            
            // Only a stopped badge is replayed, so count changes on a visible badge do not restart
            // its animation.
            if (armyCountAnimation.isStopped()) {
                armyCountAnimation.reset(false);
                armyCountAnimation.play();
            }
            
            if (building.isOurs()) {
                // Two digits use the tens and units bones, e.g. 23 gives indices 2 and 3; a count
                // of 123 would pass 12 as the tens index.
                if (armyCount >= 10) {
                    numberBone.setAcitve(false);
                    number1Bone.setAcitve(true);
                    number2Bone.setAcitve(true);
                    number1Bone.setAttachIndexForce(armyCount / 10);
                    number2Bone.setAttachIndexForce(armyCount % 10);
                } else {
                    numberBone.setAcitve(true);
                    number1Bone.setAcitve(false);
                    number2Bone.setAcitve(false);
                    numberBone.setAttachIndexForce(armyCount);
                }
            } else {
                // Nodes that are not ours show one fixed attachment from the resource array in
                // place of the count.
                numberBone.setAcitve(true);
                numberBone.setAttachDataByResID(R.array.altas17_sea_sheild_qm);
            }
            isArmyCountUIVisible = true;
        }
    }
    
    /**
     * Passing null clears the arrow, and render then skips it.
     */
    public void showMyUnitArrow(MyShipArrow arrow) {
        this.shipArrow = arrow;
    }
}
