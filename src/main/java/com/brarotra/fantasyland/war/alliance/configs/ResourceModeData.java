/*
 * Holds the extra rules of a resource-mode map, read by MapConfig from its resourceModeData block.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import org.json.JSONObject;

public class ResourceModeData {

    public int pvpCount;
    public int duration;
    public int resourceNeedToWin;
    public int formationCount;

    public void initiate(JSONObject jo) {
        pvpCount = jo.optInt("pvp");
        // Stores 60 times the file value, so a "dur" of 30 becomes 1800.
        duration = jo.optInt("dur") * 60;
        resourceNeedToWin = jo.optInt("res");
        formationCount = jo.optInt("forma");
    }
}
