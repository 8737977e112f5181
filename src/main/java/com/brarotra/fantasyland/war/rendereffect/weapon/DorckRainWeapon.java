/*
 * Draws the fire rain spell as volleys of five falling effects over the enemy army. start reads
 * the logic weapon's type to pick which attachment set the effects show, and it works out an x
 * range from the army on the side opposite isLeftSide. render fires a volley every MarginTime
 * seconds until the weapon's deco finishes. Each FireRainEffect forces that attachment index onto
 * every drawn bone, then waits out a random delay and plays its animation once.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;

import javax.microedition.khronos.opengles.GL10;

public class DorckRainWeapon extends SpellRenderWeapon
{
    /**
     * 0.8 seconds between volleys.
     */
    private static final float MarginTime = 0.8f;
    /**
     * Subtracted from the logic weapon type to get the attachment index.
     */
    private static final int WeaponStartIndex = 35;
    private static int EffectID = RecycleRenderItemHelper.allocateId();

    /**
     * Set in start and passed to every FireRainEffect this weapon fires.
     */
    private int weaponIndex;
    private float launchTime = 0.0f;
    private float leftPos;
    private float rightPos;

    public static void startWeapon(SpellCommonWeapon logicWeapon) 
    {
        DorckRainWeapon renderWeapon = (DorckRainWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = new DorckRainWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    public DorckRainWeapon() 
    {
        itemID = EffectID;
        leftPos = WarManager.ArmyLeftPos;
        rightPos = WarManager.ArmyCenterPos;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);
        // Zero starts the first volley on the first render.
        launchTime = 0.0f;
        // Bounds come from the army on the opposite side, with index 0 as the lower x and index 1
        // as the upper x.
        float[] rangePos = RecycleItemRenderManager.instance.getWarManager().getRenderableArmy().getFarNearPos(!isLeftSide);
        // If the army spans under three cells, the range is reset to exactly three cells around
        // its centre. For example, 6 to 7.5 cells, with centre 6.75, becomes 5.25 to 8.25.
        if (rangePos[1] - rangePos[0] < 3.0f * WarManager.GridSize)
        {
            float center = (rangePos[1] + rangePos[0]) / 2.0f;
            rangePos[1] = center + 1.5f * WarManager.GridSize;
            rangePos[0] = center - 1.5f * WarManager.GridSize;
        }

        // A weapon type of 35 gives index 0 and 36 gives index 1. The result must be a valid
        // attachment index for the fire rain skeleton's bones.
        weaponIndex = logicWeapon.getWeaponType() - WeaponStartIndex;
        leftPos = rangePos[0];
        rightPos = rangePos[1];
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        if (weaponDeco.isFinished())
        {
            finish();
        }
        else
        {
            // The frame that fires does not count down, so volleys come MarginTime plus about one
            // frame apart.
            if (launchTime <= 0)
            {
                launchTime = MarginTime;
                for (int i = 0; i < 5; i++)
                {
                    float x = MathUtils.random(leftPos, rightPos);
                    // Effects start between 0.5 and 4.5 cells above ArmyTopPos.
                    float y = MathUtils.random(WarManager.ArmyTopPos + WarManager.GridSize * 0.5f, WarManager.ArmyTopPos + 4.5f * WarManager.GridSize);
                    // Each of the five effects gets its own random delay and the same attachment
                    // index.
                    FireRainEffect.showEffect(x, y, MathUtils.random(0.8f), weaponIndex);
                }
            }
            else
                launchTime -= elapsedTime;
        }
    }

    /**
     * One fire rain effect from the fire rain spine at 0.75 scale. Its look depends on the
     * attachment index forced in start.
     */
    public static class FireRainEffect extends SpineEffect 
    {
        private static int EffectID = RecycleRenderItemHelper.allocateId();

        private float delay;

        /**
         * Works for both fetched and newly built effects, because start sets all per-shot state.
         */
        public static void showEffect(float x, float y, float delay, int weaponIndex) 
        {
            FireRainEffect effect = (FireRainEffect) RecycleRenderItemHelper.fetchItem(EffectID);
            if (effect == null) 
                effect = new FireRainEffect();

            effect.start(x, y, delay, weaponIndex);
            RecycleItemRenderManager.instance.addRenderEffect(effect);
        }

        public FireRainEffect() 
        {
            itemID = EffectID;
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_firerain, false, true);
            skeleton.setScale(0.75f);
            animation = skeleton.createDefaultAnimation();
        }

        public void start(float x, float y, float delay, int weaponIndex) 
        {
            super.start();

            skeleton.setPosition(x, y);
            this.delay = delay;

            // The index is forced on every drawn bone each time, so a reused effect drops the
            // index it had from an earlier spell.
            for (SpineBone bone : skeleton.allDrawBones)
            {
                bone.setAttachIndexForce(weaponIndex);
            }
        }

        public void render(GL10 gl, float elapsedTime)
        {
            // The effect stays invisible until its delay has run down.
            if (delay > 0)
            {
                delay -= elapsedTime;
                return;
            }

            // When update reports the animation is over, the effect finishes and that frame is not
            // drawn.
            if (!animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.render(gl, elapsedTime);
        }

    }
}
