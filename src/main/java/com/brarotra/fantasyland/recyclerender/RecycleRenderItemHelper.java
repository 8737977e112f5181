/*
 * Pools render items by effect type and starts battle effects from those pools. allocateId creates
 * an empty list under a new id; recycle appends a finished item to its id's list, and fetchItem
 * takes from the front, returning null when the list is empty. Each start method fetches a pooled
 * item of its type or builds a new one, restarts it with its parameters and hands it to the shared
 * manager's effect layer. SortableRenderArray.render later recycles it once it has finished.
 */
package com.brarotra.fantasyland.recyclerender;

import android.util.SparseArray;

import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.rendereffect.FireworksEffect;
import com.brarotra.fantasyland.war.rendereffect.FireworksEffect2;
import com.brarotra.fantasyland.war.rendereffect.FlashEffect;
import com.brarotra.fantasyland.war.rendereffect.FlyingParticleEffect;
import com.brarotra.fantasyland.war.rendereffect.NumberTextEffect;
import com.brarotra.fantasyland.war.rendereffect.OESSpriteEffect;
import com.brarotra.fantasyland.war.rendereffect.SequentialDelayEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.PickCoinEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class RecycleRenderItemHelper
{
    /**
     * Next pool id; allocateId is synchronized so two callers never receive the same id.
     */
    private static int nextID = 0;
    private static SparseArray<List<RecycleRenderItem>> itemContainer = new SparseArray<List<RecycleRenderItem>>();

    /**
     * Ids start at 0 and rise by one per call, and each id gets its own empty list.
     */
    public static synchronized int allocateId()
    {
        int nextId = nextID++;
        List<RecycleRenderItem> itemArray = new ArrayList<RecycleRenderItem>();
        itemContainer.put(nextId, itemArray);
        return nextId;
    }

    /**
     * The id must come from allocateId, because its list is read without a null check. Items come
     * back in the order they were recycled.
     */
    public static RecycleRenderItem fetchItem(int itemID)
    {
        RecycleRenderItem effect = null;
        List<RecycleRenderItem> arrayList = itemContainer.get(itemID);
        if (!arrayList.isEmpty())
        {
            effect = arrayList.get(0);
            arrayList.remove(0);
        }

        return effect;
    }

    /**
     * The item's own id picks the pool, so that id must be allocated. An item recycled twice would
     * sit in the list twice.
     */
    public static void recycle(RecycleRenderItem item)
    {
        List<RecycleRenderItem> arrayList = itemContainer.get(item.getItemId());
        arrayList.add(item);
    }

    /**
     * Only empties the lists; the ids and their lists stay registered for later recycle calls.
     */
    public static void clear()
    {
        for (int i = 0; i < itemContainer.size(); ++i)
        {
            List<RecycleRenderItem> itemList = itemContainer.valueAt(i);
            itemList.clear();
        }
    }

    /**
     * The int cast truncates toward zero. top = ArmyTopPos + 2.5 * GridSize gives 2, and top =
     * ArmyTopPos - 0.5 * GridSize also gives 0.
     */
    public static int getRecycleEffectIndex(float top)
    {
        return (int)((top - WarManager.ArmyTopPos) / WarManager.GridSize);
    }

    public static void startFlashEffect(float centerX, float top, float height, int color, boolean isLeft)
    {
        // The cast relies on the pool under FlashEffect.EffectID holding only FlashEffect items;
        // the start methods below all follow the same pattern.
        FlashEffect effect = (FlashEffect) RecycleRenderItemHelper.fetchItem(FlashEffect.EffectID);
        if (effect == null)
            effect = new FlashEffect();

        effect.start(centerX, top, height, color, isLeft);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startPetNumberEffect(float centerX, float top, int number, boolean isCritical)
    {
        // Pet and normal number effects share the NumberTextEffect pool and differ only in which
        // start call they make.
        NumberTextEffect effect = (NumberTextEffect)RecycleRenderItemHelper.fetchItem(NumberTextEffect.EffectID);
        if (effect == null)
            effect = new NumberTextEffect();

        effect.startPetEffect(centerX, top, number, isCritical);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startNumberEffect(float centerX, float top, int number, NumberTextEffect.NumberEffectType type, boolean isLeft)
    {
        NumberTextEffect effect = (NumberTextEffect)RecycleRenderItemHelper.fetchItem(NumberTextEffect.EffectID);
        if (effect == null)
            effect = new NumberTextEffect();

        effect.start(centerX, top, number, type, isLeft);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startWeaponHitEffect(float centerX, float centerY, boolean isLeftSide)
    {
        // Weapon hit and miss effects share one OESSpriteEffect pool.
        OESSpriteEffect effect = (OESSpriteEffect)RecycleRenderItemHelper.fetchItem(OESSpriteEffect.EffectID);
        if (effect == null)
            effect = new OESSpriteEffect();

        effect.startWeaponHit(centerX, centerY, isLeftSide);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startMissEffect(float centerX, float centerY, boolean isLeftSide)
    {
        OESSpriteEffect effect = (OESSpriteEffect)RecycleRenderItemHelper.fetchItem(OESSpriteEffect.EffectID);
        if (effect == null)
            effect = new OESSpriteEffect();

        effect.startMiss(centerX, centerY, isLeftSide);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startExplode(float centerX, float centerY, float[] color)
    {
        FireworksEffect effect = (FireworksEffect)RecycleRenderItemHelper.fetchItem(FireworksEffect.EffectID);
        // The constructor arguments only matter when the pool is empty and a new item has to be
        // built.
        if (effect == null)
            effect = new FireworksEffect(12, true);

        effect.startExplode(R.array.altas12_star, centerX, centerY, Node.radius * 2.7f,
                Node.radius * 0.4f, color, 0.6f);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startFireWork(float centerX, float centerY, int color, float delay)
    {
        FireworksEffect2 effect = (FireworksEffect2)RecycleRenderItemHelper.fetchItem(FireworksEffect2.EffectID);
        if (effect == null)
            effect = new FireworksEffect2(30, false);

        effect.startRise(centerX, centerY, 0, -UIUtility.getDisplayHeight(0.8f), 0.8f, delay);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    private static final int DorckBall = 9;
    private static final int BlackDorckBall = 12;
    private static final int DarkArcher = 14;
    private static final int StingArrow = 15;
    private static final int PoisionAxe = 17;
    private static final int IceBomb = 19;
    private static final int ShamanBolt = 20;
    /**
     * Maps a weapon resource id to its hit effect. The three poison ids share one spine hit;
     * StingArrow, IceBomb and ShamanBolt all use the sting hit; DorckBall explodes; any other id
     * falls back to the sprite hit from startWeaponHitEffect. For example, resID 19 gives the
     * sting hit.
     */
    public static void startWeaponHit(int resID, float centerX, float centerY, boolean isLeftSide)
    {
        switch (resID)
        {
            case BlackDorckBall:
            case DarkArcher:
            case PoisionAxe:
                SpineEffectHelper.startWeaponHitEffect(centerX, centerY, SpineEffect.WeaponHittedEffect.WeaponHitType.Poision);
                break;
            case StingArrow:
                SpineEffectHelper.startWeaponHitEffect(centerX, centerY, SpineEffect.WeaponHittedEffect.WeaponHitType.Sting);
                break;
            case IceBomb:
                SpineEffectHelper.startWeaponHitEffect(centerX, centerY, SpineEffect.WeaponHittedEffect.WeaponHitType.Sting);
                break;
            case ShamanBolt:
                SpineEffectHelper.startWeaponHitEffect(centerX, centerY, SpineEffect.WeaponHittedEffect.WeaponHitType.Sting);
                break;
            case DorckBall:// 黑球爆炸
                // The explosion centre is shifted by half a grid size on y from the hit point.
                SpineEffectHelper.startExplodeEffect(centerX, centerY + 0.5f * WarManager.GridSize, 0, 0.27f);
                break;
            default:
                startWeaponHitEffect(centerX, centerY, isLeftSide);
                break;
        }
    }

    public static void startCoinEffect(float originX, float originY, int coinCount)
    {
        // When PickCoinEffect reports no coin left, nothing is fetched or started.
        if (!PickCoinEffect.hasLeftCoin())
            return;

        PickCoinEffect effect = (PickCoinEffect)RecycleRenderItemHelper.fetchItem(PickCoinEffect.EffectID);
        if (effect == null)
            effect = new PickCoinEffect();

        effect.start(originX, originY, coinCount);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startSequenEffect(float centerX, float centerY, float unitWidth, float unitHeight, int resID, float interval) {
        SequentialDelayEffect effect = (SequentialDelayEffect)RecycleRenderItemHelper.fetchItem(SequentialDelayEffect.EffectID);
        if (effect == null)
            effect = new SequentialDelayEffect();

        effect.start(centerX, centerY, unitWidth, unitHeight, resID, interval);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }

    public static void startFlyingParticle(float originX, float originY, float goalX, float goalY, float[] color)
    {
        FlyingParticleEffect effect = (FlyingParticleEffect)RecycleRenderItemHelper.fetchItem(FlyingParticleEffect.EffectID);
        if (effect == null)
            effect = new FlyingParticleEffect();

        effect.start(originX, originY, goalX, goalY, color);
        RecycleItemRenderManager.instance.addRenderEffect(effect);
    }
}
