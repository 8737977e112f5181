/*
 * Draws the ice rain spell as a stream of short ice-drop animations. It follows a logic spell
 * weapon: startWeapon gets an instance for the spell, start fixes a horizontal offset, and render
 * fires a volley of IceRainWeapon drops whenever its countdown runs out. Each drop is its own
 * render effect with its own start delay, so drops keep playing after the volley that made them.
 * Both classes fetch an instance under their own allocated ID and build a new one only when the
 * fetch returns null.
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

public class CaptainIceRainWeapon extends SpellRenderWeapon
{
    /**
     * Seconds between volleys, counted down by render.
     */
    private static final float MarginTime = 0.1f;
    /**
     * Every CaptainIceRainWeapon is fetched under this ID, and the constructor stamps it into
     * itemID.
     */
    private static int EffectID = RecycleRenderItemHelper.allocateId();

    /**
     * Horizontal shift from the spell's position to the centre of the rain, set in start.
     */
    private float xOffset;

    private float launchTime = 0.0f;

    public static void startWeapon(SpellCommonWeapon logicWeapon)
    {
        // A fetched instance is reused as is and start overwrites its per-spell state; only a null
        // result leads to a new object.
        CaptainIceRainWeapon renderWeapon = (CaptainIceRainWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = new CaptainIceRainWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    public CaptainIceRainWeapon()
    {
        itemID = EffectID;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);
        // Zero means the first render fires a volley at once, even on a reused instance whose
        // countdown was left running.
        launchTime = 0.0f;

        // A source on the left side moves the rain 2.5 grid cells to the right of the spell, and
        // any other source moves it 2.5 cells to the left.
        xOffset = logicWeapon.getWeaponDeco().getSource().isLeftSide() ? 2.5f * WarManager.GridSize : -2.5f * WarManager.GridSize;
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
            // The countdown is not reduced on the frame that fires. With 0.05 s frames it goes
            // 0.1, 0.05, 0.0, and the next volley comes on the fourth frame.
            if (launchTime <= 0)
            {
                launchTime = MarginTime;
                // Always 8 more than randomInt(4, 8), so a volley has at least 12 drops.
                int weaponCount = MathUtils.randomInt(4, 8) + 8;
                float weaponX = weaponDeco.getX() + xOffset;
                for (int i = 0; i < weaponCount; i++)
                {
                    // Each drop lands within one grid cell either side of the rain centre.
                    float x = weaponX + MathUtils.random(-WarManager.GridSize, WarManager.GridSize);
                    // Drops start between half a cell and 5.5 cells above ArmyTopPos.
                    float y = MathUtils.random(WarManager.ArmyTopPos + WarManager.GridSize * 0.5f, WarManager.ArmyTopPos + 5.5f * WarManager.GridSize);
                    // The random delay spreads the drops of one volley over time. flipX uses the
                    // side taken from the logic weapon.
                    IceRainWeapon.showEffect(x, y, MathUtils.random(0.4f), isLeftSide);
                }
            }
            else
                launchTime -= elapsedTime;
        }
    }

    /**
     * One ice drop: it waits out its delay, then plays its default spine animation once and
     * finishes.
     */
    public static class IceRainWeapon extends SpineEffect
    {
        private static int EffectID = RecycleRenderItemHelper.allocateId();

        private float delay;

        public static void showEffect(float x, float y, float delay, boolean flipX)
        {
            IceRainWeapon effect = (IceRainWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
            if (effect == null)
                effect = new IceRainWeapon();

            effect.start(x, y, delay, flipX);
            RecycleItemRenderManager.instance.addRenderEffect(effect);
        }

        public IceRainWeapon()
        {
            itemID = EffectID;
            // The skeleton and animation are built only in the constructor, so a reused drop keeps
            // them and start only moves, delays and flips them.
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_gui_spell, false, true);
            animation = skeleton.createDefaultAnimation();
        }

        public void start(float x, float y, float delay, boolean flipX) 
        {
            super.start();

            skeleton.setPosition(x, y);
            this.delay = delay;
            skeleton.flipX(flipX);
        }

        public void render(GL10 gl, float elapsedTime) 
        {
            // While waiting, nothing is drawn. Any time left over past zero is not passed on to
            // the animation.
            if (delay > 0)
            {
                delay -= elapsedTime;
                return;
            }

            // A false result from update is treated as the end of the animation, and the drop
            // finishes without drawing that frame.
            if (!animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.render(gl, elapsedTime);
        }

    }
}
