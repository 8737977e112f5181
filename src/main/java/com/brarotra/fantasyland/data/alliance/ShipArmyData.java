/*
 * Holds two int arrays of army values, for the main and side city, and moves them to and from JSON
 * under the keys "army" and "army2" through ServerUtility helpers.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONObject;

public class ShipArmyData {

    public int[] mainCityArmy;

    public int[] sideCityArmy;

    public void fromJSON(JSONObject data) {
        mainCityArmy = ServerUtility.loadInts(data, "army");
        sideCityArmy = ServerUtility.loadInts(data, "army2");
    }

    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        ServerUtility.saveIntArray(mainCityArmy, "army", data);
        ServerUtility.saveIntArray(sideCityArmy, "army2", data);

        return data;
    }
}
