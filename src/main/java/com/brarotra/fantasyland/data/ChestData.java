/*
 * Tracks a chest's helper slots: how many slots exist and which users have already helped, loaded
 * from JSON. The help checks compare each listed user's key with the current user's key from
 * DataManager.instance.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ChestData
{
    private int slotCount;
    private UserAccount[] users;

    public void initiateFromJSON(JSONObject jo) throws JSONException
    {
        slotCount = jo.optInt("count", 0);
        users = UserAccount.getUsers(jo, "users");
    }

    public int getSlotCount()
    {
        return slotCount;
    }

    public UserAccount[] getUsers()
    {
        return users;
    }

    public boolean isAvaiable()
    {
        // A chest counts as available only with a nonzero slot count and a loaded users array.
        return slotCount != 0 && users != null;
    }

    public boolean isFull()
    {
        // Full when every slot is taken; a slot count of 0 is never full.
        return users != null && slotCount > 0 && slotCount == users.length;
    }

    public boolean hasHelped()
    {
        if (!isAvaiable() || users == null)
            return false;

        String userKey = DataManager.instance.getUserKey();
        for (int i = 0; i < users.length; i++)
            if (users[i].getKey().equals(userKey))
                return true;

        return false;
    }

    public boolean isUserCanHelp()
    {
        if (!isAvaiable())
            return false;

        if (users == null)
            return true;

        String userKey = DataManager.instance.getUserKey();
        boolean hasHelped = false;
        for (int i = 0; i < users.length; i++)
        {
            if (users[i].getKey().equals(userKey))
            {
                hasHelped = true;
                break;
            }
        }

        // The user can help only if not already listed and a slot is free. Example: 3 slots with 2
        // other helpers gives true.
        return !hasHelped && users.length < slotCount;
    }
}
