/*
 * Arena record for one player as sent by the server. It holds win and loss counts split into
 * initiative and passive, run-aways, total, weekly and monthly scores, a won flag and a type.
 * getArenas builds an array of these records from a named JSON array.
 */
package com.brarotra.fantasyland.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String key;
    private int initiativeWin;
    private int passiveWin;
    private int initiativeLose;
    private int passiveLose;
    private int runAway;
    private int score;
    private int scoreWeekly;
    private int scoreMonthly;
    private boolean hasWon;
    private int type;

    /**
     * Values for type. ArenaTrainingResultData uses GoodEvent, BadEvent and Tutorial to choose its
     * text and its dialog.
     */
    public static final int Fight = 0;
    public static final int Train = 1;
    public static final int GoodEvent = 2;
    public static final int BadEvent = 3;
    public static final int Tutorial = 4;

    public String getKey()
    {
        return key;
    }

    /**
     * Total wins add both sides; for example, 3 initiative and 2 passive wins give 5.
     */
    public int getWin()
    {
        return initiativeWin + passiveWin;
    }

    public int getLose()
    {
        return initiativeLose + passiveLose;
    }

    public int getInitiativeWin()
    {
        return initiativeWin;
    }

    public int getPassiveWin()
    {
        return passiveWin;
    }

    public int getInitiativeLose()
    {
        return initiativeLose;
    }

    public int getPassiveLose()
    {
        return passiveLose;
    }

    public int getRunAway()
    {
        return runAway;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int newScore)
    {
        score = newScore;
    }

    public int getScoreWeekly()
    {
        return scoreWeekly;
    }

    public int getScoreMonthly()
    {
        return scoreMonthly;
    }

    public boolean hasWon()
    {
        return hasWon;
    }

    public void setHasWon()
    {
        hasWon = true;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Missing keys leave key null, the counts at 0 and hasWon false, overwriting any earlier
     * values.
     */
    public void initiateFromJSON(JSONObject jo)
    {
        key = jo.optString("key", null);
        type = jo.optInt("type", 0);
        initiativeWin = jo.optInt("in_win");
        passiveWin = jo.optInt("pa_win");
        initiativeLose = jo.optInt("in_loss");
        passiveLose = jo.optInt("pa_loss");
        runAway = jo.optInt("run");
        score = jo.optInt("score");
        scoreWeekly = jo.optInt("score_w");
        scoreMonthly = jo.optInt("score_m");
        hasWon = jo.optBoolean("win");
    }

    /**
     * Returns null when the array is absent or any element is not an object. An empty array gives
     * a zero-length result.
     */
    public static ArenaData[] getArenas(JSONObject json, String jaName)
    {
        if (!json.has(jaName))
            return null;

        try
        {
            JSONArray ja = json.getJSONArray(jaName);
            int count = ja.length();
            ArenaData[] datas = new ArenaData[count];
            for (int i = 0; i < count; ++i)
            {
                ArenaData arena = new ArenaData();
                arena.initiateFromJSON(ja.getJSONObject(i));
                datas[i] = arena;
            }
            return datas;
        }
        catch (JSONException e)
        {
            return null;
        }
    }
}
