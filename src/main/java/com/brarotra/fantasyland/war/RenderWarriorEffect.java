/*
 * Drives the per-frame look of one battle warrior: a size pulse while the Crazy status is set, a
 * tint on the skeleton, status effects started when needed, and either a restrain marker or a
 * level number drawn above the unit. Status bits come from warriorDeco.getStatus() and are tested
 * by isMagicStatus. previousStatus keeps the previous frame's bits so that updateModelScale can
 * detect when Crazy first appears. updateAndRender is meant to run once per frame: it scales and
 * tints, renders the skeleton, starts any missing effects, then resets the scale and records the
 * status. renderPrepareWar draws the overlay UI separately.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.warriors.status.MagicStatus;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.StaticText;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class RenderWarriorEffect {
    private RenderableWarrior renderWarrior;
    private WarriorDeco warriorDeco;
    private WarManager warManager;

    private SpineSkeleton skeleton;
    private float currentScale;
    /**
     * Status bit mask recorded at the end of the last updateAndRender; it starts at 0, so a Crazy
     * bit on the first frame counts as a new onset.
     */
    private int previousStatus;
    /**
     * True during the shrinking half of the Crazy pulse and false once the model is growing again.
     */
    private boolean scaleDown;
    /**
     * Filled only for the witch hero; it stays null for every other type.
     */
    private SpineBone[] voilenceBone;

    // UIs
    private SpriteRects levelTex;
    private SpriteUI restrainUI;
    /**
     * Picks between the restrain marker and the level text in renderPrepareWar; restrainUI is
     * built lazily on the first showRestrainUI call.
     */
    private boolean showRestrain;

    // Effects
    private SpineEffect.PoisonEffect poisionEffect;
    private SpineEffect.WeakEffect weakEffect;
    private SpineEffect.StoneEffect stoneEffect;
    private SpineEffect.FaintEffect faintEffect;
    /**
     * Each effect field stays null until its setter runs, and the matching has*Effect method tests
     * that.
     */
    private SpineEffect.AngelShieldEffect shiledEffect;

    public RenderWarriorEffect(RenderableWarrior renderWarrior, SpineSkeleton skeleton) {
        this.renderWarrior = renderWarrior;
        this.warManager = renderWarrior.warManager;
        this.skeleton = skeleton;
        warriorDeco = renderWarrior.warriorDeco;

        // scale up down effect
        currentScale = 1.0f;

        // Civilians and traps get no level label, so levelTex stays null and renderPrepareWar
        // skips it.
        if (!this.renderWarrior.getWarrior().isCivilian() && !this.renderWarrior.getWarrior().isTrap()) {
            createLevelUI();
        }

        // Only the witch fills voilenceBone; updateWarriorEffect reaches the bone loops only
        // through hasVoilenceSpell, which checks the same type.
        if (this.renderWarrior.getType() == GlobalType.hero_witch) {
            voilenceBone = WarriorSkeletonHelper.disableWitchVoilenceSpBones(skeleton);
        }
    }

    private void createLevelUI() {
        // Non-soldiers and reborn soldiers get no level text.
        if (warriorDeco.isSoldier() && !GlobalType.get(warriorDeco.getType()).isRebornSoldier()) {
            // The stored level is zero-based but shown one-based, so level 0 displays as "1".
            String str = String.valueOf(renderWarrior.getWarrior().getInfo().getWarriorLevel() + 1);
            // The digit width is 40% of a grid cell, so a GridSize of 100 gives 40.
            int fontWidth = (int) (WarManager.GridSize * 0.4f);
            levelTex = StaticText.createNumber(CityUI.bigFont, str, fontWidth, 0.8f, 0, 0);
        }
    }

    //--------------------UI Render--------------------
    public void hideRestrainUI() {
        // This only hides the marker; restrainUI is kept and reused the next time it is shown.
        showRestrain = false;
    }

    public void showRestrainUI(boolean isNatualEnemy) {
        // Built once, 90% of a grid cell wide, with a 0.9→1.1→0.9 scale loop that repeats forever
        // (count -1) and starts at a random time of up to 2 seconds so that markers do not pulse
        // in step.
        if (restrainUI == null) {
            restrainUI = new SpriteUI();
            restrainUI.initiateByWidth(R.array.altas6_aa_equal,
                    WarManager.GridSize * 0.9f);
            MultipleScaleAction scaleAcion = new MultipleScaleAction();
            scaleAcion.initiate(new float[]{0.9f, 1.1f, 0.9f},
                    new float[]{1, 1});
            RepeatAction rpAction = new RepeatAction();
            rpAction.setAction(scaleAcion);
            rpAction.setRepeatCount(-1);
            rpAction.setUsedTime(MathUtils.random(2.0f));
            restrainUI.setAction(rpAction);
            restrainUI.startAction();
        }
        showRestrain = true;
        // The texture is set on every call, so the same UI can switch between the worse and better
        // flags.
        restrainUI.setTexId(isNatualEnemy ? R.array.altas6_aa_worse
                : R.array.altas6_aa_better_flag);
    }

    /**
     * Replaces the object that the status, state, width and height reads come from.
     */
    public void setWarriorDeco(WarriorDeco warriorDeco) {
        this.warriorDeco = warriorDeco;
    }

    //--------------------Effect
    public void setFaintEffect(SpineEffect.FaintEffect faintEffect) {
        this.faintEffect = faintEffect;
    }

    public boolean hasFaintEffect() {
        return faintEffect != null;
    }

    public void setPoisionEffect(SpineEffect.PoisonEffect poisionEffect) {
        this.poisionEffect = poisionEffect;
    }

    public boolean hasPoisonEffect() {
        return poisionEffect != null;
    }

    public void setWeakEffect(SpineEffect.WeakEffect weakEffect) {
        this.weakEffect = weakEffect;
    }

    public boolean hasWeakEffect() {
        return weakEffect != null;
    }

    public void setStoneEffect(SpineEffect.StoneEffect stoneEffect) {
        this.stoneEffect = stoneEffect;
    }

    public boolean hasStoneEffect() {
        return stoneEffect != null;
    }

    public void setAngelShieldEffect(SpineEffect.AngelShieldEffect shieldEffect) {
        this.shiledEffect = shieldEffect;
    }

    public boolean hasShieldEffect() {
        return shiledEffect != null;
    }

    /**
     * Only the first bone is read; the loops in updateWarriorEffect always switch all bones
     * together. This needs voilenceBone to be non-null, which is true only for the witch.
     */
    public boolean hasVoilenceEffect() {
        return voilenceBone[0].isActive();
    }

    //-------------------update & render
    public void renderPrepareWar(GL10 gl, float elapsedTime) {
        // The restrain marker takes priority over the level text. Both sit above the unit at y
        // minus half the height minus 0.4 of the width; for height 80 and width 50 that is y - 60.
        if (showRestrain) {
            restrainUI.setPosition(renderWarrior.getX(), renderWarrior.getY()
                    - warriorDeco.getHeight() / 2
                    - warriorDeco.getWidth() * 0.4f);
            restrainUI.render(gl, elapsedTime);
        } else if (levelTex != null) {
            // The level display duration is used directly as the alpha, and nothing is drawn when
            // it is 0 or below. An index of -1 shows every unit; any other index shows only the
            // unit with that layoutIndex.
            float levelAlpha = warManager.getShowLevelDuration();
            int levelIndex = warManager.getShowLevelIndex();
            if (levelAlpha > 0.0f && (levelIndex == -1 || levelIndex == renderWarrior.layoutIndex)) {
                levelTex.setPosition(renderWarrior.getX(),
                        renderWarrior.getY() - warriorDeco.getHeight() / 2
                                - warriorDeco.getWidth() * 0.4f, 0);
                levelTex.setColor(levelAlpha);
                levelTex.render(elapsedTime);
            }
        }
    }

    public void updateAndRender(GL10 gl, float elapsedTime) {
        // Scale and tint are applied before skeleton.render so that this frame uses them; effects
        // are started after the skeleton is drawn.
        updateModelScale(elapsedTime);

        updateModelColor();
        skeleton.render(gl, elapsedTime);

        updateWarriorEffect(gl, elapsedTime);

        // The skeleton is left at unit scale between frames, and updateModelScale applies
        // currentScale again on the next frame. The stored status lets the next frame detect the
        // onset of Crazy.
        skeleton.setScale(1.0f);
        previousStatus = warriorDeco.getStatus();
    }

    public boolean isAttackSpeedUp() {
        return isMagicStatus(MagicStatus.AttackSpeedUp);
    }

    /**
     * Tests the same Frozen bit as isFrozen.
     */
    public boolean isSpeedDown() {
        return isMagicStatus(MagicStatus.Frozen);
    }

    /**
     * Faint is read from the deco's state, while isStone reads the state of the underlying
     * warrior.
     */
    public boolean isFaint() {
        return warriorDeco.getState() == Warrior.State.faint;
    }

    public boolean isPoison() {
        return isMagicStatus(MagicStatus.Poison);
    }

    public boolean isWeak() {
        return isMagicStatus(MagicStatus.Weak);
    }

    public boolean isCrazy() {
        return isMagicStatus(MagicStatus.Crazy);
    }

    public boolean isFrozen() {
        return isMagicStatus(MagicStatus.Frozen);
    }

    public boolean isNoMagic() {
        return isMagicStatus(MagicStatus.NoMagicBuff);
    }

    public boolean isNoAddHp() {
        return isMagicStatus(MagicStatus.NoHealthObjectBuff);
    }

    public boolean isAngelShield() {
        return isMagicStatus(MagicStatus.AngelShield);
    }

    public boolean isBattleHeart() {
        return isMagicStatus(MagicStatus.BattleHeart);
    }

    public boolean isVoilence() {
        return isMagicStatus(MagicStatus.Voilence);
    }

    public boolean isMagicStatus(int state) {
        int status = warriorDeco.getStatus();
        // True if any bit of the mask is set; for example, status 0b0101 with mask 0b0100 gives
        // true.
        return (status & state) != 0;
    }

    public boolean isStone() {
        return renderWarrior.getWarrior().getState() == Warrior.State.stone;
    }

    public void showLaunchSpellEffect(float scale) {
        // The spell effect is centred on the warrior's x and the helper's effect centre y, at
        // scale 1.
        SpineEffectHelper.startHeroSpellEffect(renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior), 1.0f);
    }

    public void showBlockEffect() {
        // Only heroes show a block effect, placed at the front edge of the unit.
        if (renderWarrior.isHero()) {
            SpineEffectHelper.startBlockEffect(
                    RenderWarriorHelper.getEffectFrontX(renderWarrior),
                    RenderWarriorHelper.getEffectCenterY(renderWarrior));
        }
    }

    public void stopEffect(){
        // Only the skeleton scale is reset; currentScale is kept, so the next updateModelScale may
        // apply it again.
        skeleton.setScale(1.0f);
    }

    public void onSpellHitEffect(SpellConfig spellConfig) {
        // Common spells branch on their ability type: damage shows a spell-type weapon hit, and
        // autoHp shows the heal effect with false. hpForWeak uses the same heal effect with true.
        // Any type not listed shows nothing.
        switch (spellConfig.spellType) {
            case common:
                Ability.Type abType = ((SpellCommonConfig) spellConfig).getSkillConfig().getAbilityType();
                switch (abType) {
                    case damage:
                        SpineEffectHelper.startWeaponHitEffect(renderWarrior.getX(), RenderWarriorHelper.getEffectCenterY(renderWarrior), SpineEffect.WeaponHittedEffect.WeaponHitType.Spell);
                        break;
                    case autoHp:
                        SpineEffectHelper.startAddHpEffect(renderWarrior, false);
                        break;
                }
                break;
            case hpForWeak:
                SpineEffectHelper.startAddHpEffect(renderWarrior, true);
                break;
            case banHero:
                SpellBanHeroConfig.BanType banType = ((SpellBanHeroConfig) spellConfig).banType;
                SpineEffectHelper.startBanEffect(renderWarrior, banType);
                break;
            case call:
                SpineEffectHelper.startCallSmokeEffect(renderWarrior.isLeftSide());
                break;
        }
    }

    //------------------Render------------------------
    private void updateModelScale(float elapsedTime) {
        // The scale is reset first, so any path below that does not call setScale renders at 1.
        skeleton.setScale(1.0f);
        int status = warriorDeco.getStatus();
        boolean isPreviousCrazy = (previousStatus & MagicStatus.Crazy) != 0;
        if ((MagicStatus.Crazy & status) != 0) {
            // On onset the pulse restarts from 1 and shrinks by elapsedTime each frame until it
            // falls below 0.8, then grows until it reaches at least 1.2 and holds there. With a
            // step of 0.15 the scale goes 0.85, 0.70 (the direction flips), then 0.85, 1.00, 1.15,
            // 1.30 and stops.
            if (!isPreviousCrazy) {
                scaleDown = true;
                currentScale = 1.0f;
            }

            if (scaleDown) {
                currentScale -= elapsedTime;
                if (currentScale < 0.8f)
                    scaleDown = false;
            } else {
                if (currentScale < 1.2f)
                    currentScale += elapsedTime;
            }

            skeleton.setScale(currentScale);
            skeleton.updateTransform();
        } else {
            // After Crazy ends, a scale above 1 shrinks back at half speed. A scale below 1 is
            // left alone, since the setScale(1) at the top already applies.
            if (currentScale > 1.0f) {
                currentScale -= elapsedTime * 0.5f;
                skeleton.setScale(currentScale);
                skeleton.updateTransform();
            }
        }
    }

    private void updateModelColor() {
        // The first match wins: during a skill launch, units not showing the skill effect turn
        // gray and no other tint applies. Otherwise the order is skill-locked, ghost, stone,
        // battle heart, crazy, weak, poison, attack speed up, then frozen.
        float[] colors = null;
        if (renderWarrior.warManager.isSkillLaunch()) {
            if (!renderWarrior.showSkillEffect)
                colors = RenderWarriorHelper.GrayColor;
        } else if (renderWarrior.isLockedBySkill)
            colors = RenderWarriorHelper.SkillLockedColor;
        else if (warriorDeco.isGhost())
            colors = RenderWarriorHelper.GhostColor;
        else {
            Warrior.State state = warriorDeco.getState();
            if (state == Warrior.State.stone)
                colors = RenderWarriorHelper.StoneColor;
            else if (isBattleHeart())
                colors = RenderWarriorHelper.SpeedUpColor;
            else if (isCrazy())
                colors = RenderWarriorHelper.CrazyColor;
            else if (isWeak())
                colors = RenderWarriorHelper.WeakColor;
            else if (isPoison())
                colors = RenderWarriorHelper.PoisionColor;
            else if (isAttackSpeedUp())
                colors = RenderWarriorHelper.SpeedUpColor;
            else if (isFrozen())
                colors = RenderWarriorHelper.SpeedDownColor;
        }

        // With no match, setColor is not called, so the skeleton keeps whatever colour it already
        // has.
        if (colors != null)
            skeleton.setColor(colors[0], colors[1], colors[2], colors[3]);
    }


    //------------------SPELL
    private boolean hasVoilenceSpell() {
        // The Voilence handling runs only for the witch hero whose internal warrior has a unique
        // spell.
        return renderWarrior.getType() == GlobalType.hero_witch && renderWarrior.getWarrior().getInternalWarrior().getUniqueSpell() != null;
    }

    private void updateWarriorEffect(GL10 gl, float elapsedTime) {
        // Each effect is started when its status holds and no effect is stored yet. The has*Effect
        // guard stops a restart only once the matching setter has recorded the effect.
        if (isPoison() && !hasPoisonEffect()) {
            SpineEffectHelper.startPoisonEffect(renderWarrior);
        }
        if (isWeak() && !hasWeakEffect()) {
            SpineEffectHelper.startWeakEffect(renderWarrior);
        }
        if (isStone() && !hasStoneEffect()) {
            SpineEffectHelper.startStoneEffect(renderWarrior);
        }
        if (isStone() && !hasStoneEffect()) {
            SpineEffectHelper.startStoneEffect(renderWarrior);
        }
        if (isAngelShield() && !hasShieldEffect()) {
            SpineEffectHelper.startAngleShieldEffect(renderWarrior);
        }
        if (hasVoilenceSpell()) {
            // While Voilence is set and the first bone is inactive, the effect starts and all
            // bones are switched on. Once the status clears, all bones are switched off again on
            // every frame.
            if (isVoilence()) {
                if (!hasVoilenceEffect()) {
                    SpineEffectHelper.startVoilenceEffect(renderWarrior);
                    for (int i = 0; i < voilenceBone.length; i++) {
                        voilenceBone[i].setAcitve(true);
                    }
                }
            } else {
                for (int i = 0; i < voilenceBone.length; i++) {
                    voilenceBone[i].setAcitve(false);
                }
            }
        }
    }

}
