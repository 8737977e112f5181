/*
 * Per-mode adventure progress parsed from a server reply: the current level and today's fight
 * count for the single, double and protect-flag modes, the star count and the opened chests. The
 * getters pick the matching field by AdventureMode.
 */
package com.brarotra.fantasyland.data;

import android.util.SparseArray;

import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONObject;

public class AdventureData
{
    public static enum AdventureMode
    {
        SingleHero,
        DoubleHero,
        ProtectFlag,
    }

    private int singleCurrentLV;
    private int singleFightCount;
    private int doubleCurrentLV;
    private int doubleFightCount;
    private int protectCurrentLV;
    private int protectFightCount;
    private int starCount;
    private SparseArray<Integer> chestOpenedIds;

    /**
     * ins_lv is required, and getInt throws if it is missing. The other levels default to -1 and
     * the counts to 0.
     */
    public void initiate(JSONObject response) throws Exception
    {
        singleCurrentLV = response.getInt("ins_lv");
        singleFightCount = response.optInt("p_count", 0);

        doubleCurrentLV = response.optInt("ins_lv2", -1);
        doubleFightCount = response.optInt("p_count2", 0);

        protectCurrentLV = response.optInt("ins_lv3", -1);
        protectFightCount = response.optInt("p_count3", 0);

        starCount = response.optInt("stars", 0);
        // Each chest is stored keyed by its own value, so isChestOpened is a membership check. The
        // set is only replaced when the reply yields an array.
        int[] chests = ServerUtility.loadInts(response, "chest");
        if (chests != null)
        {
            chestOpenedIds = new SparseArray<Integer>();
            for (int c : chests)
                chestOpenedIds.append(c, c);
        }
    }

    public int getProtectModeStarCount()
    {
        return starCount;
    }

    public boolean isChestOpened(int star)
    {
        // False when no chest list has been loaded.
        return chestOpenedIds != null && chestOpenedIds.get(star) != null;
    }

    public int getCurrentAdventureLevel(AdventureMode currentMode)
    {
        switch (currentMode)
        {
        case DoubleHero:
            return doubleCurrentLV;
        case ProtectFlag:
            return protectCurrentLV;
        // The default branch serves SingleHero.
        default:
            return singleCurrentLV;
        }
    }

    public int getTodayFightCount(AdventureMode currentMode)
    {
        switch (currentMode)
        {
        case DoubleHero:
            return doubleFightCount;
        case ProtectFlag:
            return protectFightCount;
        default:
            return singleFightCount;
        }
    }
}
