/*
 * Holds the state of one sea: two resource counts, the boss's type, level and hit points, the mine
 * ship count, a list of protect entries and a list of commands. The state moves in and out in two
 * forms, JSON and the protobuf PBSeaData. Each reader clears both lists before refilling them, so
 * a reload replaces the lists rather than merging into them. Protect entries are keyed by user key
 * plus slot index and commands by user key alone, and the add helpers scan the lists linearly to
 * keep those keys unique.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBProtectInfo;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBSeaData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBWarCommandData;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeaData {

    public int crystal;

    public int stone;

    /**
     * Defaults to the medusa type id, which fromJSON keeps when the "boss" key is absent.
     */
    public int bossType = GlobalType.medusa.getId();

    public int bossLevel;

    /**
     * Starts at 1; fromJSON keeps the current value when "m_s" is missing.
     */
    public int mineShipCount = 1;

    public int bossHp;

    public CompactArray<ProtectInfo> protectInfo = new CompactArray<>();

    public CompactArray<Command> commands = new CompactArray<>();

    /**
     * Each scalar falls back to its current value when its key is absent, so partial JSON
     * overwrites only what it carries. Both lists are cleared first, so a missing "p_i" or "cod"
     * leaves them empty.
     */
    public void fromJSON(JSONObject data) {
        crystal = data.optInt("crystal", crystal);
        stone = data.optInt("stone", stone);
        bossType = data.optInt("boss", bossType);
        bossLevel = data.optInt("level", bossLevel);
        mineShipCount = data.optInt("m_s", mineShipCount);

        protectInfo.clear();
        if (data.has("p_i")) {
            JSONArray protectArray = data.optJSONArray("p_i");
            int count = protectArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject protectData = protectArray.optJSONObject(i);
                ProtectInfo info = new ProtectInfo();
                info.fromJSON(protectData);
                protectInfo.add(info);
            }
        }

        commands.clear();
        if (data.has("cod")) {
            JSONArray commandArray = data.optJSONArray("cod");
            int count = commandArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject commandData = commandArray.optJSONObject(i);
                Command command = new Command();
                command.fromJSON(commandData);
                commands.add(command);
            }
        }
    }

    public void fromPB(PBSeaData data) {
        // Resource2 maps to crystal and Resource1 to stone; toPB crosses them the same way, so a
        // round trip keeps each value in place.
        crystal = data.getResource2();
        stone = data.getResource1();
        bossType = data.getBossType();
        bossLevel = data.getBossLevel();
        mineShipCount = data.getMineShipCount();
        bossHp = data.getBossHp();

        protectInfo.clear();
        for (PBProtectInfo protectItem : data.getProtectListList()) {
            ProtectInfo info = new ProtectInfo();
            info.fromPB(protectItem);
            protectInfo.add(info);
        }

        commands.clear();
        for (PBWarCommandData commandItem : data.getCommandListList()) {
            Command command = new Command();
            command.fromPB(commandItem);
            commands.add(command);
        }
    }

    public void updateResource(int _crystal, int _stone) {
        crystal = _crystal;
        stone = _stone;
    }

    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            data.put("crystal", crystal);
            data.put("stone", stone);
            data.put("boss", bossType);
            data.put("level", bossLevel);
            data.put("m_s", mineShipCount);
            // With no protect entries the "p_i" key is left out, and fromJSON reads that back as
            // an empty list.
            if (protectInfo.isEmpty())
                return data;

            int count = protectInfo.size();
            JSONArray protectArray = new JSONArray();
            for (int i = 0; i < count; i++) {
                ProtectInfo info = protectInfo.get(i);
                protectArray.put(info.toJSON());
            }

            data.put("p_i", protectArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public PBSeaData toPB() {
        PBSeaData.Builder builder = PBSeaData.newBuilder();
        builder.setResource1(stone);
        builder.setResource2(crystal);
        builder.setBossType(bossType);
        builder.setBossLevel(bossLevel);
        builder.setMineShipCount(mineShipCount);
        builder.setBossHp(bossHp);

        int count = protectInfo.size();
        for (int i = 0; i < count; i++) {
            ProtectInfo info = protectInfo.get(i);
            builder.addProtectList(info.toPB());
        }

        count = commands.size();
        for (int i = 0; i < count; i++) {
            Command command = commands.get(i);
            builder.addCommandList(command.toPB());
        }

        return builder.build();
    }

    /**
     * Updates the entry for (userKey, index) or appends a new one. A null layout keeps the stored
     * layout, while name and targetKey are always overwritten; for example, calling with a null
     * layout on an existing entry changes only its name and target.
     */
    public void addProtect(String userKey, int index, String name, String targetKey, BattleLayout layout) {
        ProtectInfo info = getProtect(userKey, index);
        if (info == null) {
            info = new ProtectInfo();
            info.userKey = userKey;
            info.index = index;
            protectInfo.add(info);
        }

        if (layout != null)
            info.battleLayout = layout;

        info.name = name;
        info.targetKey = targetKey;
    }

    /**
     * Linear scan that returns the first entry matching both key and slot index, or null. It calls
     * equals on each stored userKey, so stored entries need a non-null key.
     */
    public ProtectInfo getProtect(String userKey, int index) {
        int count = protectInfo.size();
        for (int i = 0; i < count; i++) {
            ProtectInfo info = protectInfo.get(i);
            if (info.userKey.equals(userKey) && info.index == index)
                return info;
        }
        return null;
    }

    public BattleLayout getProtectLayout(String userKey, int index) {
        ProtectInfo info = getProtect(userKey, index);
        return info != null ? info.battleLayout : null;
    }

    public void removeProtect(String userKey, int index) {
        int count = protectInfo.size();
        for (int i = 0; i < count; i++) {
            ProtectInfo info = protectInfo.get(i);
            // Returning right after removeAt keeps the loop from using the old count against the
            // shortened list; only the first match is removed.
            if (info.userKey.equals(userKey) && info.index == index) {
                protectInfo.removeAt(i);
                return;
            }
        }
    }

    public void removeProtectByTarget(String targetKey) {
        int count = protectInfo.size();
        for (int i = 0; i < count; i++) {
            String key = protectInfo.get(i).targetKey;
            // The == test matches two nulls, so removeProtectByTarget(null) removes the first
            // entry that has no target; otherwise equals compares the strings by content. Only the
            // first matching entry is removed.
            if (key == targetKey || (key != null && key.equals(targetKey))) {
                protectInfo.removeAt(i);
                return;
            }
        }
    }

    /**
     * Keeps at most one command per user: any earlier command with the same userKey is removed
     * first and returned, or null is returned if there was none.
     */
    public Command addCommand(Command command) {
        Command removed = removeCommand(command.userKey);
        commands.add(command);
        return removed;
    }

    public Command removeCommand(String userKey) {
        int count = commands.size();
        for (int i = 0; i < count; i++) {
            Command command = commands.get(i);
            if (command.userKey.equals(userKey)) {
                commands.removeAt(i);
                return command;
            }
        }

        return null;
    }

    public static class Command {
        public String userKey;
        public String name;
        public String message;
        public int nodeId;

        public Command() {
        }

        public Command(String userKey, String name, String message, int nodeId) {
            this.userKey = userKey;
            this.name = name;
            this.message = message;
            this.nodeId = nodeId;
        }

        public void fromJSON(JSONObject data) {
            userKey = data.optString("key", userKey);
            name = data.optString("name", name);
            message = data.optString("cod", message);
            // Unlike the other fields, nodeId becomes 0 when "nod" is missing instead of keeping
            // its value.
            nodeId = data.optInt("nod");
        }

        public JSONObject toJSON() {
            JSONObject data = new JSONObject();
            try {
                data.put("key", userKey);
                data.put("name", name);
                data.put("cod", message);
                data.put("nod", nodeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }

        public void fromPB(PBWarCommandData data) {
            userKey = data.getKey();
            name = data.getName();
            message = data.getMessage();
            nodeId = data.getNodeId();
        }

        public PBWarCommandData toPB() {
            PBWarCommandData.Builder builder = PBWarCommandData.newBuilder();
            builder.setKey(userKey);
            builder.setName(name);
            builder.setMessage(message);
            builder.setNodeId(nodeId);

            return builder.build();
        }
    }

    /**
     * One protect slot of a user, identified by userKey plus index, with an optional target and
     * battle layout.
     */
    public static class ProtectInfo {
        public String userKey;
        public int index;
        public String name;
        public String targetKey;
        public String targetName;
        public BattleLayout battleLayout;

        public void fromJSON(JSONObject data) {
            userKey = data.optString("key", userKey);
            index = data.optInt("ind", index);
            name = data.optString("name", name);
            targetKey = data.optString("target", targetKey);

            // An absent "battleLay" key clears any earlier layout instead of keeping it.
            if (data.has("battleLay")) {
                battleLayout = new BattleLayout();
                battleLayout.initiateFromJSON(data.optJSONObject("battleLay"));
            } else {
                battleLayout = null;
            }
        }

        public JSONObject toJSON() {
            JSONObject data = new JSONObject();

            try {
                data.put("key", userKey);
                data.put("ind", index);
                data.put("name", name);
                data.put("target", targetKey);
                if (battleLayout != null)
                    data.put("battleLay", battleLayout.toJSON());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }

        public void fromPB(PBProtectInfo data) {
            // The protobuf key and target are turned into strings here; toPB parses the target
            // back with Long.parseLong.
            userKey = String.valueOf(data.getKey());
            index = data.getIndex();
            name = data.getName();
            targetKey = String.valueOf(data.getTarget());
            // Without a layout the field keeps its prior value; SeaData.fromPB always passes a
            // fresh object, where that value is null.
            if (data.hasLayout()) {
                battleLayout = new BattleLayout();
                battleLayout.initiateFromPB(data.getLayout());
            }
        }

        public PBProtectInfo toPB() {
            PBProtectInfo.Builder builder = PBProtectInfo.newBuilder();
            builder.setKey(userKey);
            builder.setIndex(index);
            builder.setName(name);
            // targetKey must parse as a long, for example "0" for a slot with no target; null or
            // an empty string throws NumberFormatException here.
            builder.setTarget(Long.parseLong(targetKey));
            if (battleLayout != null)
                builder.setLayout(battleLayout.toPB());

            return builder.build();
        }

        public boolean isCandidate() {
            // A slot has no target when the key is null, empty or "0", the last being the string a
            // zero protobuf target becomes in fromPB.
            return targetKey == null || targetKey.length() < 1 || targetKey.equals("0");
        }

        public boolean isOwner(String otherKey) {
            // Null-safe: an entry without a userKey owns nothing.
            return userKey != null && userKey.equals(otherKey);
        }
    }
}
