/*
 * Models one conquest journey as loaded from server JSON: timing, a status code, the attacking and
 * target users, an optional battle layout and, once finished, one result per city. fromJSON is the
 * entry point; it turns the server's remaining seconds into a local finish time, builds the nested
 * users and layout, and for finished journeys builds the results and sums their reputation. Role
 * checks compare the stored users' keys with the current user through DataManager.instance. Result
 * is an inner class, so each result reads the attacker and castle owner of the journey that owns
 * it.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.server.ServerUtility;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConquerJourney implements Serializable, Comparable<ConquerJourney>, TimeNotification
{
    private static final long serialVersionUID = 4L;

    /**
     * Status codes held in status; a missing "status" entry loads as InProcess.
     */
    public final static int InProcess = 0;
    public final static int Waiting = 1;
    public final static int Cancelled = 2;
    public final static int Finished = 3;

    public String key;
    public long finishTime;
    public long journeyTime;
    /**
     * Device-clock finish time computed at load from the server's remaining seconds, so
     * getTimeLeft does not depend on the device and server clocks agreeing.
     */
    public long localFinishTime;
    public String jailKey;
    public BattleLayout battleLayout;
    private UserAccount attackUser;
    private UserAccount targetCastleUser;
    private boolean isAttacking;
    public int reputation;

    public int status;

    public Result[] results;
    private boolean isFriendBattle;

    @Override
    public boolean equals(Object o)
    {
        // Journeys match by key alone.
        return key.equals(((ConquerJourney)o).key);
    }

    @Override
    public int compareTo(ConquerJourney another)
    {
        // Sorts by descending finishTime, the later finish first; only matching keys give 0, so
        // distinct journeys with equal finish times compare as 1.
        return equals(another) ? 0 : (finishTime > another.finishTime ? -1 : 1);
    }

    @Override
    public void tick(int timeLeft)
    {

    }

    @Override
    public int getTimeLeft()
    {
        return (int) ((localFinishTime - System.currentTimeMillis()) / 1000);
    }

    public String getKey()
    {
        return key;
    }

    public int getJourneyTime()
    {
        // journeyTime is held in milliseconds and reported in whole seconds.
        return (int) (journeyTime / 1000);
    }

    public String getJailKey()
    {
        return jailKey;
    }

    public BattleLayout getBattleLayout()
    {
        return battleLayout;
    }

    public UserAccount getCastleOwner()
    {
        return targetCastleUser;
    }

    public boolean isLeadingAttack()
    {
        // True when this journey is an attack led from the current user's own city.
        return isAttacking && DataManager.instance.isOwnCityKey(attackUser.getKey());
    }

    public boolean isHelpFriendAttack()
    {
        // An attack led by someone else that the current user takes part in.
        return attackUser != null && isAttacking && !DataManager.instance.isOwnCityKey(attackUser.getKey());
    }

    public boolean isHelpDefence()
    {
        String userKey = DataManager.instance.getUserKey();
        // A defence of a castle the current user does not own.
        return userKey != null &&  targetCastleUser != null && !isAttacking && !userKey.equals(targetCastleUser.getKey());
    }

    public void fromJSON(JSONObject jo)
    {
        key = ServerUtility.getString(jo, "key", null);
        finishTime = jo.optLong("f_time", 0);
        journeyTime = jo.optLong("j_time", 0);
        long left = jo.optLong("timeLeft", 0);
        // Example: timeLeft 90 gives a local finish 90,000 ms from now.
        localFinishTime = System.currentTimeMillis() + 1000 * left;
        jailKey = ServerUtility.getString(jo, "jail_k", null);
        isAttacking = jo.optBoolean("attack");
        JSONObject layoutObj = jo.optJSONObject("battleLay");
        if (layoutObj != null)
        {
            battleLayout = new BattleLayout();
            battleLayout.initiateFromJSON(layoutObj);
        }
        if (jo.has("attackUser"))
        {
            attackUser = new UserAccount();
            attackUser.fromJSON(jo.optJSONObject("attackUser"));
        }
        if (jo.has("targetUser"))
        {
            targetCastleUser = new UserAccount();
            targetCastleUser.fromJSON(jo.optJSONObject("targetUser"));
        }
        status = jo.optInt("status", InProcess);
        // Results exist only for finished journeys; journey reputation is the sum over them, for
        // example results worth 5 and 3 give 8.
        if (isFinished())
        {
            reputation = 0;
            JSONArray ja = jo.optJSONArray("re");
            int len = ja.length();
            results = new Result[len];
            for (int i = 0; i < len; i++)
            {
                JSONObject resultJO = ja.optJSONObject(i);
                Result result = new Result();
                result.fromJSON(resultJO);
                results[i] = result;
                reputation += result.reputation;
            }
        }

        // Helping someone else's attack or defence is never a friend battle; otherwise the target
        // user's verified-friend flag decides.
        isFriendBattle = (isHelpDefence() || isHelpFriendAttack()) ? false : getTargetUser().isVerifiedFriend();
    }

    /**
     * Writes the loaded state for logging, including the computed localFinishTime; fromJSON does
     * not read that key back.
     */
    public JSONObject toDebugJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("key", key);
            jo.put("f_time", finishTime);
            jo.put("j_time", journeyTime);
            jo.put("localFinishTime", localFinishTime);
            jo.put("jail_k", jailKey);
            jo.put("attack", isAttacking);
            if (battleLayout != null)
                jo.put("battleLay", battleLayout.toJSON());
            if (attackUser != null)
                jo.put("attackUser", attackUser.toJSON());
            if (targetCastleUser != null)
                jo.put("targetUser", targetCastleUser.toJSON());
            jo.put("status", status);
            if (results != null)
            {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < results.length; i++)
                {
                    ja.put(i, results[i].toDebugJSON());
                }
                jo.put("re", ja);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jo;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isInProcess()
    {
        return status == InProcess;
    }

    public boolean isFinished()
    {
        return status == Finished;
    }

    public boolean isCancelled()
    {
        return status == Cancelled;
    }

    public boolean isWaiting()
    {
        return status == Waiting;
    }

    public boolean isEndState()
    {
        // Finished and cancelled are end states; waiting and in process are not.
        return isFinished() || isCancelled();
    }

    public boolean isWin()
    {
        // Win or loss is taken from the first result, the same one getMainCityResult returns.
        return results != null ? results[0].win : false;
    }

    public UserAccount getAttacker()
    {
        return attackUser;
    }

    public UserAccount getTargetUser()
    {
        // When attacking, the target is the castle owner; when defending, it is the attacker.
        return isAttacking ? targetCastleUser : attackUser;
    }

    public String getTargetUserKey()
    {
        return getTargetUser().getKey();
    }

    public String getTargetUserName()
    {
        return getTargetUser().getName();
    }

    public Result getMainCityResult()
    {
        return results[0];
    }

    /**
     * Outcome of the battle for one city, tied to its enclosing journey for the attacker and
     * castle owner.
     */
    public class Result implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public boolean win;
        public String playback;
        public Integer[] deadSoldiers;
        public Integer[] killedSoldiers;
        public Reward[] battleRewards;
        public Reward[] robRewards;
        public UserAccount defendUser;
        public boolean isDoubleExp = false;
        public int reputation = 0;

        public UserAccount attackUser()
        {
            return attackUser;
        }

        public UserAccount castleOwner()
        {
            // Returns null when the castle owner defended in person, otherwise the castle owner.
            return defendUser.getKey().equals(targetCastleUser.getKey()) ? null : targetCastleUser;
        }

        public ConquerJourney getConquerJourney()
        {
            return ConquerJourney.this;
        }

        public void fromJSON(JSONObject jo)
        {
            win = jo.optBoolean("win");
            playback = ServerUtility.getString(jo, "play_b", null);
            deadSoldiers = ServerUtility.loadIntArray(jo, "soldiers_d");
            killedSoldiers = ServerUtility.loadIntArray(jo, "kil");
            battleRewards = Reward.getRewards(jo.optJSONArray("rew"));
            robRewards = Reward.getRewards(jo.optJSONArray("rob_rew"));
            isDoubleExp = jo.optBoolean("xp", false);
            reputation = jo.optInt("repu", 0);
            if (jo.has("de_user"))
            {
                defendUser = new UserAccount();
                defendUser.fromJSON(jo.optJSONObject("de_user"));
            }
        }

        public JSONObject toDebugJSON()
        {
            JSONObject jo = new JSONObject();
            try
            {
                jo.put("win", win);
                jo.put("play_b", playback);
                ServerUtility.saveArray(deadSoldiers, "soldiers_d", jo);
                ServerUtility.saveArray(killedSoldiers, "kil", jo);
                if (battleRewards != null)
                    jo.put("rew", Reward.toJSON(battleRewards));
                if (robRewards != null)
                    jo.put("rob_rew", Reward.toJSON(robRewards));
                if (defendUser != null)
                    jo.put("de_user", defendUser.toJSON());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return jo;
        }

        public boolean isAttackDifferent()
        {
            // True when someone other than the castle owner defended.
            return defendUser != null && !defendUser.getKey().equals(targetCastleUser.getKey());
        }

        public boolean isDefenseDifferent()
        {
            // True when the defender is not the current user.
            return defendUser != null && !defendUser.getKey().equals(DataManager.instance.getUserKey());
        }

        public boolean isDefenceInPrison()
        {
            // True when the current user owns the target castle but another user defended it.
            return targetCastleUser != null && isDefenseDifferent() && DataManager.instance.getUserKey().equals(targetCastleUser.getKey());
        }
    }

    public boolean isFriendBattle()
    {
        return isFriendBattle;
    }
}
