/*
 * Builds an abstract hero info panel from one rectangle: a background sprite, three ability bars,
 * a level row with an XP bar, a medal strip across the top, and a Spine skeleton model. The
 * constructor stores the hero values, then initInternal lays out every part from the panel's size
 * and creates the two skeleton animations. render draws the panel parts first and the skeleton
 * last. update drives a small state machine through setModelStatus: stand loops, touch plays once
 * and then returns to stand, and selected keeps replaying the play animation.
 */
package com.brarotra.fantasyland.hero.heropanel;

import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.heroitem.HeroEquipSkillUIData;
import com.brarotra.fantasyland.ui.processui.ProcessNumberUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public abstract class HeroPanelBase extends RenderableListenerEntity {

    protected HeroDataItem[] heroDataItems;
    protected HeroMedalItem heroMedalItem;
    protected HeroLevelItem heroLevelItem;
    protected SpriteUI heroInfoBack = new SpriteUI();
    protected SpineAnimation playAnimation;
    protected SpineAnimation standAnimation;
    protected SpineSkeleton skeleton;

    public static final float PanelWidth = GraphicsManager.viewportWidth() * 0.23f;
    /**
     * These rates are fractions of the panel's width or height, used by initInternal and
     * HeroMedalItem to place the bars and margins.
     */
    private static float TopMarginRate = 0.02f;
    private static float EdgeMarginRate = 0.0195f;
    private static float BottomMarginRate = 0.0325f;
    private static float AbilityBarHeightRate = 0.079f;
    private static float MiddleMargeRate = 0.0216f;
    /**
     * The font rates scale the level row's height to give the digit width, height and spacing of
     * the level number.
     */
    public static final float FontWidthRate = 0.65f;
    public static final float FontHeightRate = 0.9f;
    public static final float FontMarginRate = 0.53f;
    /**
     * initInternal may rewrite heroLevel and heroExp: a level of -1 becomes 0, and an exp of -1
     * means no XP bar is drawn.
     */
    protected GlobalType heroType;
	protected int heroLevel;
	protected int heroExp;
	protected int medalLevel;
	/**
	 * Dark strip across the top of the panel, at 1.5 times the ability bar height; the medal icon
	 * and number are only added when medalLv is 0 or more.
	 */
	public class HeroMedalItem extends SpriteUI {
        private NumberUI levelUI;
        private SpriteUI heroIcon;

        public HeroMedalItem(int medalLv, GlobalType type) {
            float left = HeroPanelBase.this.getLeft();
            float top = HeroPanelBase.this.getTop();
            // heroInfoBack must already be initiated, because its width and height size this
            // strip.
            float edge = EdgeMarginRate * heroInfoBack.getWidth();
            float barWidth = heroInfoBack.getWidth() - edge * 2;
            float barHeight = AbilityBarHeightRate * heroInfoBack.getHeight() * 1.5f;
            initiate(R.array.altas9_trans_black_9, barWidth, barHeight);
            // setPosition takes a center point, so half the bar size is added to the left edge and
            // the top margin.
            setPosition(left + edge + barWidth / 2, top + TopMarginRate * heroInfoBack.getHeight() + barHeight / 2);
            if (medalLv >= 0) {
                int res = HeroRanksUtility.getMedalAtlas(type);
                heroIcon = new SpriteUI();
                float showWidth = 0.25f * heroInfoBack.getWidth();
                heroIcon.initiateByWidth(res, showWidth);
                heroIcon.setPosition(-width / 2 + showWidth * 0.4f, barHeight * 0.1f);

                levelUI = new NumberUI();
                setMedalLevel(medalLv);
                heroIcon.addChild(levelUI);
                addChild(heroIcon);
            }
        }

        /**
         * The number shown is medalLevel + 1, and each call builds a new number texture. It does
         * nothing when the level is negative or when the icon was never created.
         */
        public void setMedalLevel(int medalLevel) {
            if (medalLevel >= 0 && levelUI != null) {
            	int value = medalLevel + 1;
                int digitCount = MathUtils.getDigitCount(value);
                CenterAlignedNumberText numberText = new CenterAlignedNumberText(digitCount + 1);
                int fontWidth = (int) (0.22f * heroIcon.getWidth());
                int fontHeight = (int) (1.5f * fontWidth);
                int fontMargin;
                // A single digit keeps full-width spacing; two or more digits are packed closer,
                // at 80% of the font width.
                if (digitCount == 1) {
                	fontMargin = fontWidth;
				}
                else {
                	fontMargin = (int) (0.8f * fontWidth);
				}
                numberText.initiate(HeroEquipSkillUIData.levelFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
                levelUI.setTexture(numberText);
                levelUI.getTexture().setFloatParser(':', digitCount);
                levelUI.setPosition(0, 0.35f * heroIcon.getHeight());

                // Packs the digits behind the decimal point for the float parser
                float number = 0;
                // Example: value 12 gives 0/10 + 0.2 = 0.2, then 0.02 + 0.1 = 0.12, so setNumber
                // gets 0.12 and the parser reads its digits back.
                while (value > 0) {
                    number = number / 10 + (value % 10) / 10f;
                    value /= 10;
                }
                levelUI.setNumber(number);
            }
        }
    }

    /**
     * Level row with the LV icon on the left, an optional XP bar filling the rest of the width,
     * and level + 1 drawn over the icon.
     */
    private class HeroLevelItem {
        private SpriteUI background;
        private SpriteUI LVIcon;
        private ProcessNumberUI levelProcess;
        private NumberUI levelUI;

        public HeroLevelItem(float left, float top, float width, float height, int level, int curXp, int maxXp) {
            float midTop = top + height / 2;

            background = new SpriteUI();
            background.initiate(R.array.altas9_gray_border_9, width, height);
            background.setPosition(left + width / 2, midTop);

            LVIcon = new SpriteUI();
            LVIcon.initiateByHeight(R.array.altas9_lv, 1.6f * height);
            LVIcon.setPosition(left + 0.6f * LVIcon.getWidth(), top + 0.2f * LVIcon.getHeight());

            // initInternal passes -1 for both XP values when the level is unknown or at the
            // maximum, so in those cases no bar is created and render skips it.
            if (curXp != -1 && maxXp != 0) {
                float pWidth = width - LVIcon.getWidth();
                levelProcess = new ProcessNumberUI(ProcessUI.ProcessType.Left, R.array.altas6_processback, R.array.altas6_process_red, pWidth, 0.85f * height);
                levelProcess.setPosition(left + LVIcon.getWidth() + pWidth / 2, midTop);
                levelProcess.setCurrentAndTotalData(curXp, maxXp);
            }

            int fontWidth = (int) (FontWidthRate * height);
            int fontHeight = (int) (FontHeightRate * height);
            int fontMargin = (int) (FontMarginRate * height);
            // Holds up to two digits for the level number.
            CenterAlignedNumberText numberText = new CenterAlignedNumberText(2);
            numberText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);

            levelUI = new NumberUI();
            levelUI.setTexture(numberText);
            // The number is centered on the icon's actual on-screen position.
            levelUI.setPosition(LVIcon.getActualX(), LVIcon.getActualY());
            levelUI.setColor(MyUIUtility.DarkBrownColor[0], MyUIUtility.DarkBrownColor[1], MyUIUtility.DarkBrownColor[2], 1);
            levelUI.setNumber(level + 1);
        }

        public void render(GL10 gl, float elapsedTime) {
            background.render(gl, elapsedTime);
            LVIcon.render(gl, elapsedTime);
            levelUI.render(gl, elapsedTime);
            if (levelProcess != null) {
                levelProcess.render(gl, elapsedTime);
            }
        }
    }
    


    /**
     * The order of this array sets the bar indices (0 hp, 1 attack, 2 armor), and
     * updateHeroItemState and updataHeroAbilityData use those fixed indices.
     */
    private static final Ability.Type[] HeroEquipEffects = new Ability.Type[] {
            Ability.Type.hp, Ability.Type.attack, Ability.Type.armor };
    
    public enum ModelStatus {
        showStand,
        showTouch,
        showSelected,
    }

    protected ModelStatus modelStatus = ModelStatus.showStand;

    /**
     * The fields are set before initInternal because it reads heroLevel, heroExp, medalLevel and
     * heroType.
     */
    public HeroPanelBase(SpineSkeleton skeleton, GlobalType type, int level, int exp, int medalLevel, float left, float top, float width, float height) {
        heroType = type;
        heroLevel = level;
        heroExp = exp;
        this.medalLevel = medalLevel;
        initInternal(skeleton, left, top, width, height);
        if (type == GlobalType.hero_witch) {
        	WarriorSkeletonHelper.disableWitchVoilenceSpBones(skeleton);
        }
    }

    /**
     * Armor, and any other type, falls back to the defence icon.
     */
    private int getHeroAbilityIcon(Ability.Type type) {
        switch (type) {
        case hp:
            return R.array.altas9_hp;
        case attack:
            return R.array.altas9_attack;
        default:
            return R.array.altas9_defence;
        }
    }

    private void initInternal(SpineSkeleton skeleton, float left, float top, float width, float height) {
        float hCenter = left + width / 2;
        float vCenter = top + height / 2;
        heroInfoBack.initiate(R.array.altas9_hero_bk_9, width, height);
        heroInfoBack.setPosition(hCenter, vCenter);

        // The panel entity takes the same center and size as its background sprite.
        setPosition(hCenter, vCenter);
        setSize(width, height);

        this.skeleton = skeleton;
        // The stand animation loops and starts at once; the play animation runs once and is only
        // started by toTouch or toSelected.
        standAnimation = skeleton.createAnimation("stand");
        standAnimation.setLoop(true);
        standAnimation.play();

        playAnimation = skeleton.createAnimation("play");
        playAnimation.setLoop(false);

        float lineHeight = AbilityBarHeightRate * height;
        float lineWidth = (1 - EdgeMarginRate * 2) * width;
        float lineLeft = left + EdgeMarginRate * width;
        float lineMargin = MiddleMargeRate * height;
        // Moves top to the upper edge of the lowest bar. Example: with height 400, lineHeight is
        // 31.6 and the bottom margin is 13, so top becomes top + 355.4.
        top += height - lineHeight - BottomMarginRate * height;
        int barCount = HeroEquipEffects.length;
		heroDataItems = new HeroDataItem[barCount];
        // The bars are built from the last index to the first while moving upward, so hp (index 0)
        // ends up on top. After the loop, top sits one bar plus one margin above it, which is
        // where the level row goes.
        for (int i = barCount - 1; i >= 0; i--) {
            heroDataItems[i] = new HeroDataItem(lineLeft, top, lineWidth, lineHeight, getHeroAbilityIcon(HeroEquipEffects[i]));
            top -= lineHeight + lineMargin;
        }

        int maxXp;
		// An unknown level (-1) is shown as level 0 with no XP bar, and the maximum level also
		// hides the bar; only other levels look up the XP cap.
		if (heroLevel == -1) {
			heroLevel = 0;
			heroExp = -1;
			maxXp = -1;
		} else if (heroLevel == ItemConfigs.instance.getHeroMaxLevel()) {
			heroExp = -1;
			maxXp = -1;
        } else {
            maxXp = ItemConfigs.instance.getMaxHeroXp(heroLevel);
        }

        heroLevelItem = new HeroLevelItem(lineLeft, top, lineWidth, lineHeight, heroLevel, heroExp, maxXp);

        heroMedalItem = new HeroMedalItem(medalLevel, heroType);

        // The skeleton is centered horizontally and placed two margins above the level row.
        this.skeleton.setPosition(hCenter, top - 2 * lineMargin);
        // All three bars start in state 0.
        updateHeroItemState(0, 0, 0);
    }

    protected void updateHeroItemState(int hpState, int attackState, int armorState) {
        heroDataItems[0].setState(hpState);
        heroDataItems[1].setState(attackState);
        heroDataItems[2].setState(armorState);
    }

    /**
     * Each value is set both as the shown value and as the default value of its bar.
     */
    public void updataHeroAbilityData(Hero hero) {
        heroDataItems[0].setShowValue(hero.getHp());
        heroDataItems[1].setShowValue(hero.getAttack());
        heroDataItems[2].setShowValue(hero.getArmor());

        heroDataItems[0].setDefaultValue(hero.getHp());
        heroDataItems[1].setDefaultValue(hero.getAttack());
        heroDataItems[2].setDefaultValue(hero.getArmor());
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {

        heroInfoBack.render(gl, elapsedTime);

        if (heroDataItems != null) {
            for (int i = 0; i < heroDataItems.length; i++) {
                heroDataItems[i].render(gl, elapsedTime);
            }
        }

        if (heroLevelItem != null) {
            heroLevelItem.render(gl, elapsedTime);
        }

        if (heroMedalItem != null) {
            heroMedalItem.render(gl, elapsedTime);
        }

        // Sprites are flushed before the skeleton so the panel is drawn beneath it, and flushed
        // again afterwards so the skeleton is not batched with sprites drawn later.
        Sprite2D.flush(true);
        skeleton.render(gl, elapsedTime);
        Sprite2D.flush(true);
    }

    @Override
    public void update(float elapsedTime) {
        updateModelStatus(elapsedTime);
    }
    
    /**
     * Returns false while already in showTouch, so repeated taps are ignored; otherwise it
     * switches to touch and reports that the tap was handled.
     */
    protected boolean handleTapEvent() {
        if (modelStatus.equals(ModelStatus.showTouch)) {
            return false;
        }
        setModelStatus(ModelStatus.showTouch);
        return true;
    }

    protected void updateModelStatus(float elapsedTime) {
        switch (modelStatus) {
        case showStand:
            standAnimation.update(elapsedTime);
            break;
        case showTouch:
            // A false return from update is taken to mean the one-shot play has ended, and the
            // model goes back to stand.
            if (playAnimation.update(elapsedTime) == false) {
                setModelStatus(ModelStatus.showStand);
            }
            break;
        case showSelected:
            if (playAnimation.update(elapsedTime) == false) {
                // In selected mode the play animation is restarted each time it ends, so it keeps
                // looping.
                playAnimation.reset(false);
                playAnimation.play();
            }
            break;
        default:
            break;
        }
    }

    /**
     * A request for the current status is ignored, so the animations are not restarted.
     */
    public void setModelStatus(ModelStatus status) {
        if (modelStatus != status) {
            switch (status) {
            case showStand:
                toStand();
                break;
            case showTouch:
                toTouch();
                break;
            case showSelected:
                toSelected();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Stops play and restarts stand from its first frame.
     */
    protected void toStand() {
        modelStatus = ModelStatus.showStand;
        playAnimation.stop();
        standAnimation.reset(false);
        standAnimation.play();
    }

    protected void toTouch() {
        modelStatus = ModelStatus.showTouch;
        // If play is already running, for example when moving from touch to selected, only the
        // status changes and the running play animation carries on.
        if (playAnimation.isStopped()) {
            standAnimation.stop();
            playAnimation.reset(false);
            playAnimation.play();
        }
    }

    protected void toSelected() {
        modelStatus = ModelStatus.showSelected;
        if (playAnimation.isStopped()) {
            standAnimation.stop();
            playAnimation.reset(false);
            playAnimation.play();
        }
    }

    public SpineSkeleton getSkeleton() {
        return skeleton;
    }
}
