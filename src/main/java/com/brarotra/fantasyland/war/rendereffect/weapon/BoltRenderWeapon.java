/*
 * Draws the bolt spell weapon from a pooled instance. Every weapon type of 40 and above maps to
 * weaponIndex = type minus 40. The index picks the attachment for every drawable bone and sets the
 * scale to 0.8 plus 0.15 per index step. render draws while the animation reports progress, posts
 * the bolt sound once halfway through, and finishes when update returns false.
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

public class BoltRenderWeapon extends SpellRenderWeapon
{
    /**
     * Worked example: type 42 gives weaponIndex 2, so start sets attachment 2 on every drawable
     * bone and a scale of 0.8 + 2 * 0.15 = 1.1.
     */
    private static final int WeaponID = 40;
    public static int EffectID = RecycleRenderItemHelper.allocateId();

    private boolean playSound;
    private SpineSkeleton skeleton;
    private SpineAnimation animation;
    private int weaponIndex;

    public static void startWeapon(SpellCommonWeapon logicWeapon)
    {
    	BoltRenderWeapon renderWeapon = (BoltRenderWeapon) RecycleRenderItemHelper.fetchItem(BoltRenderWeapon.EffectID);

        if (renderWeapon == null)
            renderWeapon = BoltRenderWeapon.createWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    private static BoltRenderWeapon createWeapon()
    {
    	BoltRenderWeapon weapon = new BoltRenderWeapon();
        weapon.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_bolt, false, true);
        // The skeleton and animation are built once per instance and reused each time the pool
        // hands the instance out again.
        weapon.animation = weapon.skeleton.createDefaultAnimation();

        return weapon;
    }

    public BoltRenderWeapon()
    {
        itemID = BoltRenderWeapon.EffectID;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon)
    {
        super.start(logicWeapon);

        weaponIndex = logicWeapon.getWeaponType() - BoltRenderWeapon.WeaponID;

        skeleton.flipX(!isLeftSide);
        skeleton.setPosition(weaponDeco.getX(), weaponDeco.getY());

        animation.reset(false);
        animation.play();

        // Every drawable bone gets the same attachment index, unlike the blade wave weapon, which
        // offsets each blade bone separately.
        for (SpineBone bone : skeleton.allDrawBones)
        	bone.setAttachIndexForce(weaponIndex);
        
        // The scale is recomputed on every start, so a recycled instance does not keep the size
        // from its previous bolt.
        skeleton.setScale(0.8f + weaponIndex * 0.15f);
        
        // The flag is cleared on every start so that a recycled instance plays its sound again.
        playSound = false;
    }

    @Override
    public void render(GL10 gl, float diff)
    {
        if (animation.update(diff))
        {
            skeleton.render(gl, diff);

            // play the bolt sound once, halfway through the animation
            if (animation.getAccumulatedTime() >= animation.getDuration() / 2 && !playSound)
            {
            	EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_bolt));
            	// Setting the flag keeps the sound from being posted again on the later frames of
            	// the same animation.
            	playSound = true;
            }
        }
        else
            finish();
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // The animation is stopped after the base finish, leaving the instance idle until start
        // resets and plays it again.
        animation.stop();
    }
}
