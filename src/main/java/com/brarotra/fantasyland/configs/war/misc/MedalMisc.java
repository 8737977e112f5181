/*
 * Medal level config read from one JSON object: the rank comes from the level key, plus a stone
 * count and a material map that stays null when mtrl is absent.
 */
package com.brarotra.fantasyland.configs.war.misc;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalMisc {
    private int rank;
    private int stone;
    private Map<Integer, Integer> materials;

    public void initiate(JSONObject jo) throws JSONException {
        rank = jo.optInt("level", 0);
        stone = jo.optInt("stone", 0);
        materials = ItemMiscConfigManager.loadMaterials(jo);
    }

    public int getRank() {
        return rank;
    }

    public int getStone() {
        return stone;
    }

    public Map<Integer, Integer> getMaterials() {
        return materials;
    }
}
