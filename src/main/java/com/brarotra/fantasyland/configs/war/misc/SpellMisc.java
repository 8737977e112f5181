/*
 * Skill item config that keeps the material and stone cost of each level-up and derives decompose
 * refunds from those sums.
 */
package com.brarotra.fantasyland.configs.war.misc;

import com.brarotra.fantasyland.items.GlobalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellMisc extends ItemMisc {
    public static class LevelUpItem {
        public int material;
        public int stone;
    }

    private LevelUpItem[] levelUpItems;

    public SpellMisc(int type) {
        super(type);
    }

    public void initiate(JSONObject jo, JSONArray levelArray) throws JSONException {
        super.initiate(jo);

        int count = levelArray.length();
        levelUpItems = new LevelUpItem[count];
        for (int i = 0; i < count; i++) {
            JSONObject levelJo = levelArray.getJSONObject(i);
            LevelUpItem item = new LevelUpItem();
            // getInt throws JSONException when stone or mtrl is missing, unlike the defaulted keys
            // elsewhere.
            item.stone = levelJo.getInt("stone");
            item.material = levelJo.getInt("mtrl");
            levelUpItems[i] = item;
        }
    }

    public LevelUpItem getLevelUpItem(int level) {
        return levelUpItems[level];
    }

    /**
     * Sums material for levels 0 through level, halves with integer division and adds the base
     * PropHeroItem5 count, which getMaterials must hold. Costs 2, 4, 7 at level 2 give 13 / 2 = 6
     * plus the base.
     */
    public int getDecomposeMaterialCount(int level) {
        int levelCount = 0;
        for (int i = 0; i <= level; ++i) {
            levelCount += levelUpItems[i].material;
        }

        return getMaterials().get(GlobalType.PropHeroItem5.getId()) + levelCount / 2;
    }

    public int getDecomposeStoneCount(int level) {
        int levelCount = 0;
        for (int i = 0; i <= level; ++i) {
            levelCount += levelUpItems[i].stone;
        }

        // Stone costs 10, 15 at level 1 give 25 / 2 = 12.
        return levelCount / 2;
    }
}
