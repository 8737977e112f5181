/*
 * Runs a spell's cooldown and delayed hits for a source warrior. launch resets the hit counter and
 * starts the cooldown. update then advances cooldown time and calls config.launchAsSpell at the
 * stored target each time the hit delay runs out, until the hit count is reached. Common spells
 * repeat repeatCount times; all others hit once.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;

public class Spell {

    private enum State {
        idle, coolDown, ready
    }

    private SpellConfig config;

    public Spell(SpellConfig config, Warrior source) {
        this.config = config;
        this.source = source;

        // init util related data
        initUtilData();
    }

    private void initUtilData() {
        if (config.spellType == SpellConfig.SpellType.common) {
            SpellCommonConfig commonConfig = (SpellCommonConfig) config;
            hitDelay = 0.2f;
            repeatTimeGap = 0.8f;
            // currentCount starts equal to totalCount, so no hits fire until launch resets it to
            // 0.
            currentCount = totalCount = commonConfig.repeatCount;
        } else {
            repeatTimeGap = 0f;
            currentCount = totalCount = 1;
        }
    }

    public int getType() {
        return config.getType();
    }

    public int getLevel() {
        return config.getLevel();
    }

    public boolean isTapToLaunch() {
        return config.isTapToLaunch();
    }

    public float getAffectRange() {
        return config.getAffectRange();
    }

    public void startCoolDown() {
        currentCDTime = 0f;
        state = State.coolDown;
    }

    public void setIdle() {
        state = State.idle;
    }

    /**
     * Cooldown advances by the elapsed time times cdScale, but hit delays use the raw elapsed
     * time. The coolDown case continues into the hit logic, so hits fire in both the coolDown and
     * ready states and never while idle. Example: a common spell with repeatCount 3 hits about
     * 0.2, 1.0 and 1.8 seconds after launch.
     */
    public void update(float elaspedTime, float cdScale) {
        switch (state) {
            case idle:
                break;
            case coolDown:
                currentCDTime += elaspedTime * cdScale;
                if (currentCDTime >= config.coolDownTime) {
                    // Clamped so getCDRate tops out at 1.
                    currentCDTime = config.coolDownTime;
                    state = State.ready;
                }
            default:
                if (currentCount < totalCount) {
                    hitDelay -= elaspedTime;
                    if (hitDelay <= 0) {
                        hitDelay = repeatTimeGap;
                        ++currentCount;
                        config.launchAsSpell(source, targetPoint.x, targetPoint.y);
                    }
                }
        }
    }

    /**
     * Updates the existing target point in place; launch() on its own reuses whatever target was
     * last set, for example by setRandomTarget.
     */
    public void launch(float x, float y) {
        targetPoint.x = x;
        targetPoint.y = y;
        launch();
    }

    public void launch() {
        currentCount = 0;
        hitDelay = 0.2f;
        if (!source.isUniqueSpelling()) {
            source.startSpell(getType());
        }
        startCoolDown();
    }

    public void setRandomTarget() {
        targetPoint = config.getRandomPosition(source);
    }

    public boolean isIdle() {
        return state.equals(State.idle);
    }

    public boolean isCoolDown() {
        return state.equals(State.coolDown);
    }

    public boolean isReady() {
        return state.equals(State.ready);
    }

    public float getCDRate() {
        return currentCDTime / config.coolDownTime;
    }

    public void setSource(Warrior source) {
        this.source = source;
    }

    public Warrior getSource() {
        return source;
    }

    public SpellConfig getSpellConfig() {
        return config;
    }

    private Warrior source;

    private float currentCDTime;

    private float hitDelay;

    private float repeatTimeGap;

    private int currentCount;

    private int totalCount;

    private State state = State.idle;

    private SpellConfig.Point targetPoint = new SpellConfig.Point();
}
