/*
 * Draws the blade wave spell weapon from a pooled instance. createWeapon builds the skeleton once
 * at scale 1.5 and looks up its three blade bones. Each start faces and places the skeleton,
 * restarts the animation, picks the blade attachments from the weapon type's offset above 20 and
 * posts the sword sound. render draws frames while the animation reports progress and finishes
 * otherwise, and finish also stops the animation.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class BladeWaveWeapon extends SpellRenderWeapon
{
    /**
     * Base of the blade wave type band; start turns, for example, type 22 into weaponIndex 2.
     */
    private static final int WeaponID = 20;
    public static int EffectID = RecycleRenderItemHelper.allocateId();

    private SpineSkeleton skeleton;
    private SpineAnimation animation;
    private SpineBone bladeBone;
    private SpineBone bladeBone1;
    private SpineBone bladeBone2;
    
    private int weaponIndex;

    public static void startWeapon(SpellCommonWeapon logicWeapon)
    {
        BladeWaveWeapon renderWeapon = (BladeWaveWeapon) RecycleRenderItemHelper.fetchItem(BladeWaveWeapon.EffectID);

        if (renderWeapon == null)
            renderWeapon = BladeWaveWeapon.createWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    private static BladeWaveWeapon createWeapon()
    {
        BladeWaveWeapon forwardWeapon = new BladeWaveWeapon();
        forwardWeapon.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_bladewave, false, true);
        forwardWeapon.animation = forwardWeapon.skeleton.createDefaultAnimation();
        // The scale is set only here, so it carries over unchanged to every reuse of this
        // instance.
        forwardWeapon.skeleton.setScale(1.5f);
        
        // The bones are resolved once per skeleton and kept in fields, so start never has to
        // search the skeleton again.
        forwardWeapon.bladeBone = forwardWeapon.skeleton.findBone("blade_bone1");
        forwardWeapon.bladeBone1 = forwardWeapon.skeleton.findBone("blade_bone2");
        forwardWeapon.bladeBone2 = forwardWeapon.skeleton.findBone("blade_bone3");
        return forwardWeapon;
    }

    public BladeWaveWeapon()
    {
        itemID = BladeWaveWeapon.EffectID;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);

        weaponIndex = logicWeapon.getWeaponType() - BladeWaveWeapon.WeaponID;

        skeleton.flipX(!isLeftSide);
        skeleton.setPosition(weaponDeco.getX(), weaponDeco.getY());

        // The animation is reset before play, so a recycled instance starts from its first frame
        // instead of where its last use stopped.
        animation.reset(false);
        animation.play();
        
        bladeBone.setAttachIndexForce(weaponIndex);
        // Index 0 hides the extra blades. Higher indices show and reassign the blades they use
        // and hide the rest on this pooled instance.
        if (weaponIndex == 0)
        {
        	bladeBone1.setVisible(false);
        	bladeBone2.setVisible(false);
        }
        else
        {
        	// Worked example: index 2 gives the main blade attachment 2, bladeBone1 attachment 1
        	// and bladeBone2 attachment 0, all visible; index 1 gives bladeBone1 attachment 0 and
        	// hides bladeBone2.
        	bladeBone1.setVisible(true);
        	bladeBone2.setVisible(weaponIndex >= 2);
        	if (weaponIndex >= 1)
        		bladeBone1.setAttachIndexForce(weaponIndex - 1);
        	if (weaponIndex >= 2)
        		bladeBone2.setAttachIndexForce(weaponIndex - 2);
        }

        EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_sword));
    }

    @Override
    public void render(GL10 gl, float diff)
    {
        // A false return from update is taken as the animation having ended, and the weapon
        // finishes on that frame without drawing.
        if (animation.update(diff))
        {
            skeleton.render(gl, diff);
        }
        else
            finish();
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // The animation is stopped after the base finish, so a pooled instance is idle until the
        // next start resets it.
        animation.stop();
    }
}
