/*
 * Maps each chest type to the key type and key count needed to open it, loaded from the
 * "chest_key" JSON array.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscConfigs {
    public static MiscConfigs instance = new MiscConfigs();
    
    private static final String chest_keys = "chest_key";
    
    /**
     * Static and never cleared, so a repeated load overwrites matching types and keeps the others.
     */
    private static SparseArray<int[]> chestWithKeyMap = new SparseArray<int[]>();
    
    public void loadConfig(JSONObject jo) throws JSONException {
        JSONArray chestJoArray = jo.getJSONArray(chest_keys);
        for(int i = 0; i < chestJoArray.length(); i++)
        {
            JSONObject chestJo = chestJoArray.getJSONObject(i);
            int chestType = chestJo.getInt("type");
            int keyType = chestJo.getInt("key");
            int keyCount = chestJo.getInt("count");
            
            chestWithKeyMap.put(chestType, new int[]{keyType, keyCount});
        }
    }
    
    /**
     * Returns {keyType, keyCount} for the chest type, or null when it was never loaded.
     */
    public int[] getKeyToChestBox(int chest)
    {
        return chestWithKeyMap.get(chest) != null ? chestWithKeyMap.get(chest) : null;
    }
}
