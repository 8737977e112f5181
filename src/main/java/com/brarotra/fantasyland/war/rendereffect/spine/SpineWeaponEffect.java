/*
 * A spine effect that rides along with a moving battle weapon for the weapon's whole lifetime.
 * start places the skeleton at the BattleWeaponDeco's position and keeps the deco. Each render
 * frame then either finishes the effect, once the deco reports finished, or advances the animation
 * and moves the skeleton to the deco's current position before drawing. Two nested subclasses each
 * take their own pool ID and build a looping skeleton from the same spine_effect_forwardball
 * asset.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;

import javax.microedition.khronos.opengles.GL10;

public class SpineWeaponEffect extends SpineEffect
{
    private BattleWeaponDeco weaponDeco;

    public SpineWeaponEffect()
    {

    }

    public void start(BattleWeaponDeco deco)
    {
        super.start();
        weaponDeco = deco;
        skeleton.setPosition(deco.getX(), deco.getY());
    }

    @Override
    public void render(GL10 gl, float diff)
    {
        // This deco check is the only end condition in render; the looping animation set up in
        // create keeps repeating on its own.
        if (weaponDeco.isFinished())
            finish();
        else
        {
            animation.update(diff);
            // The position is read again every frame, so the skeleton tracks the weapon as it
            // moves instead of staying at its start point.
            skeleton.setPosition(weaponDeco.getX(), weaponDeco.getY());
            skeleton.render(gl, diff);
        }
    }

    public static class BoltWeaponEffect extends SpineWeaponEffect
    {
        /**
         * Each subclass takes its own ID from allocateId, and create writes it into itemID so
         * recycled instances are filed under that ID.
         */
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static BoltWeaponEffect create()
        {
            BoltWeaponEffect weaponEffect = new BoltWeaponEffect();
            weaponEffect.itemID = EffectID;
            weaponEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_forwardball, false, true);
            weaponEffect.animation = weaponEffect.skeleton.createDefaultAnimation();
            weaponEffect.animation.setLoop(true);

            return weaponEffect;
        }
    }

    public static class IceBombEffect extends SpineWeaponEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static IceBombEffect create()
        {
            IceBombEffect weaponEffect = new IceBombEffect();
            weaponEffect.itemID = EffectID;
            weaponEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_forwardball, false, true);
            weaponEffect.animation = weaponEffect.skeleton.createDefaultAnimation();
            weaponEffect.animation.setLoop(true);

            return weaponEffect;
        }
    }
}
