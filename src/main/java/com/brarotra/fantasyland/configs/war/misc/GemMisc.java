/*
 * Gem item config that adds, on top of the shared item fields, how many gems a composition takes
 * and two resource costs, one for composing and one for detaching, all read from one JSON object.
 */
package com.brarotra.fantasyland.configs.war.misc;

import com.brarotra.fantasyland.battle.configs.Cost;

import org.json.JSONException;
import org.json.JSONObject;

public class GemMisc extends ItemMisc {
    private int composeCount;
    private Cost composeCost;
    private Cost detachCost;

    public GemMisc(int type) {
        super(type);
    }

    @Override
    public void initiate(JSONObject jo) throws JSONException {
        super.initiate(jo);
        // Missing keys default to 0, so an entry without the level_* or off_* keys gets a count of
        // 0 and zero costs.
        composeCount = jo.optInt("level_count", 0);

        composeCost = new Cost();
        composeCost.gold = jo.optInt("level_g", 0);
        composeCost.crystal = jo.optInt("level_c", 0);
        composeCost.stone = jo.optInt("level_s", 0);
        composeCost.mojo = jo.optInt("level_m", 0);

        detachCost = new Cost();
        detachCost.gold = jo.optInt("off_g", 0);
        detachCost.crystal = jo.optInt("off_c", 0);
        detachCost.mojo = jo.optInt("off_m", 0);
        detachCost.stone = jo.optInt("off_s", 0);
    }

    public int getComposeCount()
    {
        return composeCount;
    }

    public Cost getComposeCost()
    {
        return composeCost;
    }

    public Cost getDetachCost()
    {
        return detachCost;
    }
}
