/*
 * Parses the "co" array of an item's JSON into one constraint per entry. Each entry is an int row
 * whose first value is a one-based level and whose later values are count limits, one per city.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstrainConfig
{
    private Integer[] data;
    
    public static ConstrainConfig[] loadConstrainConfig(JSONObject obj) throws JSONException
    {
        if (obj.has("co"))
        {
            JSONArray constrainsJSON = obj.getJSONArray("co");
            ConstrainConfig[] constrains = new ConstrainConfig[constrainsJSON.length()];
            for (int i = 0; i < constrains.length; i++)
            {
                constrains[i] = new ConstrainConfig();
                constrains[i].data = ServerUtility.loadIntArray(constrainsJSON.getJSONArray(i));
            }
            return constrains;
        }

        return null;
    }

    public int getLevel()
    {
        return data[0] - 1;
    }

    public int getMaxCount(int cityIndex)
    {
        // Skips the level slot. With data {3, 5}, getLevel() is 2, city 0 allows 5, and city 1
        // falls past the end and gets 0.
        cityIndex++;
        return cityIndex < data.length ? data[cityIndex] : 0;
    }

    public boolean hasCount(int cityIndex)
    {
        return getMaxCount(cityIndex) > 0;
    }
}
