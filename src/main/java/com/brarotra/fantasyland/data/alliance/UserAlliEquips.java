/*
 * Loads one alliance member's draft account and a flat array of equip values from JSON, then turns
 * every second value of each pair from a seconds offset into an absolute epoch-seconds time. Any
 * exception is swallowed, so the fields may be left partly filled.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONObject;

public class UserAlliEquips
{
    private UserAccount.DraftInfo user = new UserAccount.DraftInfo();
    private Long[] equips;

    public void initialize(JSONObject jo)
    {
        try
        {
            if (jo != null)
            {
                user.fromJSON(jo.getJSONObject("user_account"));
                equips = ServerUtility.loadLongArray(jo.getJSONArray("equips"));
                if (equips != null)
                {
                    long now = System.currentTimeMillis() / 1000;
                    // Pairs are read as (item, offset), so only odd indices change; for example,
                    // an offset of 600 read when now is 1,000,000 becomes 1,000,600.
                    for (int i = 0; i < equips.length; i += 2)
                        equips[i + 1] += now;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public UserAccount.DraftInfo getUser()
    {
        return user;
    }

    public Long[] getUserAlliEquips()
    {
        return equips;
    }
}
