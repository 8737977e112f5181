/*
 * Base config for an item, filled from one JSON object after construction: mojo price, unlock
 * level, sale and shop flags, material map and UI slot. Until initiate runs, the getters return 0,
 * false or null.
 */
package com.brarotra.fantasyland.configs.war.misc;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemMisc {
    public static enum HeroItemUIType {
        helmet, weapon, cloth, pants, shoe, decorate, skill, patch, prop, noitem
    }

    private final int type;

    private boolean noSale;
    private boolean hideInShop;
    private int openLevel;
    private int mojo;
    private Map<Integer, Integer> materials;
    private HeroItemUIType uiType;

    public ItemMisc(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void initiate(JSONObject jo) throws JSONException {
        // Absent numeric and flag keys fall back to 0 and false.
        mojo = jo.optInt("mojo", 0);
        openLevel = jo.optInt("level", 0);
        noSale = jo.optBoolean("no_sale", false);
        hideInShop = jo.optBoolean("hide", false);
        // Null, not an empty map, when the object has no mtrl array.
        materials = ItemMiscConfigManager.loadMaterials(jo);
        // valueOf throws IllegalArgumentException when ui_t is not exactly an enum constant name;
        // an absent ui_t maps to noitem.
        uiType = HeroItemUIType.valueOf(jo.optString("ui_t", HeroItemUIType.noitem.toString()));
    }

    public int getOpenLevel() {
        return openLevel;
    }

    public int getMojo() {
        return mojo;
    }

    public boolean isNoSale() {
        return noSale;
    }

    public boolean isVisibleInShop() {
        return !hideInShop;
    }

    public Map<Integer, Integer> getMaterials() {
        return materials;
    }

    public HeroItemUIType getItemUIType() {
        return uiType;
    }
}
