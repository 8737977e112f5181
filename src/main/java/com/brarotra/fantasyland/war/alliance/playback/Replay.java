/*
 * Holds a recorded alliance battle and rebuilds from it the plan, battle data and timed actions
 * used to play it back. A Replay is filled either through the full constructor or by fromJSON,
 * which decodes the army key/name list and a Base64 protobuf action record. keyNames is shared by
 * getPlan and getAlliBattleData: entry 0 is read as the own army and entry 1 as the first target.
 * Each Action can be turned into a notification carrying its type and data.
 */
package com.brarotra.fantasyland.war.alliance.playback;

import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan.Mode;
import com.brarotra.fantasyland.data.alliance.ArmyData;
import com.brarotra.fantasyland.data.alliance.ArmyData.KeyName;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.war.alliance.AlliBattleNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBNewUnitNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBRecord;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBRecordItem;
import com.brarotra.framework.utilities.Base64;
import com.brarotra.rtclient.Notification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Replay {
    private int mapId;
    /**
     * Defaults to alli so a Replay built with no arguments has a mode before fromJSON runs.
     */
    private Mode mode = Mode.alli;
    private boolean isDefenceSide;
    private KeyName[] keyNames;
    private Action[] actions;
    private BattleStatisticData statistic;

    /**
     * Type 3 marks a new-unit action; its content data is the new-unit notification.
     */
    public static Action createNewUnitAction(PBNewUnitNotification pb, float time) {
        return new Action(new AlliBattleNotification(AlliBattleNotification.Type.NewUnit, pb), time);
    }

    public Replay() {
    }

    public Replay(int mapId, Mode mode, boolean isDefenceSide, KeyName[] keyNames, Action[] actions) {
        this.mapId = mapId;
        this.mode = mode;
        this.isDefenceSide = isDefenceSide;
        this.keyNames = keyNames;
        this.actions = actions;
        // A null actions array aborts construction with an exception, since getTotalTime and
        // getActions read it without a check.
        if (actions == null)
            throw new RuntimeException();
    }

    public AllianceBattlePlan getPlan() {
        AllianceBattlePlan plan = new AllianceBattlePlan();

        plan.setMapId(mapId);
        plan.setMode(mode);
        plan.setDefenceSide(isDefenceSide);
        // Needs at least two key names; with fewer, this index throws.
        KeyName firstTargetItem = keyNames[1];
        plan.setTargetArmyKey(firstTargetItem.key);
        plan.setTargetArmyName(firstTargetItem.name);

        return plan;
    }

    public AlliBattleData getAlliBattleData() {
        AlliBattleData battleData = new AlliBattleData();
        // Entry 0 becomes the self key, and every entry, the self one included, is added as an
        // army.
        long selfArmyKey = keyNames[0].key;
        battleData.setSelfArmyKey(selfArmyKey);

        for (KeyName item : keyNames) {
            ArmyData army = new ArmyData();
            army.setKey(item.key);
            army.setName(item.name);
            battleData.addArmy(army);
        }

        // The full replay length from getTotalTime is set as the time left to battle end.
        battleData.setBattleEndTimeLeft(getTotalTime());
        return battleData;
    }

    public float getTotalTime() {
        // Last action time plus 1.0: a last time of 42.5 yields 43.5, and no actions yields 0.
        return actions.length > 0 ? actions[actions.length - 1].time + 1.0f : 0.0f;
    }

    public Action[] getActions() {
        return actions;
    }

    public void fromJSON(JSONObject jo) {
        mapId = jo.optInt("mi");

        if (jo.has("mo"))
            mode = Mode.values()[jo.optInt("mo")];
        else
            mode = Mode.alli;

        isDefenceSide = jo.optBoolean("ds");

        if (jo.has("nas")) {
            JSONArray ja = jo.optJSONArray("nas");
            keyNames = new KeyName[ja.length()];
            for (int i = 0; i < keyNames.length; i++) {
                KeyName item = new KeyName();
                item.fromJSON(ja.optJSONObject(i));
                keyNames[i] = item;
            }
        } else {
            // Without a "nas" list, the single self and target fields build a two-entry list,
            // which keeps index 1 in getPlan valid.
            long selfAlliKey = jo.optLong("self");
            String selfAlliName = jo.optString("name");
            long targetAlliKey = jo.optLong("target");
            String targetAlliName = jo.optString("tar_n");
            keyNames = new KeyName[2];
            keyNames[0] = new KeyName(selfAlliKey, selfAlliName);
            keyNames[1] = new KeyName(targetAlliKey, targetAlliName);
        }

        String actionEncodedString = jo.optString("a");
        // The action record is a Base64 string of a protobuf PBRecord; each record item becomes
        // one Action in the same order.
        if (actionEncodedString != null && actionEncodedString.length() > 0) {
            try {
                byte[] actionsData = Base64.decode(actionEncodedString.toCharArray());
                PBRecord pbRecord = PBRecord.parseFrom(actionsData);
                actions = new Action[pbRecord.getRecordsCount()];
                for (int i = 0; i < actions.length; i++) {
                    Action action = new Action();
                    action.fromPB(pbRecord.getRecords(i));
                    actions[i] = action;
                }
            } catch (Exception e) {
                // Any decode or parse failure leaves an empty action list instead of propagating,
                // so getTotalTime then returns 0.
                actions = new Action[0];
                e.printStackTrace();
            }
        } else {
            actions = new Action[0];
        }

        // statistic is only replaced when "stati" is present; otherwise the earlier value, or
        // null, stays.
        if (jo.has("stati")) {
            statistic = new BattleStatisticData();
            statistic.fromJSON(jo.optJSONArray("stati"));
        }
    }

    public BattleStatisticData getStatisticsData() {
        return statistic;
    }

    /**
     * One timed step of a replay: a byte type, a time and a payload that toNotification passes on
     * unchanged.
     */
    public static class Action {
        private byte type;
        private float time;
        private byte[] contentData;

        public Action() {

        }

        public Action(byte type, float time) {
            this.type = type;
            this.time = time;
        }

        public Action(AlliBattleNotification notification, float time) {
            this.type = notification.getAlliType();
            this.contentData = notification.getAlliData();
            this.time = time;
        }

        public float getTime() {
            return time;
        }

        public Notification toNotification() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", type);
            map.put("data", contentData);
            return new Notification(map);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            jo.put("timeLeft", time);
            jo.put("data", contentData);
            return jo;
        }

        public void fromJSON(JSONObject jo) throws JSONException {
            // Only type and time are read back here; contentData keeps whatever it held before.
            type = (byte) jo.getInt("type");
            time = (float) jo.getDouble("timeLeft");
        }

        public void fromPB(PBRecordItem pb) throws JSONException {
            // The protobuf type is narrowed to a byte, keeping only its low 8 bits, and the time
            // comes from the timeleft field.
            type = (byte) pb.getType();
            time = pb.getTimeleft();
            contentData = pb.getData().toByteArray();
        }
    }
}
