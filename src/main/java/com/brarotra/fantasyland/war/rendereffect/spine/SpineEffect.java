/*
 * Plays one-shot and status visual effects in the battle view by driving a Spine skeleton and one
 * of its animations from the per-frame render callback of a render item. Each concrete effect
 * builds its skeleton and animations in a static create method, is positioned and scaled in its
 * own start overload, and ends itself by calling finish. An effect finishes when its animation
 * runs out or when the condition it shows goes away. Effects tied to a warrior keep references to
 * the warrior's renderable, its deco and its effect holder, register themselves with the holder
 * while shown, and clear those references on finish. The base start rewinds and replays the
 * current animation, so every subclass start calls it before setting position or scale.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.RenderWarriorEffect;
import com.brarotra.fantasyland.war.RenderWarriorHelper;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class holding the skeleton and the animation that render advances; a subclass must set both
 * before the first render reaches them, or set animation in its start for multi-phase effects.
 */
public class SpineEffect extends RecycleRenderItem
{
    /**
     * Built once in each subclass's create; start overloads move, scale or reskin it, and render
     * draws it.
     */
    protected SpineSkeleton skeleton;
    /**
     * Animation currently advanced by render; multi-phase effects swap this reference between
     * their phase animations.
     */
    protected SpineAnimation animation;

    /**
     * Restarts whatever animation is current through setAnimation, so a started effect plays from
     * its beginning; subclasses call this first and then place the skeleton.
     */
    @Override
    public void start()
    {
        super.start();
        setAnimation(animation);
    }

    /**
     * Advances first and draws afterwards, so the frame on which update reports the end is still
     * drawn before finish is called; several subclasses override this to skip drawing on that last
     * frame.
     */
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // A false result from update is treated as the end of the animation; it is kept so the
        // skeleton is still rendered on that frame.
        boolean animationOver = !animation.update(elapsedTime);
        skeleton.render(gl, elapsedTime);

