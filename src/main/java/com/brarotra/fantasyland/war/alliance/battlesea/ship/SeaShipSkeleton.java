/*
 * Draws one ship in the sea war. It keeps one looping skeleton per ShipDirection, built for the
 * ship's type and side, plus a wreck skeleton. Each render picks the direction skeleton matching
 * the ship's current angle. A crashed ship instead draws the wreck with side-dependent marks and
 * stops there. The player's own ship gets a flashing effect and 1.2 times its original scale, and
 * the alpha and scale set through setColor and setScale are applied on the next render.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.battlesea.SeaWarSkeletonHelper;
import com.brarotra.fantasyland.war.alliance.battlesea.SeaWarSkeletonHelper.ShipDirection;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.effect.ShinningSpineEffect;

import javax.microedition.khronos.opengles.GL10;

public class SeaShipSkeleton
{
    /**
     * Reads the outer shipUnit in its constructor, so the outer constructor must assign shipUnit
     * before building these; the "circle" bone is hidden for friend-side ships.
     */
    private class ShipDirectionSkeleton
    {
        public SpineSkeleton shipSkeleton;
        private SpineAnimation animation;
        private SpineBone markBone;
        
        public ShipDirectionSkeleton(SpineSkeleton skeleton)
        {
            shipSkeleton = skeleton;
            animation = shipSkeleton.createDefaultAnimation();
            animation.setLoop(true);
            animation.reset(false);
            animation.play();
            
            markBone = shipSkeleton.findBone("circle");
            if (shipUnit.isFriendSide())
                markBone.setAcitve(false);
        }
        
        public void render(GL10 gl, float elapsedTime)
        {
            animation.update(elapsedTime);
            // Alpha comes from the outer field, which the outer render has already applied as
            // well.
            shipSkeleton.setColor(alpha);
            shipSkeleton.render(gl, elapsedTime);
        }        
    }
    
    /**
     * Red, green, blue and alpha components for the player's flashing effect: 1, about 0.39, 0 and
     * 0.5.
     */
    private static final float[] MyShipColors = new float[]{1f, 100 / 255f, 0f, 0.5f};
    
    private ShipUnit shipUnit;
    private SpineSkeleton shipBodySkeleton;
    private SpineAnimation shipDeadStayAnimation;
    private ShipDirectionSkeleton[] shipDirections;
    private ShipDirectionSkeleton activeDirectionSkeleton;
    private SpineBone deadMarkBone1;
    private SpineBone deadMarkBone2;
    private ShinningSpineEffect myShipEffect;
    
    private float alpha;
    private float scale;

    
    public SeaShipSkeleton(ShipUnit shipUnit)
    {
        this.shipUnit = shipUnit;
        // The array is sized to the enum and filled in values() order, so each slot matches that
        // direction's ordinal, which render uses as the index.
        shipDirections = new ShipDirectionSkeleton[ShipDirection.values().length];
        
        int index = 0;
        ShipDirection[] allDirections = ShipDirection.values();
        int shipIndex = SeaWarSkeletonHelper.getShipIndex(GlobalType.get(shipUnit.getData().getType()));
        for (ShipDirection direction : allDirections)
        {
            // The side used to choose the skeleton comes from the unit's data, not from
            // shipUnit.isFriendSide().
            shipDirections[index++] = new ShipDirectionSkeleton(SeaWarSkeletonHelper.getShipSkeleton(direction, shipIndex, shipUnit.getData().isFriendSide()));
        }        
        
        shipBodySkeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_shipbody, false, true);
        shipDeadStayAnimation = shipBodySkeleton.createAnimation("stay");
        shipDeadStayAnimation.setLoop(true);
        shipDeadStayAnimation.reset(false);
        shipDeadStayAnimation.play();
        deadMarkBone1 = shipBodySkeleton.findBone("mark1");
        deadMarkBone2 = shipBodySkeleton.findBone("mark2");
        
        // Only the player's ship gets the effect; other ships leave myShipEffect null.
        if (shipUnit.isPlayer())
        {
            myShipEffect = new ShinningSpineEffect();
            myShipEffect.setColor(MyShipColors[0], MyShipColors[1], MyShipColors[2], MyShipColors[3]);
            myShipEffect.setFlashingSpeed(0.8f);
            myShipEffect.setMaxScale(0.2f);
            
            for (ShipDirectionSkeleton directionSkeleton : shipDirections)
                directionSkeleton.shipSkeleton.setOriginalScale(directionSkeleton.shipSkeleton.getOriginalScale() * 1.2f);
        }
        
        alpha = 1.0f;
        scale = 1.0f;
    }
    
    public void render(GL10 gl, float elapsedTime)
    {
        float angle = shipUnit.getAngle();
        float x = shipUnit.getX();
        float y = shipUnit.getY();
        
        ShipDirection direction = SeaWarSkeletonHelper.getShipDirection(angle);
        // The active skeleton is updated every frame from the angle, even when the ship is
        // crashed.
        activeDirectionSkeleton = shipDirections[direction.ordinal()];
        
        if (shipUnit.isCrashed())
        {
            shipDeadStayAnimation.update(elapsedTime);
            shipBodySkeleton.setPosition(x, y);
            // Both wreck marks use attachment 0 for friend-side ships and 1 for the others.
            deadMarkBone1.setAttachIndexForce(shipUnit.isFriendSide() ? 0 : 1);
            deadMarkBone2.setAttachIndexForce(shipUnit.isFriendSide() ? 0 : 1);
            shipBodySkeleton.render(gl, elapsedTime);            
            // Returning here means a crashed ship draws only the wreck and never its direction
            // skeleton.
            return;
        }
        
        // The effect is attached only at full scale; for non-player ships myShipEffect is null, so
        // both branches clear it.
        if (scale == 1f)
            activeDirectionSkeleton.shipSkeleton.setEffect(myShipEffect);
        else
            activeDirectionSkeleton.shipSkeleton.setEffect(null);
        activeDirectionSkeleton.shipSkeleton.setColor(alpha);
        activeDirectionSkeleton.shipSkeleton.setScale(scale);
        activeDirectionSkeleton.shipSkeleton.setPosition(x, y);
        
        activeDirectionSkeleton.render(gl, elapsedTime);
    }

    /**
     * Takes only an alpha value, which render applies to the active skeleton's color.
     */
    public void setColor(float alpha)
    {
        this.alpha = alpha;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }
}
