/*
 * Holds the settings of a sea-mode map, read by MapConfig from its seaModeData block;
 * actionPointUnit feeds each connection's action point calculation.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import org.json.JSONObject;

public class SeaModeData {

    public int totalHours;
    public int bossHours;
    public float actionPointUnit;
    public String tileMapData;

    public void initiate(JSONObject jo) {
        totalHours = jo.optInt("totalH");
        bossHours = jo.optInt("bossH");
        // optDouble gives NaN when "apUnit" is missing.
        actionPointUnit = (float) jo.optDouble("apUnit");
        tileMapData = jo.optString("tile");
        // Turns each backslash-quote pair into a plain quote, so a\"b becomes a"b.
        tileMapData = tileMapData.replace("\\\"", "\"");
    }
}
