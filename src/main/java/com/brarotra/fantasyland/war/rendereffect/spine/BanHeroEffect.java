/*
 * Shows a ban effect on a warrior while its hp-gain or magic ban lasts: an intro Spine animation,
 * then a looping stay animation that follows the warrior. start picks both skeletons by BanType
 * and plays the intro. render finishes the effect as soon as the warrior's ban flag clears. The
 * item reports itself as not recyclable.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig.BanType;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class BanHeroEffect extends SpineEffect.SpineWarriorEffect
{
    protected BanType banType;
    protected SpineSkeleton staySkeleton;
    protected SpineAnimation stayAnimation;
    
    protected SpineAnimation currentAnimation;
    protected SpineSkeleton currentSkeleton;
    
    public void start(RenderableWarrior renderWarrior, BanType banType)
    {
        this.renderWarrior = renderWarrior;
        this.warriorDeco = renderWarrior.getWarrior();
        this.warriorEffect = renderWarrior.getWarriorEffect();
        this.banType = banType;
        
        // Each ban type has its own pair of intro and stay skeletons, and both are drawn at scale
        // 2.
        switch (banType)
        {
        case magicBuff:
            skeleton= SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_banmagic, false, true);
            staySkeleton= SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_banmagic_stay, false, true);
            break;
        case healthItem:
            skeleton= SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_banhp, false, true);
            staySkeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_banhp_stay, false, true);
            break;
        default: break;
        }
        
        skeleton.setScale(2.0f);
        staySkeleton.setScale(2.0f);
        animation = skeleton.createDefaultAnimation();
        stayAnimation = staySkeleton.createDefaultAnimation();
        // Only the stay animation loops; the intro plays once, which lets render detect its end
        // and switch.
        stayAnimation.setLoop(true);
        currentAnimation = animation;
        currentSkeleton = skeleton;
        currentAnimation.reset(false);
        currentAnimation.play();
    }
    
    public boolean isRecycleAble() 
    {
        return false;
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // This is checked before drawing, so the effect disappears on the first frame the ban is
        // gone, even in the middle of the intro.
        if (!isBanStateOn())
        {
            finish();
            return;
        }
        
        // The skeleton is repositioned every frame so the effect tracks a moving warrior.
        currentSkeleton.setPosition(renderWarrior.getX(), renderWarrior.getY());
        // once the intro animation ends, switch to the looping stay animation
        if (!currentAnimation.isPlaying())
        {
            currentSkeleton = staySkeleton;
            currentAnimation = stayAnimation;
            currentAnimation.play();
        }
        
        currentAnimation.update(elapsedTime);
        currentSkeleton.render(gl, elapsedTime);
    }
    
    private boolean isBanStateOn()
    {
        // healthItem reads the no-hp-gain flag; every other type reads the no-magic flag.
        return banType == BanType.healthItem ? warriorEffect.isNoAddHp() : warriorEffect.isNoMagic();
    }
}