        if (animationOver)
        {
            finish();
        }
    }

    /**
     * Swaps in another animation and restarts it; a null argument is stored without reset or play,
     * which lets start run on an effect whose animation is chosen only later, as StoneEffect does.
     */
    protected void setAnimation(SpineAnimation newAnimation)
    {
        animation = newAnimation;
        if (animation != null)
        {
            // Reset before play, so a restart or a phase switch begins at the first frame rather
            // than where the animation last stopped.
            animation.reset(false);
            animation.play();
        }
    }

    public SpineSkeleton getSkeleton()
    {
        return skeleton;
    }

    public SpineAnimation getAnimation()
    {
        return animation;
    }

    // Effect scale chosen by the warrior's size in grid cells.
    private static float getEffectScale(int number)
    {
        // Only 1, 2 and 4 have their own values; every other count, including 0, 3 and anything
        // above 4, falls to 1.8, so a warrior 3 cells wide gets a larger effect than one 4 wide.
        switch (number)
        {
            case 1:
                return 1.0f;
            case 2:
                return 1.2f;
            case 4:
                return 1.5f;
            default:
                return 1.8f;
        }
    }

    /**
     * One-shot explosion placed at a point, optionally held back for a delay before its animation
     * begins, drawn at the high render order.
     */
    public static class ExplodeEffect extends SpineEffect
    {
        /**
         * Allocated once when the class is initialised and stamped on each instance's itemID by
         * create, so all instances of this class share it while other effect classes get their
         * own.
         */
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static ExplodeEffect create()
        {
            ExplodeEffect explodeEffect = new ExplodeEffect();
            explodeEffect.itemID = EffectID;
            explodeEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_explode, false, true);
            explodeEffect.animation = explodeEffect.skeleton.createDefaultAnimation();
            explodeEffect.setRenderOrder(RecycleItemRenderManager.HighOrder);

            return explodeEffect;
        }

        /**
         * Time still to wait before the animation starts advancing, in the same units as
         * elapsedTime; counted down by render.
         */
        protected float delayTime;

        /**
         * Calls the base start first so the animation is rewound, then places and uniformly scales
         * the skeleton and arms the delay; a dTime of zero or less makes the first render play at
         * once.
         */
        public void start(float x, float y, float dTime, float scale)
        {
            super.start();

            skeleton.setPosition(x, y);
            skeleton.setScale(scale);
            delayTime = dTime;
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // While the delay is positive, neither update nor draw happens, so the animation's own
            // clock starts only after the wait. With dTime 0.25 and frames of 0.1, the delay goes
            // to 0.15, 0.05 and -0.05 across three hidden frames, and the fourth frame plays; the
            // overshoot is not carried into the animation.
            if (delayTime > 0)
            {
                delayTime -= elapsedTime;
                return;
            }
            super.render(gl, elapsedTime);
        }
    }

    /**
     * Delayed explosion whose look is picked by a skin index; it has no create of its own, so only
     * its subclasses, which supply the skeleton, are built.
     */
    public static class ExplodeSkinEffect extends SpineEffect
    {
        private float delayTime;

        public void start(float x, float y, float dTime, float scale, int skinIndex)
        {
            super.start();

            skeleton.setPosition(x, y);
            skeleton.setScale(scale);
            delayTime = dTime;
            // Forces the same attachment index on every drawable bone, choosing one variant for
            // the whole skeleton.
            for (SpineBone bone : skeleton.allDrawBones)
                bone.setAttachIndexForce(skinIndex);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Same countdown as ExplodeEffect: frames are skipped while the delay is positive, and
            // the leftover time below zero is dropped.
            if (delayTime > 0)
            {
                delayTime -= elapsedTime;
                return;
            }
            super.render(gl, elapsedTime);
        }
    }

    /**
     * Skin-selectable delayed explosion built from the second explosion skeleton data.
     */
    public static class ExplodeGroundEffect extends ExplodeSkinEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static ExplodeGroundEffect create()
        {
            ExplodeGroundEffect explodeEffect = new ExplodeGroundEffect();
            explodeEffect.itemID = EffectID;
            explodeEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_explode2, false, true);
            explodeEffect.animation = explodeEffect.skeleton.createDefaultAnimation();
            explodeEffect.setRenderOrder(RecycleItemRenderManager.HighOrder);
            return explodeEffect;
        }
    }

    /**
     * Same as ExplodeGroundEffect but built from the third explosion skeleton data.
     */
    public static class WodooExplodeEffect extends ExplodeSkinEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static WodooExplodeEffect create()
        {
            WodooExplodeEffect explodeEffect = new WodooExplodeEffect();
            explodeEffect.itemID = EffectID;
            explodeEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_explode3, false, true);
            explodeEffect.animation = explodeEffect.skeleton.createDefaultAnimation();
            explodeEffect.setRenderOrder(RecycleItemRenderManager.HighOrder);
            return explodeEffect;
        }
    }


    /**
     * Explosion with a fixed non-uniform scale set once in create, 0.85 across and 0.4 high, which
     * flattens it; start only moves it.
     */
    public static class IceExplodeEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static IceExplodeEffect create()
        {
            IceExplodeEffect iceExplode = new IceExplodeEffect();
            iceExplode.itemID = EffectID;
            iceExplode.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_iceboom, false, true);
            iceExplode.animation = iceExplode.skeleton.createDefaultAnimation();
            iceExplode.setRenderOrder(RecycleItemRenderManager.HighOrder);
            // Set in create rather than start, and start never changes scale, so every run of the
            // instance keeps this squash.
            iceExplode.skeleton.setScaleX(0.85f);
            iceExplode.skeleton.setScaleY(0.4f);

            return iceExplode;
        }

        public void start(float x, float y)
        {
            super.start();

            skeleton.setPosition(x, y);
        }
    }

    /**
     * Short effect at a point, scaled 1.3 at creation, that stops drawing on the frame its
     * animation ends instead of drawing that frame as the base render does.
     */
    public static class BlockEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static BlockEffect create()
        {
            BlockEffect effect = new BlockEffect();
            effect.itemID = EffectID;
            effect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_block, false, true);
            effect.animation = effect.skeleton.createDefaultAnimation();
            effect.skeleton.setScale(1.3f);
            return effect;
        }

        public void start(float x, float y)
        {
            super.start();

            skeleton.setPosition(x, y);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Draws only while update reports the animation still running; on the frame it reports
            // the end, the skeleton is not drawn and finish is called.
            if (animation.update(elapsedTime))
            {
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Plain one-shot smoke at a point; it uses the base render, so its last frame is drawn before
     * finish, and no render order is set here.
     */
    public static class DropSmokeEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static DropSmokeEffect create()
        {
            DropSmokeEffect smokeEffect = new DropSmokeEffect();
            smokeEffect.itemID = EffectID;
            smokeEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_dropsmoke, false, true);
            smokeEffect.animation = smokeEffect.skeleton.createDefaultAnimation();

            return smokeEffect;
        }

        public void start(float x, float y)
        {
            super.start();

            skeleton.setPosition(x, y);
        }
    }

    /**
     * Smoke shown at the left or right screen edge; like BlockEffect, it skips drawing on the
     * frame its animation ends.
     */
    public static class CallSmokeEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static CallSmokeEffect create()
        {
            CallSmokeEffect callSmokeEffect = new CallSmokeEffect();
            callSmokeEffect.itemID = EffectID;
            callSmokeEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_callsmoke, false, true);
            callSmokeEffect.animation = callSmokeEffect.skeleton.createDefaultAnimation();

            return callSmokeEffect;
        }

        public void start(boolean isLeft)
        {
            super.start();

            // Placed a quarter grid in from the chosen screen edge. With a GridSize of 40, x is 10
            // on the left or screenWidth - 10 on the right, and y sits 5.5 grids past ArmyTopPos,
            // which is 220 for that GridSize.
            float x = isLeft ? WarManager.GridSize / 4.0f : WarManager.screenWidth - WarManager.GridSize / 4.0f;
            skeleton.setPosition(x, WarManager.ArmyTopPos + WarManager.GridSize * 5.5f);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (animation.update(elapsedTime))
            {
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Base for effects attached to one warrior: start captures the warrior's renderable, deco and
     * effect holder, and finish drops all three, so a finished effect holds no reference to the
     * warrior.
     */
    public static class SpineWarriorEffect extends SpineEffect
    {
        protected RenderableWarrior renderWarrior;
        protected WarriorDeco warriorDeco;
        protected RenderWarriorEffect warriorEffect;

        /**
         * Sets the inherited render order to HighOrderMax at construction, so every warrior effect
         * uses it unless a subclass changes it.
         */
        public SpineWarriorEffect()
        {
            order = RecycleItemRenderManager.HighOrderMax;
        }

        /**
         * newRenderWarrior must be non-null, since its warrior and effect holder are read right
         * away; subclasses call this before using the fields.
         */
        public void start(RenderableWarrior newRenderWarrior)
        {
            super.start();

            renderWarrior = newRenderWarrior;
            warriorDeco = renderWarrior.getWarrior();
            warriorEffect = renderWarrior.getWarriorEffect();
        }

        /**
         * Clears the warrior references after the base finish. Subclasses that unregister from the
         * effect holder must do so before calling this, because warriorEffect is null afterwards.
         */
        @Override
        public void finish()
        {
            super.finish();

            renderWarrior = null;
            warriorDeco = null;
            warriorEffect = null;
        }

        /**
         * Returns the attached warrior's bottom grid; valid only between start and finish, as
         * renderWarrior is null outside that window.
         */
        public int getEffectButtom()
        {
            return renderWarrior.getBottomGrid();
        }
    }

    /**
     * Looping poison overlay kept centred on its warrior for as long as the holder reports poison,
     * then removed.
     */
    public static class PoisonEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static PoisonEffect create()
        {
            PoisonEffect poisonEffect = new PoisonEffect();
            poisonEffect.itemID = EffectID;
            poisonEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_poision, false, true);
            poisonEffect.animation = poisonEffect.skeleton.createDefaultAnimation();
            poisonEffect.animation.setLoop(true);
            return poisonEffect;
        }

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            // Uses the warrior's current x and its effect centre height, then registers itself in
            // the holder as the warrior's poison effect.
            skeleton.setPosition(this.renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior));
            warriorEffect.setPoisionEffect(this);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Polled every frame: the looping animation never ends the effect, only the holder's
            // poison flag does, and the skeleton is moved each frame so it follows the warrior.
            if (warriorEffect.isPoison())
            {
                skeleton.setPosition(renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior));
                animation.update(elapsedTime);
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                // Unregisters from the holder before finish, because finish nulls warriorEffect.
                warriorEffect.setPoisionEffect(null);
                finish();
            }
        }
    }

    /**
     * Looping weakness overlay at half the size-based scale, centred on its warrior and kept while
     * the holder reports weakness.
     */
    public static class WeakEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static WeakEffect create()
        {
            WeakEffect effect = new WeakEffect();
            effect.itemID = EffectID;
            effect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_weak, false, true);
            effect.animation = effect.skeleton.createDefaultAnimation();
            effect.animation.setLoop(true);
            return effect;
        }

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            skeleton.setPosition(this.renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior));
            // Half of the width-based scale: width 1 gives 0.5, width 2 gives 0.6, width 4 gives
            // 0.75, and any other width gives 0.9.
            skeleton.setScale(getEffectScale(renderWarrior.getWidthGrid()) * 0.5f);
            warriorEffect.setWeakEffect(this);
            animation.play();
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Same polling as PoisonEffect, keyed on the holder's weakness flag; the holder entry
            // is cleared before finish nulls the reference.
            if (warriorEffect.isWeak())
            {
                animation.update(elapsedTime);
                skeleton.setPosition(renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior));
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                warriorEffect.setWeakEffect(null);
                finish();
            }
        }
    }

    /**
     * Non-looping effect that follows the warrior horizontally but stays at the height captured at
     * start; it ends when its animation ends or when isVoilence turns false, whichever comes
     * first.
     */
    public static class VoilenceEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static VoilenceEffect create()
        {
            VoilenceEffect effect = new VoilenceEffect();
            effect.itemID = EffectID;
            effect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_wich_voilence, false, true);
            effect.skeleton.setScale(1.1f);
            effect.animation = effect.skeleton.createDefaultAnimation();
            effect.animation.setLoop(false);
            return effect;
        }

        private float effectY;

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            // The model y is read once here and reused every frame, so the warrior's vertical
            // movement after start does not move the effect.
            effectY = renderWarrior.getModelY();
            skeleton.setPosition(this.renderWarrior.getX(), effectY);
            skeleton.setScale(getEffectScale(renderWarrior.getWidthGrid()) * 0.5f);
            animation.play();
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Either condition stops the effect at once without drawing that frame; the check
            // reads the holder through renderWarrior, and this effect never registers itself in
            // the holder.
            if (!renderWarrior.getWarriorEffect().isVoilence() || !animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.setPosition(renderWarrior.getX(), effectY);
            skeleton.render(gl, elapsedTime);
        }
    }

    /**
     * Looping faint marker drawn at the warrior's effect top at the full size-based scale, kept
     * while the holder reports faint.
     */
    public static class FaintEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static FaintEffect create()
        {
            FaintEffect faintEffect = new FaintEffect();
            faintEffect.itemID = EffectID;
            faintEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_faint, false, true);
            faintEffect.skeleton.setScale(0.85f);
            faintEffect.animation = faintEffect.skeleton.createDefaultAnimation();
            faintEffect.animation.setLoop(true);
            return faintEffect;
        }

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            skeleton.setPosition(this.renderWarrior.getX(), RenderWarriorHelper.getEffectTop(renderWarrior));
            // Full size-based scale, for example 1.2 for a warrior two cells wide and 1.8 for one
            // three cells wide.
            skeleton.setScale(getEffectScale(renderWarrior.getWidthGrid()));
            warriorEffect.setFaintEffect(this);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Re-anchored to the effect top each frame so it tracks the warrior; when faint ends,
            // the holder entry is cleared before finish.
            if (warriorEffect.isFaint())
            {
                skeleton.setPosition(renderWarrior.getX(), RenderWarriorHelper.getEffectTop(renderWarrior));
                animation.update(elapsedTime);
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                warriorEffect.setFaintEffect(null);
                finish();
            }
        }
    }

    /**
     * Three-phase stone overlay: born plays once, stay loops while the warrior's state is stone,
     * and gone plays once after the state changes, after which the effect finishes.
     */
    public static class StoneEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static StoneEffect create()
        {
            StoneEffect stoneEffect = new StoneEffect();
            stoneEffect.itemID = EffectID;
            stoneEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_stone, false, true);
            // Phases are looked up by animation name in the stone skeleton data; animation itself
            // stays unset until start picks born.
            stoneEffect.bornAnimation = stoneEffect.skeleton.createAnimation("born");
            stoneEffect.stayAnimation = stoneEffect.skeleton.createAnimation("stay");
            stoneEffect.stayAnimation.setLoop(true);
            stoneEffect.goneAnimation = stoneEffect.skeleton.createAnimation("gone");
            return stoneEffect;
        }

        /**
         * Phase animations; render moves the animation reference between these three.
         */
        private SpineAnimation bornAnimation;
        private SpineAnimation stayAnimation;
        private SpineAnimation goneAnimation;

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            // The base start rewound whatever animation was set, possibly none; born is chosen and
            // rewound here.
            skeleton.setPosition(this.renderWarrior.getX(), renderWarrior.getModelY());
            skeleton.setScale(getEffectScale(renderWarrior.getWidthGrid()) * 0.8f);
            warriorEffect.setStoneEffect(this);
            animation = bornAnimation;
            animation.reset(false);
            animation.play();
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // While the state is stone, the current phase only advances; whenever it reports its
            // end, stay is rewound and played, and the looping stay keeps the effect alive.
            if (renderWarrior.getWarrior().getState() == Warrior.State.stone)
            {
                if (!animation.update(elapsedTime))
                {
                    animation = stayAnimation;
                    animation.reset(false);
                    animation.play();
                }
            }
            else
            {
                // The null guard makes the unregister happen once: the first non-stone frame
                // clears the holder entry and drops the reference, so later frames skip it.
                if (warriorEffect != null)
                {
                    warriorEffect.setStoneEffect(null);
                    warriorEffect = null;
                }

                // On the first non-stone frame, gone is only set up and not advanced, so that
                // frame draws its first pose; later frames advance it until it ends, and then
                // finish is called without drawing.
                if (animation != goneAnimation)
                {
                    animation = goneAnimation;
                    animation.reset(false);
                    animation.play();
                }
                else
                {
                    if (!animation.update(elapsedTime))
                    {
                        finish();
                        return;
                    }
                }
            }

            // Colour is applied at 0.70 on every drawn frame, whatever the phase.
            skeleton.setColor(0.70f);
            skeleton.render(gl, elapsedTime);
        }
    }

    /**
     * Shield overlay with the same born, stay and gone phases as StoneEffect, driven by the
     * holder's angel-shield flag rather than the warrior's state, and scaled by the warrior's
     * footprint area.
     */
    public static class AngelShieldEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static AngelShieldEffect create()
        {
            AngelShieldEffect angelShield = new AngelShieldEffect();
            angelShield.itemID = EffectID;
            angelShield.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_angelshield, false, true);
            angelShield.bornAnim = angelShield.skeleton.createAnimation("born");
            angelShield.stayAnim = angelShield.skeleton.createAnimation("stay");
            angelShield.stayAnim.setLoop(true);
            angelShield.goneAnim = angelShield.skeleton.createAnimation("gone");
            return angelShield;
        }

        private SpineAnimation bornAnim;
        private SpineAnimation stayAnim;
        private SpineAnimation goneAnim;

        @Override
        public void start(RenderableWarrior renderWarrior)
        {
            super.start(renderWarrior);

            // Area in cells feeds the scale: 1x1 gives 1.0, 1x2 gives 1.2, 2x2 gives 1.5, and 3x1
            // or 3x3 gives 1.8. No position is set here; render places the skeleton each frame
            // before drawing.
            skeleton.setScale(getEffectScale(renderWarrior.getWidthGrid() * renderWarrior.getHeightGrid()));
            warriorEffect.setAngelShieldEffect(this);
            setAnimation(bornAnim);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (warriorEffect.isAngelShield())
            {
                // When born ends, the looping stay takes over through setAnimation, which rewinds
                // and plays it.
                if (!animation.update(elapsedTime))
                    setAnimation(stayAnim);
                skeleton.setPosition(renderWarrior.getX(), renderWarrior.getModelY());
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                // The holder entry is cleared on every frame of the gone phase, not only the
                // first.
                warriorEffect.setAngelShieldEffect(null);
                if (animation != goneAnim)
                    setAnimation(goneAnim);

                // On the switch frame, gone is advanced right away; when it reports the end,
                // finish runs without a last draw.
                if (!animation.update(elapsedTime))
                {
                    finish();
                    return;
                }
                skeleton.setPosition(renderWarrior.getX(), renderWarrior.getModelY());
                skeleton.render(gl, elapsedTime);
            }
        }
    }

    /**
     * One-shot effect that rides on the warrior's top and picks skin 1 when isMax is true and skin
     * 0 otherwise.
     */
    public static class AddHpEffect extends SpineWarriorEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static AddHpEffect create()
        {
            AddHpEffect effect = new AddHpEffect();
            effect.itemID = EffectID;
            effect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_addhp, false, true);
            effect.animation = effect.skeleton.createDefaultAnimation();

            return effect;
        }

        public void start(RenderableWarrior renderWarrior, boolean isMax)
        {
            super.start(renderWarrior);

            skeleton.setPosition(this.renderWarrior.getX(), renderWarrior.getTop());
            // Every drawable bone gets the same index, so the variant applies to the whole
            // skeleton.
            int skinIndex = isMax ? 1 : 0;
            for (SpineBone bone : skeleton.allDrawBones)
                bone.setAttachIndexForce(skinIndex);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Follows the warrior's top each frame and, like BlockEffect, is not drawn on the
            // frame its animation ends; renderWarrior stays set until finish clears it.
            if (animation.update(elapsedTime))
            {
                skeleton.setPosition(renderWarrior.getX(), renderWarrior.getTop());
                skeleton.render(gl, elapsedTime);
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Hit spark at a point whose look, rotation and scale are set on each start from a hit type.
     */
    public static class WeaponHittedEffect extends SpineEffect
    {
        /**
         * Order matters: start uses the ordinal as the attachment index, so Lighting maps to 0,
         * Critical to 1, Poision to 2, Spell to 3 and Sting to 4. Reordering or inserting
         * constants changes which attachment is shown.
         */
        public enum WeaponHitType
        {
            Lighting,
            Critical,
            Poision,
            Spell,
            Sting,
        }

        /**
         * Names of the two bones whose attachments carry the per-type look; findBone must find
         * both on this skeleton, since its result is used directly.
         */
        private final static String BackBoneStr = "back_bone";
        private final static String HitBoneStr = "hit_bone";

        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static WeaponHittedEffect create()
        {
            WeaponHittedEffect hitEffect = new WeaponHittedEffect();
            hitEffect.itemID = EffectID;
            hitEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_skill_hit, false, true);
            hitEffect.animation = hitEffect.skeleton.createDefaultAnimation();

            return hitEffect;
        }

        public void start(float x, float y, WeaponHitType hitType)
        {
            super.start();

            skeleton.setPosition(x, y);

            int skinIndex = hitType.ordinal();
            skeleton.findBone(BackBoneStr).setAttachIndexForce(skinIndex);
            skeleton.findBone(HitBoneStr).setAttachIndexForce(skinIndex);
            // A random rotation bounded by π on each start, so repeated hits do not look
            // identical.
            skeleton.setAngle(MathUtils.random((float) Math.PI));
            // Every case sets the scale, so no scale carries over from an earlier start: Sting
            // gets 1.1, Spell gets 2, and all other types get 1.
            switch (hitType)
            {
                case Sting:
                    skeleton.setScale(1.1f);
                    break;
                case Spell:
                    skeleton.setScale(2);
                    break;
                default:
                    skeleton.setScale(1);
                    break;
            }
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Ends without drawing on the frame update reports the end, as BlockEffect does.
            if (!animation.update(elapsedTime))
            {
                finish();
                return;
            }

            skeleton.render(gl, elapsedTime);
        }
    }

    /**
     * One-shot spell effect whose size is the caller's scale times a fixed 0.85.
     */
    public static class HeroSpellEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static HeroSpellEffect create()
        {
            HeroSpellEffect effect = new HeroSpellEffect();
            effect.itemID = EffectID;
            effect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_herospell, false, true);
            effect.animation = effect.skeleton.createDefaultAnimation();
            effect.skeleton.setScale(EffectScale);
            return effect;
        }

        /**
         * Base factor shared by create and start: create sets it alone, and start multiplies it by
         * the caller's scale.
         */
        private static final float EffectScale = 0.85f;

        public void start(float x, float y, float scale)
        {
            super.start();

            // For example, a caller scale of 2 becomes 1.7, and 1 becomes 0.85.
            skeleton.setScale(scale * EffectScale);
            skeleton.setPosition(x, y);
        }
    }

    /**
     * Screen-fixed looping fog: show builds a fresh instance on each call, starts it and registers
     * it with the render manager itself.
     */
    public static class BattleFogEffect extends SpineEffect
    {
        public static int EffectID = RecycleRenderItemHelper.allocateId();

        public static void show()
        {
            BattleFogEffect fogEffect = new BattleFogEffect();
            fogEffect.itemID = EffectID;
            fogEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_warfog, false, true);
            fogEffect.animation = fogEffect.skeleton.createDefaultAnimation();
            fogEffect.animation.setLoop(true);

            // Started before positioning, as the other effects are, since start rewinds the
            // animation; the fog is placed three quarters across the screen at half its height and
            // uses render order HighOrderXX.
            fogEffect.start();
            fogEffect.skeleton.setPosition(WarManager.screenWidth * 0.75f, WarManager.screenHeight * 0.5f);
            fogEffect.setRenderOrder(RecycleItemRenderManager.HighOrderXX);
            RecycleItemRenderManager.instance.addRenderEffect(fogEffect);
        }
    }
}
