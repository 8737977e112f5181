/*
 * Test fixtures for offline alliance battles. Two RemoteServerLocalImpl instances are created
 * lazily and kept in static fields. fakeSaveMaps builds two straight-line maps with fakeMap and
 * saves them through MapConfig.saveMap.
 */
package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.war.alliance.configs.MapConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two local servers of the offline alliance battle (a normal battle and a sea battle, between
 * which fightMonster and quitMonster move a unit) and the maps that AllianceBattlePlan.fillFakeData
 * points its plans at.
 */
public class AlliTestHelper {
    private static RemoteServerLocalImpl battleServer;
    private static RemoteServerLocalImpl seaServer;

    public static RemoteServerLocalImpl getBattleServer() {
        if (battleServer == null)
            battleServer = new RemoteServerLocalImpl();
        return battleServer;
    }

    public static RemoteServerLocalImpl getSeaServer() {
        if (seaServer == null)
            seaServer = new RemoteServerLocalImpl();
        return seaServer;
    }

    /**
     * Map 1 is a normal battle, a row of nodes from the self camp to the target camp; map 10 a sea
     * battle between the two harbors, with a mine on the way.
     */
    public static void fakeSaveMaps() {
        try {
            // Six node types give six nodes in a vertical line, each joined to the next.
            MapConfig.saveMap(fakeMap(1, new String[] { "SC", "N", "L", "N", "R", "TC" }, null));
            // Only map 10 gets seaModeData; map 1 passes null and so has no such key.
            JSONObject sea = new JSONObject().put("totalH", 2).put("bossH", 1).put("apUnit", 100).put("tile", "");
            MapConfig.saveMap(fakeMap(10, new String[] { "SC", "B", "Res0", "N", "B2", "TC" }, sea));
        } catch (JSONException e) {
            // A JSON failure is only printed, and if map 1 fails, map 10 is not saved either.
            e.printStackTrace();
        }
    }

    /**
     * At least two types are needed, since types.length - 1 is used as a divisor.
     */
    private static JSONObject fakeMap(int id, String[] types, JSONObject seaModeData) throws JSONException {
        JSONArray nodes = new JSONArray();
        JSONArray connections = new JSONArray();
        for (int i = 0; i < types.length; i++) {
            // From the bottom of the 800 x 1200 map (the self camp) up to the top.
            int y = 1100 - i * 1000 / (types.length - 1);
            nodes.put(new JSONObject().put("id", i + 1).put("ty", types[i]).put("x", 400).put("y", y));
            if (i > 0)
                connections.put(new JSONObject().put("lid", i).put("rid", i + 1).put("d", 1000 / (types.length - 1))
                        .put("b", new JSONArray().put(400).put(y + 1000 / (types.length - 1)).put(400).put(y)));
        }
        JSONObject map = new JSONObject().put("id", id).put("v", 1).put("width", 800).put("height", 1200);
        map.put("n", nodes).put("c", connections);
        if (seaModeData != null)
            map.put("seaModeData", seaModeData);
        return map;
    }
}
