/*
 * Starts pooled battle effects. Each method asks RecycleRenderItemHelper.fetchItem for a recycled
 * instance under the effect type's EffectID, and builds a new one through that type's create()
 * when the pool returns null. It then starts the instance with the caller's position, scale, side
 * or target warrior, and only after that registers it with RecycleItemRenderManager. Effects that
 * follow a warrior go through addItemForField with the effect's getEffectButtom value. Effects
 * placed at a point go through addRenderEffect. Some methods also post a HeroSkillEvent that
 * carries a sound resource.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

public class SpineEffectHelper
{
    public static void startWeaponHitEffect(float x, float y, SpineEffect.WeaponHittedEffect.WeaponHitType weaponType)
    {
        // The cast assumes the pool holds only WeaponHittedEffect instances under this ID;
        // anything else filed under it would throw ClassCastException here.
        SpineEffect.WeaponHittedEffect effect = (SpineEffect.WeaponHittedEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.WeaponHittedEffect.EffectID);
        // A null from the pool means no recycled instance is free, so a new one is built; after
        // that the two paths are identical.
        if (effect == null)
            effect = SpineEffect.WeaponHittedEffect.create();
        effect.start(x, y, weaponType);
        // Registration comes after start, so the manager never receives an effect that still holds
        // the position and hit type from its previous use.
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startIceExplode(float x, float y)
    {
        SpineEffect.IceExplodeEffect effect = (SpineEffect.IceExplodeEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.IceExplodeEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.IceExplodeEffect.create();
        effect.start(x, y);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    /**
     * delayTime and scale are passed to start unchanged; this helper does not check their range.
     */
    public static void startExplodeEffect(float x, float y, float delayTime, float scale)
    {
        SpineEffect.ExplodeEffect effect = (SpineEffect.ExplodeEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.ExplodeEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.ExplodeEffect.create();
        effect.start(x, y, delayTime, scale);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startExplodeGroundEffect(float x, float y, float delayTime, float scale, int index)
    {
        SpineEffect.ExplodeGroundEffect effect = (SpineEffect.ExplodeGroundEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.ExplodeGroundEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.ExplodeGroundEffect.create();

        // The explosion sound is posted before start here, while startWodooExplodeEffect posts the
        // same se_explore resource only after registering its effect.
        EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_explore));
        effect.start(x, y, delayTime, scale, index);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startWodooExplodeEffect(float x, float y, float delayTime, float scale, int index)
    {
        SpineEffect.WodooExplodeEffect effect = (SpineEffect.WodooExplodeEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.WodooExplodeEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.WodooExplodeEffect.create();
        effect.start(x, y, delayTime, scale, index);
        RecycleItemRenderManager.instance.addRenderEffect(effect);

        EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_explore));
    }

    public static void startDropSmokeEffect(float x, float y)
    {
        SpineEffect.DropSmokeEffect effect = (SpineEffect.DropSmokeEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.DropSmokeEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.DropSmokeEffect.create();
        effect.start(x, y);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    /**
     * isHighSkill is passed straight to the effect's start, and every call posts the se_addhp
     * sound whatever its value.
     */
    public static void startAddHpEffect(RenderableWarrior renderWarrior, boolean isHighSkill)
    {
        SpineEffect.AddHpEffect effect = (SpineEffect.AddHpEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.AddHpEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.AddHpEffect.create();
        effect.start(renderWarrior, isHighSkill);
        // getEffectButtom is read only after start has bound the effect to renderWarrior, and that
        // value is what addItemForField receives with the effect.
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());

        EventManager.instance.postEvent(new HeroSkillEvent(R.raw.se_addhp));
    }

    /**
     * No coordinates are given; start receives only which side of the field the smoke belongs to.
     */
    public static void startCallSmokeEffect(boolean isLeftSide)
    {
        SpineEffect.CallSmokeEffect effect = (SpineEffect.CallSmokeEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.CallSmokeEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.CallSmokeEffect.create();
        effect.start(isLeftSide);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    /**
     * PickCoinEffect is a top-level type rather than a SpineEffect nested class, but it is pooled
     * and registered the same way; coinLevel goes to start unchanged.
     */
    public static void startWarriorCoinEffect(float x, float y, int coinLevel)
    {
        PickCoinEffect effect = (PickCoinEffect)RecycleRenderItemHelper.fetchItem(PickCoinEffect.EffectID);
        if (effect == null)
            effect = PickCoinEffect.create();
        effect.start(x, y, coinLevel);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startHeroSpellEffect(float x, float y, float scale)
    {
        SpineEffect.HeroSpellEffect effect = (SpineEffect.HeroSpellEffect)RecycleRenderItemHelper.fetchItem(SpineEffect.HeroSpellEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.HeroSpellEffect.create();
        effect.start(x, y, scale);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    /**
     * The status effects that follow, including faint, poison, weak, stone and the one from
     * startVoilenceEffect, share one shape: pooled instance, start on the warrior, then
     * addItemForField with getEffectButtom.
     */
    public static void startFaintEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.FaintEffect effect = (SpineEffect.FaintEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.FaintEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.FaintEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    public static void startPoisonEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.PoisonEffect effect = (SpineEffect.PoisonEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.PoisonEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.PoisonEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    public static void startWeakEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.WeakEffect effect = (SpineEffect.WeakEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.WeakEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.WeakEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    public static void startBlockEffect(float x, float y)
    {
        SpineEffect.BlockEffect effect = (SpineEffect.BlockEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.BlockEffect.EffectID);

        if (effect == null)
            effect = SpineEffect.BlockEffect.create();
        effect.start(x, y);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startAngleShieldEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.AngelShieldEffect effect = (SpineEffect.AngelShieldEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.AngelShieldEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.AngelShieldEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    /**
     * Unlike every other method here, this one never consults the pool and constructs a new
     * BanHeroEffect on each call; banType goes to start unchanged.
     */
    public static void startBanEffect(RenderableWarrior renderWarrior, SpellBanHeroConfig.BanType banType)
    {
        BanHeroEffect effect = new BanHeroEffect();
        effect.start(renderWarrior, banType);
        // The field slot comes from getEffectButtom after start, as in the other warrior-bound
        // effects.
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    public static void startStoneEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.StoneEffect effect = (SpineEffect.StoneEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.StoneEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.StoneEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }

    public static void startVoilenceEffect(RenderableWarrior renderWarrior)
    {
        SpineEffect.VoilenceEffect effect = (SpineEffect.VoilenceEffect) RecycleRenderItemHelper.fetchItem(SpineEffect.VoilenceEffect.EffectID);
        if (effect == null)
            effect = SpineEffect.VoilenceEffect.create();
        effect.start(renderWarrior);
        RecycleItemRenderManager.instance.addItemForField(effect, effect.getEffectButtom());
    }
}
