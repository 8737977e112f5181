/*
 * Holds the alliance settings parsed from one JSON object into a single shared instance. These
 * cover creation requirements, per-level score and population tables, score rules, daily
 * contribution caps, a timezone index and per-group instance battle rewards. loadConfig must run
 * before the level and population lookups, because alliLv and alliPop stay null until then and
 * those lookups dereference them. Level and population rows are keyed by their level, and score
 * rules come from a flat array three ints at a time. Any exception during loading is swallowed, so
 * the fields after the failing step keep whatever they held before.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联盟相关配置
 */
@SuppressWarnings("unused")
public class AllianceConfig {

    public static final AllianceConfig instance = new AllianceConfig();

    private AllianceConfig() {

    }

    public static class AllianceLevelConfig {

        /**
         * Reads a two-element array [level, score]; for example [3, 1500] gives level 3 and score
         * 1500. Returns null for null input, or when either index is missing or not an int, and
         * loadConfig then skips the row.
         */
        public static AllianceLevelConfig fromJSON(JSONArray ja) {
            if (ja == null)
                return null;
            AllianceLevelConfig ret = new AllianceLevelConfig();
            try {
                ret.level = ja.getInt(0);
                ret.score = ja.getInt(1);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }

            return ret;
        }

        public int level;
        public int score;
    }

    public static class AlliancePopulationConfig {
        /**
         * Needs "level", "count" and the "cost" int array; if any of them is missing, the whole
         * entry becomes null rather than partially filled.
         */
        public static AlliancePopulationConfig fromJSON(JSONObject jo) {
            if (jo == null)
                return null;
            AlliancePopulationConfig ret = new AlliancePopulationConfig();
            try {
                ret.level = jo.getInt("level");
                ret.count = jo.getInt("count");
                JSONArray ja = jo.getJSONArray("cost");
                ret.costs = ServerUtility.loadInts(ja);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
            return ret;
        }

        public int level;
        public int count;
        public int[] costs;
    }

    /**
     * One scoring rule; loadConfig fills type, count and score from three consecutive ints of the
     * "sr" array.
     */
    public static class AllianceScoreRule {
        public int type;
        public int count;
        public int score;
    }

    /**
     * Keyed by each row's level. append is cheapest when rows arrive in ascending level order and
     * otherwise behaves like put.
     */
    private SparseArray<AllianceLevelConfig> alliLv;
    private SparseArray<AlliancePopulationConfig> alliPop;
    private SparseArray<InstanceBattleRewards> instanceBattleRewards; // 公会副本奖励
    private LinkedList<AllianceScoreRule> scoreRule;

    private int level;// 创建联盟所需的最低等级
    private int[] createCost;// 创建联盟所需花费

    // 联盟相关常量
    private final static String alliance_crt = "allicc";
    private final static String alliance_lvc = "allilv";
    private final static String alliance_pop = "allipop";
    private final static String alliance_cost = "cost";
    private final static String alliance_gold_day = "maxg";
    private final static String alliance_crystal_day = "maxc";
    private final static String alliance_server_timezone = "tz";
    private final static String alliance_score_rule = "sr";

    private int maxContriGold;
    private int maxContriCrystal;

    private int timeZone;// 服务器时区所在index

    public int getEnableCreateLevel() {
        return level;
    }

    public int[] getAllianceCreationCost() {
        return createCost;
    }

    /**
     * Returns null when no row exists for that level.
     */
    public AllianceLevelConfig getAllianceConfigByLevel(int level) {
        return alliLv.get(level);
    }

    public AlliancePopulationConfig getAlliancePopByLevel(int level) {
        return alliPop.get(level);
    }

    public LinkedList<AllianceScoreRule> getAllScoreRule() {
        return scoreRule;
    }

    /**
     * -1 means no population row exists for the level, which keeps it distinct from a configured
     * count of 0.
     */
    public int getPopulationByLevel(int level) {
        AlliancePopulationConfig config = alliPop.get(level);
        if (config == null)
            return -1;
        return config.count;
    }

    public int getMaxContriGoldPerDay() {
        return maxContriGold;
    }

