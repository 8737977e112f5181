/*
 * Shows one hero spell as an icon button with a level number, a cooldown sheet, a white flash and
 * a ready glow, and launches the spell. render drives a small state machine each frame: while the
 * spell is not ready it draws cooldown progress, when it becomes ready it plays the flash once,
 * then it switches to the ready look. Tap-type spells launch straight from tryLaunch. Drag-type
 * spells get a SpellCircle and a tip, and a caller drives capture, drag and release to move the
 * circle, highlight warriors in range through the RenderableArmy and launch at the drop point.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Spell;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.ui.heroitem.HeroEquipSkillUIData;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.SequentialAction;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public class HeroSpellUI extends SpriteUI
{
    /**
     * Gray level for the icon and level number during cooldown; kCoolDown, kFlash and kReady are
     * values of state, which starts at 0 until the first render.
     */
    private static final float CoolDownColor = 0.9f;
    private final static int kCoolDown = 1;
    private final static int kFlash = 2;
    private final static int kReady = 3;

    /**
     * Drag points are shifted by this offset, minus 0.3 of a grid size, before they are used for
     * the circle, the highlight and the launch.
     */
    private static final int DragOffsetY = -(int) (WarManager.GridSize * 0.3f);

    private Spell heroSpell;
    private boolean isSupportType;
    private RenderableArmy renderableArmy;
    private boolean captured;

    private float dragX;
    private float dragY;
    private int state = 0;
    private float spellRange;

    private SpellCircle spellCircle;
    private NumberUI levelUI;
    private ProcessUI uiProcess;
    private SpriteUI flashUI = new SpriteUI();
    private SpriteUI readyUI = new SpriteUI();
    private SpriteUI tipUI;

    public HeroSpellUI(WarManager warManager, Spell spell, float uiWidth)
    {
        renderableArmy = warManager.getRenderableArmy();
        heroSpell = spell;
        // Self-targeted spells count as support; the flag goes with each drag to the army
        // highlight.
        isSupportType = spell.getSpellConfig().getTargetType() == SkillConfig.TargetType.self;
        int iconResID = WarConfigsManager.instance.getHeroItemConfig(heroSpell.getType()).getUiResID();
        initiateByWidth(iconResID, uiWidth);
        initChildren();
    }

    @Override
    public void updateActualPosition(float new_actualX, float new_actualY, float new_actualAngle)
    {
        super.updateActualPosition(new_actualX, new_actualY, new_actualAngle);
        uiProcess.setPosition(actualX, actualY);
    }

    private void initChildren()
    {
        // The cooldown sheet covers the whole icon and starts full; render sets it to 1 minus the
        // cooldown rate.
        uiProcess = new ProcessUI(ProcessUI.ProcessType.Up, 0, R.array.altas6_cooldown, width, width);
        uiProcess.setCurrentAndTotalData(1f, 1f);

        initFlashUI();

        createLevelUI();

        readyUI = new SpriteUI();
        readyUI.initiate(R.array.altas6_skillready, width * 1.08f, width * 1.08f);
        addChild(readyUI);

        // Only drag-type spells build a circle and tip, so capture, which uses spellCircle without
        // a check, applies to them alone.
        if (!heroSpell.isTapToLaunch())
        {
            // Range in screen units for the highlight, while the circle's scale uses the engine
            // range times three.
            spellRange = this.heroSpell.getSource().getBattleManager().engineToScreenSize(this.heroSpell.getAffectRange());
            spellCircle = new SpellCircle();
            spellCircle.setScale(this.heroSpell.getAffectRange() * 3f);
            
            tipUI = new SpriteUI();
            tipUI.initiateByWidth(R.array.altas6_dragtip, width * 0.4f);
            tipUI.setRight(width * 0.55f);
            tipUI.setTop(-height * 0.55f);
            addChild(tipUI);
        }
    }

    private void initFlashUI()
    {
        SequentialAction sqFlashAction = new SequentialAction();
        ColorAction fadeInAction = new ColorAction();
        // The flash fades from 0 to 1 and back, 0.15 each way, 0.3 in all.
        fadeInAction.setColor(0, 1);
        fadeInAction.setWholeActionTime(0.15f);
        ColorAction fadeOutAction = new ColorAction();
        fadeOutAction.setColor(1, 0);
        fadeOutAction.setWholeActionTime(0.15f);
        sqFlashAction.add(fadeInAction);
        sqFlashAction.add(fadeOutAction);

        flashUI.initiate(R.array.altas6_white, width, width);
        flashUI.setAction(sqFlashAction);
        addChild(flashUI);
    }

    private void createLevelUI()
    {
        levelUI = new NumberUI();
        LeftAlignedNumberText normalText = new LeftAlignedNumberText(2);
        // Digits are a fifth of the icon width and 1.4 times as tall; an icon 100 wide gives 20 by
        // 28.
        int fontWidth = (int) (getWidth() * 0.2f);
        int fontHeight = (int) (fontWidth * 1.4f);
        int border = fontWidth;
        normalText.initiate(HeroEquipSkillUIData.levelFont.getTextBuilder(), fontWidth, fontHeight, border);
        normalText.setFloatParser(':', 1);

        levelUI.setTexture(normalText);
        // Shown as a float: level 0 gives 0.1 and level 4 gives 0.5.
        float levelValue = (1 + heroSpell.getLevel()) / 10.0f;
        levelUI.setNumber(levelValue);
        levelUI.setLeftTop(-width * 0.075f, height * 0.1f);

        addChild(levelUI);
    }

    public void tryLaunch(float x, float y)
    {
        // Nothing happens while the source cannot cast; tap-type spells ignore x and y, and
        // drag-type spells are posted only inside the army rows, shifted by DragOffsetY.
        if (this.heroSpell.getSource().isSpellAble())
        {
            if (this.heroSpell.isTapToLaunch())
                ((Hero) this.heroSpell.getSource()).postTapSpell(this.heroSpell.getType());
            else if (!isDragOutRange(x, y))
                ((Hero) this.heroSpell.getSource()).postDragSpell(this.heroSpell.getType(), x, y + DragOffsetY);
        }
    }

    @Override
    public void render(GL10 gl, float time)
    {
        sprite.render(time);
        levelUI.render(gl, 0);

        // A ready spell coming from cooldown starts the flash; once the flash action has stopped
        // it turns ready and draws the glow. Any frame where the spell is not ready sends it back
        // to cooldown.
        if (heroSpell.isReady())
        {
            if (state == kCoolDown)
            {
                state = kFlash;
                flashUI.startAction();
                // Starts the flash sprite at color 0, the fade-in's first value.
                flashUI.setColor(0);
            }
            else if (flashUI.getAction().isStopped())
            {
                toReady();
                readyUI.render(gl, time);
            }
        }
        else
            toCoolDown();

        if (state == kCoolDown)
        {
            // The sheet shows 1 minus getCDRate(); a rate of 0.25 fills it to 0.75.
            uiProcess.updateCurrentData(1 - heroSpell.getCDRate());
            uiProcess.render(gl, 0);
        }
        else if (state == kFlash)
            flashUI.render(gl, 0);

        // Placed at the last drag point every frame; SpellCircle draws nothing once its disappear
        // animation has ended.
        if (spellCircle != null)
        {
            spellCircle.setPosition(dragX, dragY);
            spellCircle.render(gl, time);
        }
        if (tipUI != null)
            tipUI.render(gl, time);
    }

    private void toCoolDown()
    {
        if (state != kCoolDown)
        {
            state = kCoolDown;
            // Each transition method changes colors only when it enters its state, not on every
            // frame.
            sprite.setColor(CoolDownColor, CoolDownColor, CoolDownColor, 1);
            levelUI.setColor(CoolDownColor, CoolDownColor, CoolDownColor, 1);
        }
    }

    private void toReady()
    {
        if (state != kReady)
        {
            state = kReady;
            sprite.setColor(1);
            levelUI.setColor(1);
        }
    }

    public void capture(float x, float y)
    {
        captured = true;
        dragX = x;
        dragY = y + DragOffsetY;
        spellCircle.beginDrag();
    }

    public void release()
    {
        captured = false;
        // Sends a zero point and range, with support false, to the army in place of the drag
        // values.
        renderableArmy.updateWarriorSkillLocked(0, 0, 0, false);
        if (spellCircle != null)
            spellCircle.endDrag();
    }

    public void drag(float x, float y)
    {
        dragX = x;
        dragY = y + DragOffsetY;
        // Each move updates the highlight with the shifted point, the screen range and the support
        // flag; the launch is separate, through tryLaunch.
        renderableArmy.updateWarriorSkillLocked(dragX, dragY, spellRange, isSupportType);
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        if (heroSpell.isReady())
        {
            // Doubled offsets compared against full width and height give a box the icon's size
            // centered on actualX, actualY; a spell that is not ready never hits.
            float dx = (actualX - x) * 2;
            float dy = (actualY - y) * 2;
            return (-width < dx && dx < width && -height < dy && dy < height);
        }

        return false;
    }

    public boolean isCaptured()
    {
        return captured;
    }

    public boolean isTapToLaunch()
    {
        return heroSpell.isTapToLaunch();
    }

    public Spell getSpell()
    {
        return heroSpell;
    }

    private static boolean isDragOutRange(float x, float y)
    {
        // Valid y runs from ArmyTopPos to ArmyBottomPos plus half a grid size; anything outside
        // cancels a drag launch.
        return (y > WarManager.ArmyBottomPos + WarManager.GridSize / 2f || y < WarManager.ArmyTopPos);
    }

    /**
     * Spine effect that plays born, then loops stand until endDrag plays disappear, after which
     * currentAnimation is null and nothing is drawn.
     */
    private class SpellCircle
    {
        private SpineSkeleton skeleton;
        private SpineAnimation currentAnimation;

        private SpineAnimation bornAnimation;
        private SpineAnimation standAnimation;
        private SpineAnimation goneAnimation;

        public SpellCircle()
        {
            this.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_spellcircle, false, true);
            bornAnimation = skeleton.createAnimation("born");
            standAnimation = skeleton.createAnimation("stand");
            standAnimation.setLoop(true);
            goneAnimation = skeleton.createAnimation("disappear");
        }

        public void beginDrag()
        {
            setAnimation(bornAnimation);
        }

        public void endDrag()
        {
            setAnimation(goneAnimation);
        }

        private void setAnimation(SpineAnimation animation)
        {
            currentAnimation = animation;
            currentAnimation.reset(false);
            currentAnimation.play();
        }

        public void setPosition(float x, float y)
        {
            skeleton.setPosition(x, y);
        }

        public void setScale(float scale)
        {
            skeleton.setScale(scale);
        }

        public void render(GL10 gl, float time)
        {
            if (currentAnimation != null)
            {
                // When update returns false, the born animation hands over to the looping stand
                // one, and the finished disappear animation ends drawing.
                if (!currentAnimation.update(time))
                {
                    if (currentAnimation == bornAnimation)
                        setAnimation(standAnimation);
                    else if (currentAnimation == goneAnimation)
                        currentAnimation = null;
                }
                skeleton.render(gl, time);
            }
        }
    }
}
