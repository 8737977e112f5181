/*
 * Heals up to maxCount warriors of the caster's own army, choosing those with the lowest HP
 * percent. The static loader builds one config per JSON level. launchAsSpell collects the eligible
 * warriors into the instance's targetWarriors list and sorts them only when there are more than
 * maxCount. launchInternal then heals the first ones and clears the list. The list belongs to the
 * config instance and is reused on every launch.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spell type, restore health for the weakest warriors of the own army only
 */
public class SpellHpForWeakConfig extends SpellConfig {

    /**
     * One stateless comparator is shared by all instances.
     */
    private static Comparator<Warrior> HpComparator = new Comparator<Warrior>() {
        @Override
        public int compare(Warrior lhs, Warrior rhs) {
            // Compares HP percent exactly; sorting is ascending, weakest first.
            return Double.compare(lhs.getHpPercent(), rhs.getHpPercent());
        }
    };

    /**
     * Each array element's "v" object becomes one level, and the array index is the level number.
     * "hp" and "hpSec" are required, and getInt throws JSONException when either is missing. A
     * missing "time" gives NaN from optDouble, and a missing "count" gives 0 from optInt.
     */
    public static SpellConfig[] loadSpellLevelConfig(int spellID, float cdTime, JSONArray jsonArray) throws JSONException {
        SpellConfig[] configs = new SpellConfig[jsonArray.length()];
        for (int level = 0;level < jsonArray.length();++level) {
            JSONObject levelConfig = jsonArray.getJSONObject(level).getJSONObject("v");

            int hp = levelConfig.getInt("hp");
            int hpSec = levelConfig.getInt("hpSec");
            float time = (float)levelConfig.optDouble("time");
            int count = levelConfig.optInt("count");

            SpellHpForWeakConfig config = new SpellHpForWeakConfig(spellID, level, cdTime);
            config.initiate(hp, hpSec, time, count);

            configs[level] = config;
        }
        return configs;
    }

    public int hp;
    public int hpPerSecond;
    public float duration;
    public int maxCount;

    /**
     * Holds candidates only for the length of one launch and is emptied at the end of
     * launchInternal.
     */
    private List<Warrior> targetWarriors = new ArrayList<>();

    public SpellHpForWeakConfig(int type, int level, float cdTime) {
        super(type, level, cdTime);
        spellType = SpellType.hpForWeak;
    }

    public void initiate(int hp, int hpPerSecond, float duration, int maxCount) {
        this.hp = hp;
        this.hpPerSecond = hpPerSecond;
        this.duration = duration;
        this.maxCount = maxCount;
    }

    @Override
    public void launchAsSpell(Warrior warrior, float x, float y) {
        Army army = warrior.getArmy();
        CompactArray<Warrior>[] allWarriors = army.getWarriorsInBattle();
        // 选出拥有最低血值的N个士兵，恢复其血量
        for (int i=0;i<allWarriors.length;++i) {
            CompactArray<Warrior> line = allWarriors[i];
            for (int j=0;j<line.size();++j) {
                Warrior targetWarrior = line.get(j);
                // Blocked, non-fighting and ghost warriors are never healed.
                if (!targetWarrior.isBlock() && targetWarrior.isFighting() && !targetWarrior.isGhost()) {
                    targetWarriors.add(targetWarrior);
                }
            }
        }
        // When every candidate fits within the limit, all of them are healed, so order does not
        // matter and sorting is skipped.
        if (targetWarriors.size() <= maxCount) {
            launchInternal(warrior);
        }
        else {
            // For example, with maxCount 3 and HP percents 80, 20, 50, 10, 90, sorting gives 10,
            // 20, 50, 80, 90, and the first three are healed.
            Collections.sort(targetWarriors, HpComparator);
            launchInternal(warrior);
        }
    }

    private void launchInternal(Warrior warrior) {
        // This caps the heal count at the smaller of the limit and the number of candidates.
        int loopCount = Math.min(maxCount, targetWarriors.size());

        int count = 0;
        for (Warrior targetWarrior : targetWarriors) {
            // Passes the flat amount to autoHp, then passes the duration and per-second amount to
            // healthPerSecond.
            targetWarrior.autoHp(hp);
            targetWarrior.healthPerSecond(duration, hpPerSecond);

            WarriorStateListener stateListener = targetWarrior.getWarriorStateListener();
            // The listener is optional; when one is present, it is told that this spell hit the
            // warrior.
            if (stateListener != null) {
                stateListener.onSpellHit(this);
            }

            // The limit is checked only after a warrior is healed, so a nonempty list always heals
            // at least one warrior, even when maxCount is 0.
            if (++count >= loopCount) {
                break;
            }
        }
        // Clearing the list stops the candidates from this launch carrying over into the next one.
        targetWarriors.clear();
    }
}
