/*
 * Defines a spell level config that disables one randomly chosen enemy hero for a while.
 * loadSpellLevelConfig builds one instance per JSON level entry through the constructor and then
 * initiate. At battle time canLaunchAsSpell allows the spell only while the enemy army still has
 * heroes, and launchAsSpell applies the ban and notifies that hero's state listener.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Warrior;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellBanHeroConfig extends SpellConfig {
    public enum BanType {
        magicBuff, healthItem
    }

    public BanType banType;
    public float duration;

    public SpellBanHeroConfig(int type, int level, float cdTime) {
        super(type, level, cdTime);
        this.spellType = SpellType.banHero;
    }

    public void initiate(BanType banType, float duration) {
        this.banType = banType;
        this.duration = duration;
    }

    /**
     * Array index i becomes the spell level, so entry order in ja fixes level order, and every
     * level shares type and cdTime. The "t" string must match a BanType constant name exactly or
     * valueOf throws, and a missing "time" leaves duration as NaN from optDouble.
     */
    public static SpellConfig[] loadSpellLevelConfig(int type, float cdTime, JSONArray ja) throws JSONException {
        SpellConfig[] practicalConfig = new SpellConfig[ja.length()];
        
        for (int i = 0; i < ja.length(); i++) {
            JSONObject cjo = ja.getJSONObject(i).getJSONObject("v");

            BanType banType = BanType.valueOf(cjo.getString("t"));
            float duration = (float) cjo.optDouble("time");
            SpellBanHeroConfig config = new SpellBanHeroConfig(type, i, cdTime);
            config.initiate(banType, duration);
            practicalConfig[i] = config;
        }
        
        return practicalConfig;
    }

    @Override
    public boolean canLaunchAsSpell(Warrior target) {
        return !target.getTargetArmy().noHeroLeft();
    }
    
    @Override
    public void launchAsSpell(Warrior source, float x, float y) {
        ArrayList<Hero> heroArray = source.getTargetArmy().getHeroList();
        if (heroArray.size() > 0) {
            int index = source.getRandom().randomInt(heroArray.size());
            Hero target = heroArray.get(index);
            target.buffDisable(banType, duration);
            WarriorStateListener listener = target.getWarriorStateListener();
            if (listener != null) {
                listener.onSpellHit(this);
            }
        }
    }
}
