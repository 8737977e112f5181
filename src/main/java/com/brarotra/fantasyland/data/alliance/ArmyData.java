/*
 * Models an army as a key, a name and a list of units, and converts it to and from JSON and the
 * protobuf message used by realtime battles. Units are matched by user key plus index; adding a
 * unit first removes any unit with the same pair, so each pair appears once. Both readers
 * overwrite the key and name but keep the current units when the source carries none.
 * restoreActionPoints applies the same action-point delta to every unit in the list.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyData
{
    /**
     * Lightweight key and name pair that can be made from an army by getKeyName and sent as JSON
     * with the same "key" and "name" fields.
     */
    public static class KeyName
    {
        public long key;
        public String name;

        public KeyName()
        {}

        public KeyName(final long key, final String name)
        {
            this.key = key;
            this.name = name;
        }

        public void fromJSON(final JSONObject jo)
        {
            key = jo.optLong("key", key);
            name = jo.optString("name", name);
        }

        public JSONObject toJSON() throws JSONException
        {
            final JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("name", name);
            return jo;
        }
    }

    private long key;
    private String name;
    private CompactArray<UnitData> units = new CompactArray<UnitData>();

    /**
     * Without an "army" key the units are left as they were; with one, the list is cleared and
     * rebuilt in array order, so an empty array empties the army.
     */
    public void fromJSON(final JSONObject jo)
    {
        key = jo.optLong("key", key);
        name = jo.optString("name", name);
        if (!jo.has("army"))
            return;

        final JSONArray ja = jo.optJSONArray("army");
        units.clear();
        final int count = ja.length();
        for (int i = 0; i < count; ++i)
        {
            final UnitData unit = new UnitData();
            unit.fromJSON(ja.optJSONObject(i));
            units.add(unit);
        }
    }

    /**
     * Unlike fromJSON, a message with zero units leaves the current units in place instead of
     * clearing them.
     */
    public void fromPB(final ProtoRealtimeBattle.PBArmyData pb)
    {
        key = pb.getKey();
        name = pb.getName();
        if (pb.getUnitsCount() <= 0)
            return;

        units.clear();
        final int count = pb.getUnitsCount();
        for (int i = 0; i < count; ++i)
        {
            final UnitData unit = new UnitData();
            unit.fromPB(pb.getUnits(i));
            units.add(unit);
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        final JSONObject jo = new JSONObject();
        final JSONArray ja = new JSONArray();
        int count = units.size();
        for (int i = 0; i < count; ++i)
            ja.put(units.get(i).toJSON());

        jo.put("key", key);
        jo.put("name", name);
        jo.put("army", ja);
        return jo;
    }

    public ProtoRealtimeBattle.PBArmyData toPB()
    {
        final ProtoRealtimeBattle.PBArmyData.Builder builder = ProtoRealtimeBattle.PBArmyData.newBuilder();
        builder.setKey(key);

        // Protobuf builders reject null strings, so a missing name is sent as empty text, and the
        // field itself is changed to "" as well.
        if (name == null)
            name = "";
        builder.setName(name);

        final int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            final UnitData unit = units.get(i);
            builder.addUnits(unit.toPB());
        }
        return builder.build();
    }

    public KeyName getKeyName()
    {
        return new KeyName(key, name);
    }

    /**
     * Only the key is filled, with a random value from 1 to 1000 cut down to a whole number. The
     * name and units are left untouched.
     */
    public void fillFakeData()
    {
        key = (long) MathUtils.random(1.0F, 1000.0F);
    }

    public CompactArray<UnitData> getUnits()
    {
        return units;
    }

    /**
     * Replacing the unit that has the same user key and index keeps each pair unique. For example,
     * adding user "a" index 2 twice leaves one unit.
     */
    public void addUnit(final UnitData unit)
    {
        removeUnit(unit.getUserKey(), unit.getIndex());
        units.add(unit);
    }

    public boolean removeUnit(final UnitData unit)
    {
        return units.remove(unit);
    }

    /**
     * Removes only the first unit that matches and reports whether one was found. Under the
     * addUnit rule there is at most one match.
     */
    public boolean removeUnit(final String userKey, final int index)
    {
        final int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            if (units.get(i).isTheUnit(userKey, index))
            {
                units.removeAt(i);
                return true;
            }
        }
        return false;
    }

    public void clearUnits()
    {
        units.clear();
    }

    /**
     * Linear search by user key and index; returns null when no unit matches.
     */
    public UnitData getUnit(final String userKey, final int index)
    {
        final int count = units.size();
        UnitData unit = null;
        for (int i = 0; i < count; ++i)
        {
            unit = units.get(i);
            if (unit.isTheUnit(userKey, index))
                return unit;
        }
        return null;
    }

    /**
     * True if any unit belongs to the user, whatever its index.
     */
    public boolean isUserInside(final String userKey)
    {
        final int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            final UnitData unit = units.get(i);
            if (unit.getUserKey().equals(userKey))
                return true;
        }
        return false;
    }

    public long getKey()
    {
        return key;
    }

    public void setKey(final long key)
    {
        this.key = key;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    /**
     * Passes the same delta to every unit; any capping or bounds are left to
     * UnitData.deltaActionPoints.
     */
    public void restoreActionPoints(final int actionPoints)
    {
        final int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            final UnitData unit = units.get(i);
            unit.deltaActionPoints(actionPoints);
        }
    }

}
