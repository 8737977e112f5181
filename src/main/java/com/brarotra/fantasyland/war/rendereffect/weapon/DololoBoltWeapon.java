/*
 * Draws the bolt spell as pairs of lightning strikes over the enemy army for as long as the logic
 * weapon runs. start works out a horizontal strike range from the army on the side opposite
 * isLeftSide, and render spends a countdown to fire two BoltEffects every MarginTime seconds. Each
 * BoltEffect waits out its own random delay, then plays its spine animation once. Both classes
 * fetch a reusable instance by ID and build one only when the fetch returns null.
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

public class DololoBoltWeapon extends SpellRenderWeapon
{
    /**
     * One second between pairs of strikes.
     */
    private static final float MarginTime = 1.0f;
    private static int EffectID = RecycleRenderItemHelper.allocateId();

    private float launchTime = 0.0f;
    /**
     * leftPos and rightPos bound the x of each strike. The constructor values are only defaults
     * until start replaces them.
     */
    private float leftPos;
    private float rightPos;

    public static void startWeapon(SpellCommonWeapon logicWeapon)
    {
        DololoBoltWeapon renderWeapon = (DololoBoltWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = new DololoBoltWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    public DololoBoltWeapon()
    {
        itemID = EffectID;
        leftPos = WarManager.ArmyLeftPos;
        rightPos = WarManager.ArmyCenterPos;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);
        // Zero makes the first render fire a pair at once.
        launchTime = 0.0f;

        // Index 0 is used as the lower bound and index 1 as the upper bound of the opposing army's
        // span. This array is changed in place below.
        float[] rangePos = RecycleItemRenderManager.instance.getWarManager().getRenderableArmy().getFarNearPos(!isLeftSide);
        // A span under three cells is widened to exactly three around its centre. For example, 10
        // to 11 cells has centre 10.5 and becomes 9 to 12.
        if (rangePos[1] - rangePos[0] < 3.0f * WarManager.GridSize)
        {
            float center = (rangePos[1] + rangePos[0]) / 2.0f;
            rangePos[1] = center + 1.5f * WarManager.GridSize;
            rangePos[0] = center - 1.5f * WarManager.GridSize;
        }

        leftPos = rangePos[0];
        // The upper bound is pulled in by two cells. Because the span is at least three cells
        // here, rightPos stays at least one cell above leftPos, as in 9 to 10 for the example
        // above.
        rightPos = rangePos[1] - 2.0f * WarManager.GridSize;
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
            // The countdown is not reduced on the firing frame, so the real gap between pairs is
            // MarginTime plus about one frame.
            if (launchTime <= 0)
            {
                launchTime = MarginTime;
                for (int i = 0; i < 2; i++)
                {
                    float x = MathUtils.random(leftPos, rightPos);
                    // Strikes start between 0.5 and 4.5 cells above ArmyTopPos.
                    float y = MathUtils.random(WarManager.ArmyTopPos + WarManager.GridSize * 0.5f, WarManager.ArmyTopPos + 4.5f * WarManager.GridSize);
                    // A random delay of up to MathUtils.random(0.8f) keeps the two strikes of a
                    // pair from starting together.
                    BoltEffect.showEffect(x, y, MathUtils.random(0.8f));
                }
            }
            else
                launchTime -= elapsedTime;
        }
    }

    /**
     * One lightning strike drawn from the dololo bolt spine at 0.7 scale. It only exists while its
     * default animation keeps updating.
     */
    private static class BoltEffect extends SpineEffect
    {
        private static int EffectID = RecycleRenderItemHelper.allocateId();

        private float delay;

        public static void showEffect(float x, float y, float delay)
        {
            BoltEffect effect = (BoltEffect) RecycleRenderItemHelper.fetchItem(EffectID);
            if (effect == null)
                effect = new BoltEffect();

            // start sets the position and delay on both new and reused strikes.
            effect.start(x, y, delay);
            RecycleItemRenderManager.instance.addRenderEffect(effect);
        }

        public BoltEffect()
        {
            itemID = EffectID;
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_dololo_bolt, false, true);
            skeleton.setScale(0.7f);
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
            // Until the delay runs out, the strike is neither animated nor drawn.
            if (delay > 0)
            {
                delay -= elapsedTime;
                return;
            }

            // When update returns false the strike finishes and skips drawing that frame.
            if (!animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.render(gl, elapsedTime);
        }
    }
}
