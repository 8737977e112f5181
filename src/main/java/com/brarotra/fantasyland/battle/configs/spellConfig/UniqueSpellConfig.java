/*
 * Holds the hero-only spell configurations. UniqueSpellConfig starts with a cooldown of 0 and a
 * launchAsSpell that does nothing, and it adds checks for the spell type. Its three nested
 * subclasses each have a static loader that turns a JSON array of levels into configs. The orc
 * rage and Sparda heart loaders first store shared durations in static fields. Each constructor
 * then copies those statics into instance fields, so a loader must set them before it builds
 * configs. Per-level cooldowns, where the JSON has them, overwrite the 0 through initData.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.warriors.Warrior;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unique spell config for hero
 */
public class UniqueSpellConfig extends SpellConfig {

    /**
     * Orc rage sets both of these, and Sparda heart sets only spellDuration; otherwise they stay
     * 0.
     */
    public float spellDoTime;
    public float spellDuration;

    public UniqueSpellConfig(int type, int level) {
        // Sparda heart never replaces this 0 cooldown; the other two subclasses replace it with a
        // per-level value.
        super(type, level, 0);
    }

    @Override
    public void launchAsSpell(Warrior warrior, float x, float y) {
    }

    /**
     * This relies on a subclass constructor having set spellType, because equals on a null
     * spellType throws NullPointerException.
     */
    public boolean isOrcRageSpell() {
        return spellType.equals(SpellType.orc_rage);
    }

    public boolean isSpardaHeartSpell() {
        return spellType.equals(SpellType.sparda_heart);
    }

    public boolean isWitchViolenceSpell() {
        return spellType.equals(SpellType.witch_voilence);
    }

    //==============================================================

    public static class SpellOrcRageConfig extends UniqueSpellConfig {

        /**
         * These statics are shared by every orc rage config and are overwritten on each load. Each
         * constructor takes a snapshot of them, so configs built earlier keep the values they had
         * then.
         */
        public static float SpellDuration = 0;
        public static float SpellDoTime = 0;

        public static SpellConfig[] loadSpellLevelConfig(int spellID, float dur, float doDur, JSONArray jsonArray) throws JSONException {
            SpellDuration = dur;
            SpellDoTime = doDur;
            SpellConfig[] configs = new SpellConfig[jsonArray.length()];
            for (int level = 0;level < jsonArray.length();++level) {
                JSONObject levelConfig = jsonArray.getJSONObject(level).getJSONObject("v");

                // The attack value uses a nested "v" key inside the level's "v" object. Any
                // missing key here gives NaN.
                float attack = (float)levelConfig.optDouble("v");
                float odd = (float)levelConfig.optDouble("cri_odds");
                // For this spell, "time" is the per-level cooldown.
                float cdTime = (float)levelConfig.optDouble("time");

                SpellOrcRageConfig config = new SpellOrcRageConfig(spellID, level);
                config.initData(attack, odd, cdTime);

                configs[level] = config;
            }
            return configs;
        }

        public float attack;
        public float odd;

        public SpellOrcRageConfig(int type, int level) {
            super(type, level);
            spellType = SpellType.orc_rage;
            // This reads the statics at construction time, which is why the loader assigns them
            // before its loop.
            spellDoTime = SpellDoTime;
            spellDuration = SpellDuration;
        }

        public void initData(float attack, float odd, float cdTime) {
            this.attack = attack;
            this.odd = odd;
            // Replaces the 0 cooldown given by the UniqueSpellConfig constructor.
            this.coolDownTime = cdTime;
        }
    }

    //==============================================================

    public static class SpellSpardaHeartConfig extends UniqueSpellConfig {

        public static float SpellDuration = 0;

        /**
         * Stores the shared duration first, so each constructor inside the loop can copy it.
         */
        public static SpellConfig[] loadSpellLevelConfig(int spellID, float dur, JSONArray jsonArray) throws JSONException {
            SpellDuration = dur;
            SpellConfig[] configs = new SpellConfig[jsonArray.length()];
            for (int level = 0;level < jsonArray.length();++level) {
                JSONObject levelConfig = jsonArray.getJSONObject(level).getJSONObject("v");

                float attackRate = (float)levelConfig.optDouble("attack");
                float atkSpeedRate = (float)levelConfig.optDouble("atk_spd");
                float moveSpeedRate = (float)levelConfig.optDouble("speed");
                // Here "time" is stored as duration, not as a cooldown, so these configs keep a
                // cooldown of 0.
                float lastTime = (float)levelConfig.optDouble("time");

                SpellSpardaHeartConfig config = new SpellSpardaHeartConfig(spellID, level);
                config.initData(attackRate, atkSpeedRate, moveSpeedRate, lastTime);

                configs[level] = config;
            }
            return configs;
        }

        public float attackRate;
        public float atkSpeedRate;
        public float moveSpeedRate;
        public float duration;

        public SpellSpardaHeartConfig(int type, int level) {
            super(type, level);
            spellType = SpellType.sparda_heart;
            spellDuration = SpellDuration;
        }

        public void initData(float attackRate, float atkSpeedRate, float moveSpeedRate, float lastTime) {
            this.attackRate = attackRate;
            this.atkSpeedRate = atkSpeedRate;
            this.moveSpeedRate = moveSpeedRate;
            this.duration = lastTime;
        }
    }

    //==============================================================

    public static class SpellWitchVoilenceConfig extends UniqueSpellConfig {

        /**
         * Takes no shared timing arguments, so spellDoTime and spellDuration stay 0 for this type.
         */
        public static SpellConfig[] loadSpellLevelConfig(int spellID, JSONArray jsonArray) throws JSONException {
            SpellConfig[] configs = new SpellConfig[jsonArray.length()];
            for (int level = 0;level < jsonArray.length();++level) {
                JSONObject levelConfig = jsonArray.getJSONObject(level).getJSONObject("v");

                float data = (float)levelConfig.optDouble("v");
                float cool = (float)levelConfig.optDouble("cd");
                float lastTime = (float)levelConfig.optDouble("time");

                SpellWitchVoilenceConfig config = new SpellWitchVoilenceConfig(spellID, level);
                // The arguments are in a different order from the reads above: cooldown first,
                // then data, then duration.
                config.initData(cool, data, lastTime);

                configs[level] = config;
            }
            return configs;
        }

        public float data;
        public float duration;

        public SpellWitchVoilenceConfig(int type, int level) {
            super(type, level);
            spellType = SpellType.witch_voilence;
        }

        public void initData(float cool, float data, float lastTime) {
            // Replaces the 0 cooldown with the per-level "cd" value.
            this.coolDownTime = cool;
            this.data = data;
            this.duration = lastTime;
        }
    }
}
