/*
 * Describes a buff read from a server JSON object: its type, count, effect, a speed code, and two
 * groups of NPC army formations split out of one string array. initiate fills all of these and
 * creates both NpcConfig holders, so the NPC getters need initiate to have run first. Formations
 * are kept as JSON text and turned into ArmyInfo objects through BattleLoader only when requested.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import com.brarotra.fantasyland.activities.adventure.BattleLoader;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class BuffConfig
{
    private static class NpcConfig
    {
        private String[] formations;
        public NpcConfig(String[] formations)
        {
            this.formations = formations;
        }

        /**
         * Builds a fresh array on each call. An entry whose JSON fails to parse is printed and
         * left null, and null is returned when there are no formations.
         */
        public ArmyInfo[] getAllNPCs()
        {
            if(formations == null || formations.length <= 0)
                return null;
            else
            {
                ArmyInfo[] npcs = new ArmyInfo[formations.length];
                for(int i = 0; i < npcs.length; ++i)
                {
                    try
                    {
                        npcs[i] = BattleLoader.loadArmyInfo(new JSONObject(formations[i]));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                return npcs;
            }
        }

        public int getNPCCount()
        {
            return formations == null ? 0 : formations.length;
        }
    }

    public BuffType type;
    public int count;
    public float effect;
    private int speed;
    private NpcConfig fixedNpcConfig;
    private NpcConfig movingNpcConfig;

    public BuffConfig()
    {
        type = BuffType.Empty;
    }

    public boolean isEmpty()
    {
        return type.equals(BuffType.Empty);
    }

    public void initiate(JSONObject jo)
    {
        // The type is the enum ordinal stored under "ty". A missing key gives ordinal 0, and an
        // ordinal past the end of BuffType.values() throws.
        type = BuffType.values()[jo.optInt("ty")];
        count = jo.optInt("c");
        effect = (float) jo.optDouble("e");
        speed = jo.optInt("s");

        String[] formations = ServerUtility.loadStringArray("f", jo);
        String[] fixedFormations = null;
        String[] movingFormations = null;
        // The first null or empty entry separates fixed formations before it from moving ones
        // after it. For example, [a, b, "", c, d] gives length 2, fixed [a, b] and moving [c, d];
        // a separator at index 0 leaves no fixed group.
        if(formations != null)
        {
            int length = formations.length;
            for(int i = 0; i < formations.length; i++)
            {
                if(formations[i] == null || formations[i].equals(""))
                {
                    length = i;
                    break;
                }
            }
            if(length > 0)
            {
                fixedFormations = new String[length];
                System.arraycopy(formations, 0, fixedFormations, 0, length);
            }

            // len skips the separator itself. With no separator, length equals formations.length,
            // so len is -1 and no moving group is made.
            int len = formations.length - length - 1;
            if(len > 0)
            {
                movingFormations = new String[len];
                System.arraycopy(formations, length + 1, movingFormations, 0, len);
            }
        }

        fixedNpcConfig = new NpcConfig(fixedFormations);
        movingNpcConfig = new NpcConfig(movingFormations);
    }

    public ArmyInfo[] getFixedNPCs()
    {
        return fixedNpcConfig.getAllNPCs();
    }

    public ArmyInfo[] getMovingNPCs()
    {
        return movingNpcConfig.getAllNPCs();
    }

    public int getMovingNPCCount()
    {
        return movingNpcConfig.getNPCCount();
    }

    /**
     * Speed codes 0, 1 and 2 give 6, 4 and 2; any other code gives 0.
     */
    public float getNPCSendSpeed()
    {
        switch (speed)
        {
            case 0:
                return 6.0f;
            case 1:
                return 4.0f;
            case 2:
                return 2.0f;
        }
        return 0.0f;
    }
}
