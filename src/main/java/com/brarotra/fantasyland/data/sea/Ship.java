/*
 * Carries one ship record: its type, owner key and name, and whether it is the default ship. It
 * converts that record to and from a JSON object, using the same keys "type", "key", "name" and
 * "status" in both directions.
 */
package com.brarotra.fantasyland.data.sea;

import com.brarotra.fantasyland.items.GlobalType;

import org.json.JSONException;
import org.json.JSONObject;

public class Ship
{
    private GlobalType type;
    private String ownerKey;
    private String ownerName;
    private boolean defShip;
    
    public GlobalType getType()
    {
        return type;
    }

    public String getOwnerKey()
    {
        return ownerKey;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public boolean isDefaultShip()
    {
        return defShip;
    }
    
    public void fromJSON(JSONObject ship)
    {
        // An id that GlobalType does not resolve falls back to ship1, so type is non-null after
        // parsing.
        type = GlobalType.get(ship.optInt("type")); 
        if (type == null)
            type = GlobalType.ship1;
        ownerKey = ship.optString("key");
        ownerName = ship.optString("name");
        // Only a status of exactly 1 marks the default ship; a missing status reads as 0.
        defShip = (ship.optInt("status", 0) == 1);
    }
    
    public JSONObject toJSON()
    {
        JSONObject ship = new JSONObject();
        try
        {
            ship.put("type", type.getId());
            ship.put("key", ownerKey);
            ship.put("name", ownerName);
            ship.put("status", defShip ? 1 : 0);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return ship;
    }
}
