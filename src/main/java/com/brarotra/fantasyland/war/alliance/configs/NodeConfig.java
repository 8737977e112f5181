/*
 * Holds one map node parsed from JSON: its type, id, position, star flag, instance id and a buff
 * that is always present. MapConfig creates nodes through initiate, then scales x and y, and calls
 * revert for a mirrored map; the type predicates back its lookups such as getSelfHomeNode.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import com.brarotra.fantasyland.battle.configs.BuffType;

import org.json.JSONObject;

public class NodeConfig {

    public enum Type {
        SC, // Self Camp
        TC, // Target Camp
        N, // Normal
        Res0, // Resource (that has resource 0)
        Res1, // Resource (that has resource 1)
        Res2, // Resource (that has resource 2)
        L,
        M,
        R,
        S,
        B, // Self boss camp
        B2 // Target boss camp
    }

    public Type type;
    public int id;

    public int y;
    public int x;
    public boolean isStar;

    public int instanceId;
    public BuffConfig buff;

    public void initiate(JSONObject jo) {
        // Enum.valueOf throws IllegalArgumentException when "ty" names no constant.
        type = Enum.valueOf(Type.class, jo.optString("ty"));
        id = jo.optInt("id");
        x = jo.optInt("x");
        y = jo.optInt("y");
        isStar = jo.optBoolean("st");
        instanceId = jo.optInt("ii");

        // buff is never null after this; when there is no "pro" block it is left uninitialised.
        buff = new BuffConfig();
        if (jo.has("pro")) {
            JSONObject proJo = jo.optJSONObject("pro");
            buff.initiate(proJo);
        }
    }

    public Type getType() {
        return type;
    }

    public boolean isSelfBossNode() {
        return type.equals(Type.B);
    }

    public boolean isTargetBossNode() {
        return type.equals(Type.B2);
    }

    public boolean isSelfHome() {
        return type.equals(Type.SC);
    }

    public boolean isTargetHome() {
        return type.equals(Type.TC);
    }

    public boolean isNpcSeaArmyNode() {
        return buff.type.equals(BuffType.NPCWorldAuto) || buff.type.equals(BuffType.NPCWorld);
    }

    public boolean isResourceNode() {
        switch (type) {
            case Res0:
            case Res1:
            case Res2:
                return true;
            default:
                return false;
        }
    }

    public boolean isNormalNode() {
        return type.equals(Type.N);
    }

    /**
     * Mirrors x about the given width, so with width 1600 a node at 400 moves to 1200. It also
     * swaps the self and target camps and the NPCEnemy and NPCFriend buffs; all other types and
     * buffs stay unchanged.
     */
    public void revert(int width) {
        x = width - x;
        if (type.equals(Type.SC)) {
            type = Type.TC;
        } else if (type.equals(Type.TC)) {
            type = Type.SC;
        }

        if (buff != null) {
            switch (buff.type) {
                case NPCEnemy:
                    buff.type = BuffType.NPCFriend;
                    break;
                case NPCFriend:
                    buff.type = BuffType.NPCEnemy;
                    break;
            }
        }
    }
}