    public int getMaxContriCrystalPerDay() {
        return maxContriCrystal;
    }

    public int getServerTimeZoneIndex() {
        return timeZone;
    }

    public SparseArray<InstanceBattleRewards> getInstanceBattleRewards() {
        return instanceBattleRewards;
    }

    /**
     * pos is an index into the ids sorted in ascending order, not a group id. Returns -1 when
     * rewards have never been loaded.
     */
    public int getInstanceId(int pos) {
        if (instanceBattleRewards == null)
            return -1;
        return instanceBattleRewards.keyAt(pos);
    }

    /**
     * Returns null before loading and an empty array when "rew" was absent; ids come out ascending
     * because SparseArray keeps its keys sorted.
     */
    public Integer[] getInstanceIds() {
        Integer[] instances = null;
        if (instanceBattleRewards != null) {
            instances = new Integer[instanceBattleRewards.size()];
            for (int i = 0; i < instances.length; i++)
                instances[i] = instanceBattleRewards.keyAt(i);
        }
        return instances;
    }

    public void loadConfig(JSONObject jo) {
        try {
            // 同盟配置读取
            maxContriGold = jo.optInt(alliance_gold_day, 200000);
            maxContriCrystal = jo.optInt(alliance_crystal_day, 100000);
            timeZone = jo.optInt(alliance_server_timezone, 8);

            // "allicc" is required; getJSONObject throws without it, which ends loading before any
            // of the tables below are rebuilt.
            JSONObject alliCreate = jo.getJSONObject(alliance_crt);
            level = alliCreate.getInt("level");
            JSONArray ja = alliCreate.getJSONArray(alliance_cost);
            createCost = ServerUtility.loadInts(ja);

            alliLv = new SparseArray<AllianceLevelConfig>();
            ja = jo.getJSONArray(alliance_lvc);
            for (int i = 0; i < ja.length(); i++) {
                // Rows that fail to parse come back null and are skipped, so a bad row drops only
                // that level.
                AllianceLevelConfig conf = AllianceLevelConfig.fromJSON(ja.getJSONArray(i));
                if (conf != null)
                    alliLv.append(conf.level, conf);
            }

            alliPop = new SparseArray<AlliancePopulationConfig>();
            ja = jo.getJSONArray(alliance_pop);
            for (int i = 0; i < ja.length(); i++) {
                AlliancePopulationConfig conf = AlliancePopulationConfig.fromJSON(ja.getJSONObject(i));
                if (conf != null)
                    alliPop.append(conf.level, conf);
            }

            scoreRule = new LinkedList<AllianceScoreRule>();
            ja = jo.getJSONArray(alliance_score_rule);
            // Rules are flat triples, e.g. [1,5,10,2,3,20] gives two rules (type 1, count 5, score
            // 10) and (type 2, count 3, score 20). A trailing partial triple makes getInt throw,
            // which ends loading here.
            for (int i = 0; i < ja.length(); i += 3) {
                AllianceScoreRule conf = new AllianceScoreRule();
                conf.type = ja.getInt(i);
                conf.count = ja.getInt(i + 1);
                conf.score = ja.getInt(i + 2);
                scoreRule.add(conf);
            }

            // "rew" is optional. put is used because group ids may arrive unordered, and a
            // repeated id replaces the earlier entry.
            instanceBattleRewards = new SparseArray<InstanceBattleRewards>();
            ja = jo.optJSONArray("rew");
            if (ja != null) {
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    InstanceBattleRewards instRew = new InstanceBattleRewards();
                    instRew.fromJSON(ja.getJSONObject(i));
                    instanceBattleRewards.put(instRew.groupId, instRew);
                }
            }
        } catch (Exception e) {
        }
    }

    public static class InstanceBattleRewards {
        public int groupId;
        public Reward[] alliRewards;

        public void fromJSON(JSONObject jo) {
            // A missing "id" yields group 0 through optInt.
            groupId = jo.optInt("id");
            alliRewards = Reward.getRewards(jo.optJSONArray("alliRewards"));
        }
    }
}
