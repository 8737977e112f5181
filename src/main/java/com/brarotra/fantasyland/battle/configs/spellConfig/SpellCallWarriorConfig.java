/*
 * Defines a spell level config that summons a temporary ghost warrior into the caster's own army.
 * loadSpellLevelConfig builds one instance per JSON level entry. launchAsSpell asks the source's
 * army to add the ghost, then notifies the source's own state listener rather than a target's.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.warriors.Warrior;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellCallWarriorConfig extends SpellConfig {

    public int warriorType;
    public int warriorLevel;
    public float duration = 0;

    public SpellCallWarriorConfig(int type, int level, float cdTime) {
        super(type, level, cdTime);
        this.spellType = SpellType.call;
    }

    public void initiate(int warrior, int level, float duration) {
        warriorType = warrior;
        warriorLevel = level;
        this.duration = duration;
    }
    
    public static SpellConfig[] loadSpellLevelConfig(int type, float cdTime, JSONArray ja) throws JSONException {
        SpellConfig[] practicalConfig = new SpellConfig[ja.length()];
        
        for (int i = 0; i < ja.length(); i++) {
            JSONObject cjo = ja.getJSONObject(i).getJSONObject("v");
            
            int warriorType = cjo.getInt("t");
            int warriorLevel = cjo.getInt("level");
            float duration = (float) cjo.optDouble("time");

            // The constructor level is the array index i. It is separate from warriorLevel, read
            // from "level", which is the level of the summoned warrior. A missing "time" leaves
            // duration as NaN.
            SpellCallWarriorConfig config =  new SpellCallWarriorConfig(type, i, cdTime);
            config.initiate(warriorType, warriorLevel, duration);
            practicalConfig[i] = config;
        }
        
        return practicalConfig;
    }

    @Override
    public void launchAsSpell(Warrior source, float x, float y) {
        // The x and y coordinates play no part here; placing the ghost is left to addGhostWarrior.
        source.getArmy().addGhostWarrior(source, warriorType, warriorLevel, duration);
        WarriorStateListener listener = source.getWarriorStateListener();
        if (listener != null) {
            listener.onSpellHit(this);
        }
    }
}
