/*
 * Applies the map rules of an ordinary battle in the local simulation, taking the server's map,
 * plan and group map configs at construction. It finishes the battle when an army takes the
 * opposing home node or when time runs out, and it feeds random armies in during the early part of
 * the battle. Several hooks are left empty.
 */
package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.framework.math.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NormalMapDecider implements MapDecider
{
    RemoteServerLocalImpl server;
    MapConfig mapConfig;
    AllianceBattlePlan plan;
    GroupMapConfig groupMapConfig;

    float accumulated;

    NormalMapDecider(RemoteServerLocalImpl server)
    {
        this.server = server;
        mapConfig = server.mapConfig;
        plan = server.plan;
        groupMapConfig = server.groupMapConfig;
    }

    @Override
    public UnitData createUnit()
    {
        return new UnitData();
    }

    @Override
    public void remove(UnitData unit)
    {
    }

    @Override
    public void battleStart()
    {
    }

    /**
     * The node counts are fixed, so a timeout always reports 5 attack against 4 defence and
     * finishes with the win flag true.
     */
    @Override
    public void timeOut() throws JSONException, BattleFinishException, SubBattleWinException
    {
        int attackNodeCount = 5;
        int defenceNodeCount = 4;

        JSONObject jo = new JSONObject();
        jo.put("t_o", true);
        jo.put("attack", attackNodeCount);
        jo.put("defence", defenceNodeCount);
        server.finish(jo, attackNodeCount > defenceNodeCount);
    }

    @Override
    public void occupyNode(UnitData unit, long armyKey, int nodeId) throws SubBattleWinException,
            JSONException, BattleFinishException
    {
        // Each side's goal is the other side's home node: the self army aims for the target home,
        // and the other army aims for the self home.
        boolean isSelf = server.isSelf(armyKey);
        NodeConfig targetHomeNode;
        if (isSelf)
        {
            targetHomeNode = mapConfig.getTargetHomeNode();
        }
        else
        {
            targetHomeNode = mapConfig.getSelfHomeNode();
        }
        if (targetHomeNode.id == nodeId)
        {
            // In adventure plans, a self win on any map but the last of the group throws
            // SubBattleWinException instead of finishing; for example, with 3 maps, indexes 0 and
            // 1 throw and index 2 finishes.
            if (plan.isAdventure() && isSelf
                    && server.groupMapIndex < groupMapConfig.getMapCount() - 1)
                throw new SubBattleWinException();
            server.finish(new JSONObject(), isSelf);
        }
    }

    @Override
    public void march(String userKey, int index, int fromNodeId, int[] toNodeIds,
            float hoverLeftRate)
    {
    }

    @Override
    public void update(float elapsedTime)
    {
        accumulated += elapsedTime;

        // Only during the first 30 of server time, a random self or target army is sent each time
        // accumulated passes 2; resetting to 0 drops the overshoot.
        if (server.timeAccumulated < 30.0f)
            if (accumulated > 2)
            {
                accumulated = 0;
                boolean sendSelf = MathUtils.randomBoolean();
                if (sendSelf)
                {
                    server.sendRandomSelfArmy();
                }
                else
                {
                    server.sendRandomTargetArmy();
                }
            }
    }

}
