/*
 * Draws the forward-moving ball spell: a looping spine ball with a particle tail that both follow
 * the logic weapon's deco. start picks the level from the weapon type and sets the ball's facing
 * and bone attachments. It also makes a new tail, posts the fireball sound event and places both
 * parts. render moves and draws them each frame until the deco finishes, and finish then stops the
 * looping animation.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.ParticleEffect;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class ForwardBallWeapon extends SpellRenderWeapon
{
    private static final int WeaponID = 0;
    public static int EffectID = RecycleRenderItemHelper.allocateId();

    /**
     * Tail particle resources, one per level. The level index must be 0 to 2 to read this array.
     */
    private static final int[] ParticleTailResArray = { 
        R.array.altas8_fireball_pati,
        R.array.altas8_fireball_patilevel2, 
        R.array.altas8_fireball_patilevel3 
    };

    private SpineAnimation animation;
    private SpineSkeleton skeleton;
    private ParticleEffect tailParticleEffect;
    private int weaponIndex;

    public static void startWeapon(SpellCommonWeapon logicWeapon) 
    {
        // createWeapon runs only when the fetch returns null, so the skeleton and animation are
        // built once per instance and reused on later spells.
        ForwardBallWeapon renderWeapon = (ForwardBallWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = createWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    private static ForwardBallWeapon createWeapon()
    {
        ForwardBallWeapon forwardWeapon = new ForwardBallWeapon();
        forwardWeapon.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_forwardball, false, true);
        forwardWeapon.animation = forwardWeapon.skeleton.createDefaultAnimation();
        // Looping keeps the ball animating for the whole flight. Because of this, the render loop
        // does not use update's result to end it.
        forwardWeapon.animation.setLoop(true);

        return forwardWeapon;
    }

    public ForwardBallWeapon() 
    {
        itemID = EffectID;
    }

    @Override
    public void start(SpellCommonWeapon logicWeapon) 
    {
        super.start(logicWeapon);

        // With WeaponID at 0, the weapon type is used directly as the level index into
        // ParticleTailResArray and as the bones' attachment index.
        this.weaponIndex = logicWeapon.getWeaponType() + WeaponID;
        // A reused instance was stopped by finish, so play is needed to restart the animation.
        animation.play();
        // The ball is mirrored when the weapon is not on the left side.
        skeleton.flipX(!isLeftSide);
        // A new tail is made on each start, so no particles carry over from an earlier spell. It
        // is positioned by updatePosition.
        tailParticleEffect = new ParticleEffect(ParticleTailResArray[weaponIndex], 0.6f, 1.75f * WarManager.GridSize);
        tailParticleEffect.reset();
        tailParticleEffect.setActive(true);

        SpineBone[] allDrawBones = skeleton.allDrawBones;
        for (SpineBone bone : allDrawBones)
        {
            // Forcing the index on every drawn bone makes the ball show the art for its level.
            bone.setAttachIndexForce(weaponIndex);
        }

        EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_fireball));
        // Placing the ball and tail now keeps the first frame from drawing them at a stale
        // position.
        updatePosition();
    }

    @Override
    public void render(GL10 gl, float elapsedTime) 
    {
        // Once the deco is finished, nothing more is drawn and the weapon finishes.
        if (weaponDeco.isFinished())
        {
            finish();
            return;
        }

        // Position is updated before the tail and skeleton so both draw at this frame's deco
        // position.
        updatePosition();
        tailParticleEffect.update(elapsedTime);

        animation.update(elapsedTime);
        skeleton.render(gl, elapsedTime);
    }
    
    private void updatePosition()
    {
        float x = weaponDeco.getX();
        // Both parts sit 0.75 grid cells below the deco's y.
        float y = weaponDeco.getY() - WarManager.GridSize * 0.75f;
        tailParticleEffect.setPosition(x, y, 0, 0);
        skeleton.setPosition(x, y);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so a reused instance does not keep looping the animation
        // before its next start.
        animation.stop();
    }

}
