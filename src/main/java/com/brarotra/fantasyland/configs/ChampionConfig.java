/*
 * Holds champion-tournament data in one shared instance: level thresholds and the vote reward from
 * loadConfig, per-id win rewards from parseRewards, the live tournament state, and bracket data
 * for the upper and bottom halves with their finalists. Each part is filled by its own method as
 * server data arrives, and getters return null or defaults until then. getChampionState is the one
 * getter that creates an empty state on demand. ChampionState turns the server's remaining
 * milliseconds into absolute device-clock times at load, so the remaining time it reports shrinks
 * as time passes.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import com.brarotra.fantasyland.data.operation.ChampionFinalPlayer;
import com.brarotra.fantasyland.data.operation.ChampionPlayer;
import com.brarotra.fantasyland.data.operation.ChampionReplay;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ChampionConfig {
    public static final ChampionConfig instance = new ChampionConfig();

    private int visibleLevel;// 冠军赛可见等级
    private int joinLevel;// 冠军赛参与等级
    private int[] voteSuccessReward;// 冠军赛投票成功获持有勇气奖励
    private ChampionState state;
    private ChampionHalfData upperHalf;
    private ChampionHalfData bottomHalf;

    private ChampionFinalPlayer upperWinner;
    private ChampionFinalPlayer bottomWinner;

    private ChampionConfig() {

    }

    public enum State {
        Init, Fighting, Final
    }

    public void loadConfig(JSONObject jo) {
        if (jo == null)
            return;

        try {
            // Missing levels read as 0. "rwd" is required; if it is absent the exception is
            // printed and voteSuccessReward keeps its previous value, null at first.
            visibleLevel = jo.optInt("vlv");
            joinLevel = jo.optInt("jlv");
            voteSuccessReward = ServerUtility.loadInts(jo.getJSONArray("rwd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SparseArray<int[]> winRewards = new SparseArray<int[]>();

    /**
     * Null or empty input leaves the previous rewards in place; otherwise the map is cleared and
     * rebuilt. A failing entry stops the loop, which keeps the entries parsed before it.
     */
    public void parseRewards(JSONArray rewards) {
        if (rewards == null)
            return;
        if (rewards.length() <= 0)
            return;
        winRewards.clear();
        try {
            for (int i = 0; i < rewards.length(); i++) {
                JSONObject temp = rewards.getJSONObject(i);
                int id = temp.getInt("id");
                winRewards.append(id, ServerUtility.loadInts(temp.getJSONArray("rew")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getVisibleLevel() {
        return visibleLevel;
    }

    public int getJoinLevel() {
        return joinLevel;
    }

    public int[] getVoteSuccessReward() {
        return voteSuccessReward;
    }

    /**
     * Gives null both when no state exists yet and when the state holds no vote key.
     */
    public String getVotedUserKey() {
        return state != null ? state.voteKey : null;
    }

    public void setVotedUserKey(String v) {
        if (state != null)
            state.voteKey = v;
    }

    /**
     * Reuses the existing state object, so references already handed out by getChampionState see
     * the new values. initialize ignores a null obj.
     */
    public void initializeState(JSONObject obj) {
        if (state == null)
            state = new ChampionState();
        state.initialize(obj);
    }

    public ChampionState getChampionState() {
        if (state == null)
            state = new ChampionState();
        return state;
    }

    public long getTimeLeft() {
        return state != null ? state.getTimeLeft() : 0;
    }

    public SparseArray<int[]> getRewards() {
        return winRewards;
    }

    /**
     * Expects exactly [upper, bottom]; any other length keeps the previous halves. Both halves are
     * replaced before parsing, so a failure on the second entry leaves bottomHalf as a fresh
     * object with null fields.
     */
    public void initializeUserData(JSONArray optJSONArray) {
        if (optJSONArray == null || optJSONArray.length() != 2)
            return;
        upperHalf = new ChampionHalfData();
        bottomHalf = new ChampionHalfData();
        try {
            upperHalf.initialize(optJSONArray.getJSONObject(0));
            bottomHalf.initialize(optJSONArray.getJSONObject(1));
        } catch (JSONException e) {
        }
    }

    public void initializeFinalUserData(JSONArray optJSONArray) {
        if (optJSONArray == null || optJSONArray.length() != 2)
            return;
        upperWinner = new ChampionFinalPlayer();
        bottomWinner = new ChampionFinalPlayer();
        try {
            upperWinner.initialize(optJSONArray.getJSONObject(0));
            bottomWinner.initialize(optJSONArray.getJSONObject(1));
        } catch (JSONException e) {
        }
    }

    public ChampionHalfData getChampionData(boolean upper) {
        return upper ? upperHalf : bottomHalf;
    }

    public ChampionFinalPlayer getChampionFinalPlayer(boolean upper) {
        return upper ? upperWinner : bottomWinner;
    }

    /**
     * Inner (non-static) class, so instances are created through a ChampionConfig instance.
     */
    public class ChampionHalfData {
        public ChampionPlayer[] users;
        public LinkedList<ChampionReplay> replays;
        public int roundIndex = 0;

        public void initialize(JSONObject obj) {
            try {
                if (obj == null)
                    return;
                // If "users" is missing, the exception is swallowed before replays is created, so
                // both fields stay null.
                JSONArray us = obj.getJSONArray("users");
                users = new ChampionPlayer[us.length()];
                for (int i = 0; i < users.length; i++) {
                    users[i] = new ChampionPlayer();
                    users[i].initialize(us.getJSONObject(i));
                }

                replays = new LinkedList<ChampionReplay>();
                // "re" holds one array per round, each a flat list of string pairs. For example
                // [["a","b","c","d"],["a","c"]] gives roundIndex 2 and three replays, and an odd
                // trailing string in a round is ignored.
                JSONArray results = obj.optJSONArray("re");
                if (results == null || results.length() <= 0)
                    return;

                roundIndex = results.length();
                for (int i = 0; i < roundIndex; i++) {
                    JSONArray temp = results.getJSONArray(i);
                    for (int j = 0; j < temp.length() / 2; j++) {
                        ChampionReplay replay = new ChampionReplay(temp.getString(j * 2), temp.getString(j * 2 + 1));
                        replays.add(replay);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public class ChampionState {
        private long initTimeLeft;
        private long timeLeft;
        private String voteKey = null;
        private boolean joined = false;
        private boolean canSubmit = false;
        /**
         * -1 until the server supplies "ind".
         */
        private long syncIndex = -1;
        private int status = 0;
        private int serialNum = 1;

        public void initialize(JSONObject obj) {
            if (obj == null)
                return;
            // Stores an absolute deadline; getTimeLeft subtracts the current time, so a loaded
            // 60000 reads near 60000 and then counts down, going negative once passed.
            // initTimeLeft below works the same way.
            timeLeft = obj.optLong("timeLeft", 0) + System.currentTimeMillis();
            status = obj.optInt("status", 0);
            canSubmit = obj.optBoolean("lay", false);
            voteKey = obj.optString("key", null);
            syncIndex = obj.optLong("ind", -1);
            serialNum = obj.optInt("count", 1);
            initTimeLeft = obj.optLong("t_o") + System.currentTimeMillis();
            joined = obj.optBoolean("cmp_join", false);
        }

        public int getSerialNum() {
            return serialNum;
        }

        /**
         * Voting is open only while no vote key is recorded.
         */
        public boolean isEnableVote() {
            return voteKey == null;
        }

        public long getSyncIndex() {
            return syncIndex;
        }

        public boolean isJoined() {
            return joined;
        }

        public long getInitTimeLeft() {
            return initTimeLeft - System.currentTimeMillis();
        }

        public boolean canSubmitBattleLayout() {
            return canSubmit;
        }

        public long getTimeLeft() {
            return timeLeft - System.currentTimeMillis();
        }

        /**
         * status 1 maps to Fighting, 2 maps to Final, and any other value, including the default
         * 0, maps to Init.
         */
        public State getState() {
            State ret = State.Init;
            switch (status) {
                case 1:// fighting
                    ret = State.Fighting;
                    break;
                case 2:
                    ret = State.Final;// final
                    break;
            }
            return ret;
        }
    }
}
