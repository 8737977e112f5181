/*
 * Holds one battle item as a numeric key, an item type and a position, set either from a JSON
 * object or directly through initiate.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleItem
{
    public final static int FakeHeroItemKey = -1;
    protected int itemType;
    protected long key;
    protected int position;

    public BattleItem()
    {

    }

    public void initiateFromJSON(JSONObject jo) throws JSONException
    {
        // Missing "key", "id" or "pos" entries default to 0 rather than throwing.
        key = jo.optLong("key", 0);
        itemType = jo.optInt("id", 0);
        position = jo.optInt("pos", 0);
    }

    public void initiate(long key, int type, int pos)
    {
        this.key = key;
        itemType = type;
        position = pos;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int type)
    {
        itemType = type;
    }

    public long getKey()
    {
        return key;
    }

    public void setKey(long key)
    {
        this.key = key;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int pos)
    {
        position = pos;
    }

    @Override
    public boolean equals(Object o)
    {
        BattleItem item = (BattleItem) o;
        // Equality uses type and position only, so two items with different keys but the same type
        // and slot compare equal.
        return (itemType == item.getItemType() && position == item.getPosition());
    }
}
