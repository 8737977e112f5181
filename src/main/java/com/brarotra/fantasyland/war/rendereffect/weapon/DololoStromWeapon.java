/*
 * Draws the storm spell as groups of three large wind animations spread over the enemy army.
 * startWeapon fetches or builds an instance, start works out the x range from the army on the side
 * opposite isLeftSide, and render fires a new group every 2.5 seconds until the logic weapon's
 * deco finishes. Each StromEffect is a separate render effect with its own start delay, so a group
 * can outlive the weapon that fired it. Unlike the bolt spell, this one uses the full widened
 * span.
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

import javax.microedition.khronos.opengles.GL10;

public class DololoStromWeapon extends SpellRenderWeapon
{
    /**
     * Seconds between groups of wind effects.
     */
    private static final float MarginTime = 2.5f;
    private static int EffectID = RecycleRenderItemHelper.allocateId();

    private float launchTime = 0.0f;
    /**
     * Defaults from the constructor. start always overwrites them before render uses them.
     */
    private float leftPos;
    private float rightPos;

    public static void startWeapon(SpellCommonWeapon logicWeapon)
    {
        DololoStromWeapon renderWeapon = (DololoStromWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = new DololoStromWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    public DololoStromWeapon()
    {
        itemID = EffectID;
        leftPos = WarManager.ArmyLeftPos;
        rightPos = WarManager.ArmyCenterPos;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);
        // Resetting to zero makes the first render fire a group without waiting.
        launchTime = 0.0f;

        // Positions of the army on the side other than this weapon's. Index 0 is treated as the
        // lower x and index 1 as the upper x.
        float[] rangePos = RecycleItemRenderManager.instance.getWarManager().getRenderableArmy().getFarNearPos(!isLeftSide);
        // The range is kept at least three cells wide. A span of 4 to 5 cells becomes 3 to 6
        // around its centre of 4.5.
        if (rangePos[1] - rangePos[0] < 3.0f * WarManager.GridSize)
        {
            float center = (rangePos[1] + rangePos[0]) / 2.0f;
            rangePos[1] = center + 1.5f * WarManager.GridSize;
            rangePos[0] = center - 1.5f * WarManager.GridSize;
        }

        leftPos = rangePos[0];
        // The full span is kept here, so wind can appear anywhere from the near edge to the far
        // edge of the opposing army.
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
            // The countdown is skipped on the frame that fires, so each gap is 2.5 s plus about
            // one frame.
            if (launchTime <= 0)
            {
                launchTime = MarginTime;
                for (int i = 0; i < 3; i++)
                {
                    float x = MathUtils.random(leftPos, rightPos);
                    // Heights run from 0.5 to 5.5 cells above ArmyTopPos, a cell higher than the
                    // bolt spell's range.
                    float y = MathUtils.random(WarManager.ArmyTopPos + WarManager.GridSize * 0.5f, WarManager.ArmyTopPos + 5.5f * WarManager.GridSize);
                    // Each of the three effects gets its own random delay so they do not start
                    // together.
                    StromEffect.showEffect(x, y, MathUtils.random(0.8f));
                }
            }
            else
                launchTime -= elapsedTime;
        }
    }

    /**
     * One wind effect from the dololo wind spine, scaled to 2.5. It waits out its delay, then
     * plays its default animation once and finishes.
     */
    private static class StromEffect extends SpineEffect
    {
        private static int EffectID = RecycleRenderItemHelper.allocateId();

        private float delay;

        public static void showEffect(float x, float y, float delay)
        {
            StromEffect effect = (StromEffect) RecycleRenderItemHelper.fetchItem(EffectID);
            if (effect == null)
                effect = new StromEffect();

            effect.start(x, y, delay);
            RecycleItemRenderManager.instance.addRenderEffect(effect);
        }

        public StromEffect()
        {
            // A reused instance keeps this skeleton, scale and animation. start only changes
            // position and delay.
            itemID = EffectID;
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_dololo_wind, false, true);
            skeleton.setScale(2.5f);
            animation = skeleton.createDefaultAnimation();
        }

        public void start(float x, float y, float delay)
        {
            super.start();

            skeleton.setPosition(x, y);
            this.delay = delay;
        }

        public void render(GL10 gl, float elapsedTime)
        {
            // Nothing is drawn during the delay, and only elapsed time counts it down.
            if (delay > 0)
            {
                delay -= elapsedTime;
                return;
            }

            // The effect finishes once update returns false, and that last frame is not drawn.
            if (!animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.render(gl, elapsedTime);
        }
    }
}
