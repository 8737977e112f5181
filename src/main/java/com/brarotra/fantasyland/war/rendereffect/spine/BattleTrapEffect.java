/*
 * Draws a trap's Spine attack animation and, before the battle starts, a tinted range marker under
 * it. The constructor builds both from static tables keyed by trap type and registers the item in
 * the manager's bottom layer. OnWarStart hides the range and moves the item to the regular effect
 * list. showAttack restarts the attack animation, and render draws whichever parts are active at
 * the trap's current position.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.war.RenderWarriorHelper;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class BattleTrapEffect extends RecycleRenderItem
{
    /**
     * These tables hold the Spine name and range tint for each trap type. Only the four trap types
     * put here have entries, and the constructor reads both maps by the trap's type.
     */
    private static Map<GlobalType, String> TrapToSpineMap = new HashMap<GlobalType, String>();
    private static Map<GlobalType, float[]> TrapColorMap = new HashMap<GlobalType, float[]>();
    
    static
    {
        TrapToSpineMap.put(GlobalType.frozentrap, EffectSpineStringData.spine_effect_trap_ice);
        TrapToSpineMap.put(GlobalType.poisiontrap, EffectSpineStringData.spine_effect_trap_poision);
        TrapToSpineMap.put(GlobalType.weaktrap, EffectSpineStringData.spine_effect_trap_weak);
        TrapToSpineMap.put(GlobalType.firetrap, EffectSpineStringData.spine_effect_trap_fire);
        
        TrapColorMap.put(GlobalType.frozentrap, RenderWarriorHelper.SpeedDownColor);
        TrapColorMap.put(GlobalType.poisiontrap, RenderWarriorHelper.PoisionColor);
        TrapColorMap.put(GlobalType.weaktrap, RenderWarriorHelper.WeakColor);
        TrapColorMap.put(GlobalType.firetrap, RenderWarriorHelper.CrazyColor);
    }
    
    /**
     * True from construction until OnWarStart.
     */
    private boolean showRange;

    private RenderableWarrior sourceTrap;
    private SpineSkeleton effectSkeleton;
    private SpineAnimation effectAnimation;
    private Sprite2D rangeSprite;
    
    public BattleTrapEffect(RenderableWarrior sourceTrap)
    {
        this.sourceTrap = sourceTrap;
        effectSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(TrapToSpineMap.get(sourceTrap.getType()), false, true);
        effectSkeleton.setScale(0.8f);
        effectAnimation = effectSkeleton.createDefaultAnimation();
        
        rangeSprite = new Sprite2D();
        // The trap's skill executor is cast to SpellCommonConfig to read its affect range.
        SpellCommonConfig spellConfig = (SpellCommonConfig)sourceTrap.getWarrior().getInfo().config.skillExecutor;
        rangeSprite.setTexId(R.array.altas8_trap_range);
        // Width and height are 3.0 and 2.3 cells per unit of range: a range of 1 with GridSize 100
        // gives 300 by 230.
        rangeSprite.setSize(3.0f * spellConfig.getAffectRange() * WarManager.GridSize, 2.3f * spellConfig.getAffectRange() * WarManager.GridSize);
        float[] colors = TrapColorMap.get(sourceTrap.getType());
        // The tint array is read as four components, at indices 0 to 3.
        rangeSprite.setColor(colors[0], colors[1], colors[2], colors[3]);
        showRange = true;
        rangeSprite.setPosition(this.sourceTrap.getX(), this.sourceTrap.getY());
        // Registration happens at construction, so the range marker is drawn from the moment the
        // trap is created.
        RecycleItemRenderManager.instance.addItemForBottomInFront(this);
    }
    
    public void OnWarStart()
    {
        showRange = false;
        // The item is taken out of the bottom layer before being added to the effect list, which
        // moves it from one layer to the other.
        RecycleItemRenderManager.instance.removeButtomItem(this);
        RecycleItemRenderManager.instance.addRenderEffect(this);
    }
    
    public void showAttack()
    {
        // Calls made while the animation is still playing are ignored, so repeated triggers do not
        // restart it.
        if (!effectAnimation.isPlaying())
        {
            effectAnimation.reset(false);
            effectAnimation.play();
        }
    }
    
    public boolean isRecycleAble()
    {
        return false;
    }
    
    public void render(GL10 gl, float elapsedTime)
    {
        if (showRange)
        {
            rangeSprite.setPosition(sourceTrap.getX(), sourceTrap.getY());
            rangeSprite.render(elapsedTime);
        }
        
        effectSkeleton.setPosition(sourceTrap.getX(), sourceTrap.getY());
        // The skeleton is drawn only on frames where update returns true, while the range marker
        // above is drawn regardless.
        if (effectAnimation.update(elapsedTime))
            effectSkeleton.render(gl, elapsedTime);
        
    }
}
