/*
 * Keeps, per ship type, the soldiers assigned as main and side troops, and stores the whole set as
 * a JSON array string. Each Supply writes its two GlobalType-to-count maps as flat int arrays of
 * id and count pairs, through convertToInts and convertToMap. The outer map is keyed by ship type,
 * so it holds at most one supply per type, and a later one for the same type replaces the earlier
 * one. initialize rebuilds that map from the kind of string that toJSONString produces.
 */
package com.brarotra.fantasyland.data.sea;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoldierSupplyData
{
    public static class Supply
    {
        public int shipType;
        public Map<GlobalType, Integer> mainSoldiers;
        public Map<GlobalType, Integer> sideSoldiers;
        private static String main = "m";
        private static String side = "s";
        
        /**
         * Null or empty maps are left out of the object, so reading it back yields null for them
         * rather than an empty map. Any exception while writing makes the whole result null.
         */
        public static JSONObject toJSON(Supply sup)
        {
            JSONObject result = new JSONObject();
            try
            {
                result.put("type", sup.shipType);
                if (sup.mainSoldiers != null && sup.mainSoldiers.size() > 0)
                    result.put(main, ServerUtility.createArray(convertToInts(sup.mainSoldiers)));
                
                if (sup.sideSoldiers != null && sup.sideSoldiers.size() > 0)
                    result.put(side, ServerUtility.createArray(convertToInts(sup.sideSoldiers)));
            }
            catch (Exception e)
            {
                result = null;
            }
           
            return result;
        }
        
        public static Supply fromJSON(JSONObject jo)
        {
            Supply result = null;
            if (jo != null)
            {
                result = new Supply();
                try
                {
                    // getInt throws when "type" is missing or not a number, and the catch then
                    // discards the whole supply.
                    result.shipType = jo.getInt("type");
                    if (jo.has(main))
                        result.mainSoldiers = convertToMap(ServerUtility.loadInts(jo.getJSONArray(main)));
                    
                    if (jo.has(side))
                        result.sideSoldiers = convertToMap(ServerUtility.loadInts(jo.getJSONArray(side)));
                }
                catch (Exception e)
                {
                    result = null;
                }
            }
            return result;
        }
        
        /**
         * Two supplies match only when their ship types are equal and both the main and the side
         * maps hold the same types with the same counts.
         */
        public boolean isSameRule(Supply target)
        {
            boolean result = false;
            if (target != null && shipType == target.shipType)
            {
                boolean same = isSameMap(mainSoldiers, target.mainSoldiers);
                if (same)
                    result = isSameMap(sideSoldiers, target.sideSoldiers);
            }
            
            return result;
        }
        
        private boolean isSameMap(Map<GlobalType, Integer> left, Map<GlobalType, Integer> right)
        {
            // Identical references, both null included, count as equal; a null map never equals a
            // non-null one, even an empty one.
            if (left == right)
                return true;
            
            if (left == null || right == null)
                return false;
            
            if (left.size() != right.size())
                return false;
            
            for (GlobalType t : left.keySet())
            {
                int count = left.get(t);
                if (!right.containsKey(t) || right.get(t) != count)
                    return false;
            }
            
            return true;
        }
    }
    
    public String ownerKey;
    private Map<Integer, Supply> soldierSupply = new HashMap<Integer, SoldierSupplyData.Supply>();
    
    // pairs of [type id, count]
    private static Map<GlobalType, Integer> convertToMap(int[] data)
    {
        Map<GlobalType, Integer> ret = null;
        if (data != null)
        {
            ret = new HashMap<GlobalType, Integer>();
            for (int i = 0; i < data.length; )
            {
                // Each put reads two entries, id then count: [5, 10, 8, 2] gives type 5 with 10
                // and type 8 with 2. A repeated id keeps its last count.
                ret.put(GlobalType.get(data[i++]), data[i++]);
            }
        }
        return ret;
    }
    
    private static int[] convertToInts(Map<GlobalType, Integer> data)
    {
        int[] ret = null;
        if (data != null && data.size() > 0)
        {
            // Two slots per entry. Pair order follows the HashMap iteration and is not fixed,
            // which does not matter to isSameMap because it compares by key.
            ret = new int[data.size() * 2];
            int i = 0;
            for (GlobalType t : data.keySet())
            {
                ret[i++] = t.getId();
                ret[i++] = data.get(t);
            }
        }
        
        return ret;
    }
    
    public Supply getSupplyData(int shipType)
    {
        return soldierSupply.get(shipType);
    }
    
    public void updateSupplyData(Supply sup)
    {
        if (sup != null)
            soldierSupply.put(sup.shipType, sup);
    }
    
    public String toJSONString()
    {
        // With no supplies the method returns null instead of an empty array string.
        if (soldierSupply.size() > 0)
        {
            JSONArray ar = new JSONArray();
            for (Supply s : soldierSupply.values())
            {
                ar.put(Supply.toJSON(s));
            }
            
            return ar.toString();
        }
        
        return null;
    }
    
    public void initialize(String ja)
    {
        // Clearing first means the stored supplies are replaced, not merged. An entry whose
        // Supply.fromJSON returns null is skipped, and later entries are still read.
        soldierSupply.clear();
        try
        {
            JSONArray ar = new JSONArray(ja);
            for (int i = 0; i < ar.length(); i++)
            {
                Supply temp = Supply.fromJSON(ar.getJSONObject(i));
                if (temp != null)
                    soldierSupply.put(temp.shipType, temp);
            }
        }
        catch (Exception e) 
        {
            // malformed data leaves the supplies read so far
        }
    }
    
}
