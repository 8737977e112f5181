/*
 * Mirrors an alliance's summary record (level, score, members, leader, signature, power and
 * instance progress) and moves it to and from JSON. fromJSON keeps the current value of any field
 * whose key is missing, so a partial update merges into the object. The protection time is kept
 * only as minutes past midnight in local time and is expanded into milliseconds on a fixed day for
 * output. toJSON writes a subset of the fields read, so start time, instance count, member list
 * and group id do not survive a round trip.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.data.UserAccount;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceInfo implements Serializable
{
    private static final long serialVersionUID = 1130L;

    public long key;
    public int level;
    public int score;
    public int currentNumber;
    public int popuLevel;
    public String leaderKey;
    public String leaderName;
    public String name;
    public String signature;
    private long startTime;
    /**
     * Minutes after local midnight, from 0 to 1439, taken from the hour and minute of the "prot_t"
     * timestamp.
     */
    private int protectStartMinute;
    public UserAccount.DraftInfo[] memberList;
    public int instanceCountLeft;
    public int currentInstanceGroupId;
    public int power;

    public JSONObject toJSON()
    {
        final JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("key", key);
            jsonObject.put("level", level);
            jsonObject.put("score", score);
            jsonObject.put("count", currentNumber);
            jsonObject.put("alli_p_l", popuLevel);
            jsonObject.put("lkey", leaderKey);
            jsonObject.put("n0", leaderName);
            jsonObject.put("name", name);
            jsonObject.put("content", signature);
            // Sent as epoch milliseconds on a fixed day; only the hour and minute are meaningful
            // to toStartMinutes on the way back.
            jsonObject.put("prot_t", startMinutesToMilliSeconds(protectStartMinute));
            jsonObject.put("attack", power);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void fromJSON(final JSONObject jsonObject)
    {
        key = jsonObject.optLong("key", key);
        level = jsonObject.optInt("level", level);
        score = jsonObject.optInt("score", score);
        currentNumber = jsonObject.optInt("count", currentNumber);
        popuLevel = jsonObject.optInt("alli_p_l", popuLevel);
        leaderKey = jsonObject.optString("lkey", leaderKey);
        leaderName = jsonObject.optString("n0", leaderName);
        name = jsonObject.optString("name", name);
        signature = jsonObject.optString("content", signature);
        startTime = jsonObject.optLong("start_t", startTime);
        instanceCountLeft = jsonObject.optInt("inst", instanceCountLeft);
        power = jsonObject.optInt("attack", power);
        
        // A missing "prot_t" leaves the stored protection minute unchanged instead of resetting it
        // to 0.
        if (jsonObject.has("prot_t"))
        {
            long protectTime = jsonObject.optLong("prot_t");
            protectStartMinute = toStartMinutes(protectTime);
        }
        // The member list is replaced only when "users" is present, so a partial update keeps the
        // previous members.
        if (jsonObject.has("users"))
        {
            memberList = UserAccount.getDraftUsers(jsonObject, "users");
        }
        if (jsonObject.has("ins_lv"))
        {
            currentInstanceGroupId = jsonObject.optInt("ins_lv");
        }
    }

    @Override
    public String toString()
    {
        return String.format("AllianceInfo<Key:%d, Name:%s, LV:%d, leaderKey:%s, leaderName:%s>", key, name, level, leaderKey, leaderName);
    }

    public int getProtectStartMinute()
    {
        return protectStartMinute;
    }

    public long getStartTime()
    {
        return startTime;
    }

    /**
     * Compares the key against each member's key, and returns false when there is no member list
     * or no key to search for.
     */
    public boolean contrains(final String userKey)
    {
        if (memberList == null || userKey == null)
            return false;

        for (final UserAccount.DraftInfo member : memberList)
        {
            if (userKey.equals(member.key))
                return true;
        }
        return false;
    }

    /**
     * Uses the default time zone, for example a timestamp at 13:45 local time gives 13 * 60 + 45 =
     * 825.
     */
    @SuppressWarnings("deprecation")
    public static int toStartMinutes(final long time)
    {
        final Date data = new Date(time);
        return data.getHours() * 60 + data.getMinutes();
    }

    /**
     * Builds a local-time Date on a fixed day, with month 12 rolling over into the next year, so
     * only the hour and minute matter: 825 gives 13:45, which toStartMinutes maps back to 825.
     */
    @SuppressWarnings("deprecation")
    public static long startMinutesToMilliSeconds(final int startMinutes)
    {
        final Date data = new Date(112, 12, 21, startMinutes / 60, startMinutes % 60);
        return data.getTime();
    }
}
