/*
 * Holds arena opponent-refresh settings: paid refresh limits and per-refresh prices for VIP and
 * non-VIP players, plus free refresh counts by level range. loadConfig reads "pr" for prices and
 * "fr" for ranges. When nothing matching was loaded, the getters fall back to 0 paid refreshes, a
 * cost of -1 and 1 free refresh.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.server.ServerUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ArenaConfig {

    public static final ArenaConfig instance = new ArenaConfig();

    private LinkedList<AreanRefresh> arenaRefresh;
    private ArenaCost cost;
    private ArenaCost vipCost;

    private ArenaConfig() {

    }

    public void loadConfig(JSONObject arenaConf) {
        JSONArray ja = arenaConf.optJSONArray("pr");
        // "pr" is read only when it has exactly two entries. Each entry fills the slot picked by
        // its "vip" flag, so two entries with the same flag leave the other slot unchanged and the
        // later entry wins.
        if (ja != null && ja.length() == 2) {
            try {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    boolean vip = jo.optBoolean("vip", false);
                    if (vip) {
                        vipCost = new ArenaCost();
                        vipCost.maxCount = jo.optInt("count", 0);
                        vipCost.cost = ServerUtility.loadInts(jo.optJSONArray("mojo"));
                    } else {
                        cost = new ArenaCost();
                        cost.maxCount = jo.optInt("count", 0);
                        cost.cost = ServerUtility.loadInts(jo.optJSONArray("mojo"));
                    }
                }
            } catch (JSONException e) {
            }
        }

        ja = arenaConf.optJSONArray("fr");
        if (ja != null) {
            // On reload the list is reused and cleared, so old ranges do not pile up. A row that
            // fails to parse is skipped while the rest still load.
            if (arenaRefresh == null)
                arenaRefresh = new LinkedList<AreanRefresh>();
            else
                arenaRefresh.clear();

            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONArray tmp = ja.getJSONArray(i);
                    AreanRefresh r = new AreanRefresh();
                    r.lowLV = tmp.getInt(0);
                    r.highLV = tmp.getInt(1);
                    r.count = tmp.getInt(2);
                    arenaRefresh.add(r);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The first inclusive range that contains the level wins; with [1,10,2] and [11,20,3], level
     * 10 gives 2 and level 25 matches nothing and gives 1.
     */
    public int getArenaRefreshCountByLevel(int level) {
        if (arenaRefresh != null) {
            for (int i = 0; i < arenaRefresh.size(); i++) {
                AreanRefresh r = arenaRefresh.get(i);
                if (level >= r.lowLV && level <= r.highLV)
                    return r.count;
            }
        }
        return 1;
    }

    public int getMaxEnabledPaidRefreshCount(boolean vip) {
        int ret = 0;
        if (vip) {
            if (vipCost != null)
                ret = vipCost.maxCount;
        } else {
            if (cost != null)
                ret = cost.maxCount;
        }
        return ret;
    }

    /**
     * index is 1-based, so index 1 reads the first price.
     */
    public int getRefreshCost(boolean vip, int index) {
        return getCost(index, vip ? vipCost : cost);
    }

    private int getCost(int index, ArenaCost cost) {
        // Returns -1 when no price list was loaded for that tier or when index runs past the list;
        // e.g. with 3 prices, index 4 gives -1.
        return (cost != null && index - 1 < cost.cost.length) ? cost.cost[index - 1] : -1;
    }

    private static class ArenaCost {
        public int maxCount;
        public int[] cost;
    }

    private static class AreanRefresh {
        public int lowLV;
        public int highLV;
        public int count;
    }

}
