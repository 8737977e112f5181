package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.AlliBattleNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.playback.Replay;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SeaMapDecider implements MapDecider
{
    /**
     * Amount passed to restoreActionPoint each time the sixty-second timer fires.
     */
    int actionPointRestoredPerMinute = 10;

    AllianceBattlePlan plan;
    /**
     * Counts up, not down: time since the last mine ship spawn.
     */
    float mineUnitTimeLeft;

    List<NodeConfig> mineNodesConfig;
    /**
     * Live mine ships of the self side; mineUnits2 holds the target side's. Each side is capped at
     * four.
     */
    CompactArray<UnitData> mineUnits;
    CompactArray<UnitData> mineUnits2;

    GroupMapConfig groupMapConfig;
    /**
     * Stays null if the map has no B node (B2 for targetHarbor); harbor setup and the final march
     * are then skipped.
     */
    NodeConfig selfHarbor;
    NodeConfig targetHarbor;

    RemoteServerLocalImpl server;
    MapConfig mapConfig;

    /**
     * Time since the last random army dispatch.
     */
    float accumulated;

    float actionPointTimeAccumulated;

    /**
     * Set to 200 * 100 = 20000 in the units of elapsedTime.
     */
    float finalFightTimeLeft;

    SeaMapDecider(RemoteServerLocalImpl server)
    {
        mineUnits = new CompactArray<UnitData>();
        mineUnits2 = new CompactArray<UnitData>();

        this.server = server;
        this.mapConfig = server.mapConfig;
        this.plan = server.plan;
        this.groupMapConfig = server.groupMapConfig;

        mineNodesConfig = mapConfig.getNodes(NodeConfig.Type.Res0);
        List<NodeConfig> nodes = mapConfig.getNodes(NodeConfig.Type.B);
        if (!nodes.isEmpty())
            selfHarbor = nodes.get(0);
        nodes = mapConfig.getNodes(NodeConfig.Type.B2);
        if (!nodes.isEmpty())
            targetHarbor = nodes.get(0);

        SeaData seaData = new SeaData();
        server.battleData.setSeaData(seaData);

        finalFightTimeLeft = 200 * 100;
    }

    @Override
    public UnitData createUnit()
    {
        UnitData unitData = new UnitData();
        // Units made here start with 1000 action points and the ship2 type.
        unitData.setActionPoints(1000);
        unitData.setType(GlobalType.ship2.getId());
        return unitData;
    }

    @Override
    public void battleStart()
    {
        if (selfHarbor != null)
            setupHarbor(selfHarbor, true);
        if (targetHarbor != null)
            setupHarbor(targetHarbor, false);
    }

    /**
     * Sends five protShips and one bossShip to the harbor node, on the side chosen by isSelf.
     */
    private void setupHarbor(NodeConfig config, boolean isSelf)
    {
        sendUnit(GlobalType.protShip, isSelf, config.id);
        sendUnit(GlobalType.protShip, isSelf, config.id);
        sendUnit(GlobalType.protShip, isSelf, config.id);
        sendUnit(GlobalType.protShip, isSelf, config.id);
        sendUnit(GlobalType.protShip, isSelf, config.id);
        sendUnit(GlobalType.bossShip, isSelf, config.id);
    }

    @Override
    public void timeOut() throws JSONException, BattleFinishException, SubBattleWinException
    {
        // With these fixed counts, 5 > 4 holds, so a timeout always finishes with a win.
        int attackNodeCount = 5;
        int defenceNodeCount = 4;
        JSONObject jo = new JSONObject();
        jo.put("t_o", true);
        jo.put("attack", attackNodeCount);
        jo.put("defence", defenceNodeCount);
        server.finish(jo, attackNodeCount > defenceNodeCount);
    }

    @Override
    public void occupyNode(UnitData unit, long armyKey, int nodeId) throws SubBattleWinException, JSONException, BattleFinishException
    {
        // A unit reaching either home node hands its stone and crystal to harvestResource; a mine
        // ship is then removed from the node and the map.
        if (unit != null && (mapConfig.getSelfHomeNode().id == nodeId || mapConfig.getTargetHomeNode().id == nodeId))
        {
            server.harvestResource(unit, armyKey, unit.getStone(), unit.getCrystal());
            if (unit.getType() == GlobalType.mineShip.getId())
            {
                JSONObject jo = new JSONObject();
                jo.put("key", unit.getUserKey());
                jo.put("ind", unit.getIndex());
                AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.RemoveUnit, jo);
                server.notify(notification);
                server.addReplayAction(new Replay.Action(notification, server.timeAccumulated));

                server.getNode(nodeId).removeUnit(unit);
                server.postRemoveUnit(unit);
                // Removed from both side lists, freeing the slot in whichever list held it so
                // another mine ship can spawn.
                mineUnits.remove(unit);
                mineUnits2.remove(unit);
            }
        }

        // Each side's goal is the other side's home node.
        boolean isSelf = server.isSelf(armyKey);
        NodeConfig targetHomeNode;
        if (isSelf)
            targetHomeNode = mapConfig.getTargetHomeNode();
        else
            targetHomeNode = mapConfig.getSelfHomeNode();
        if (targetHomeNode.id == nodeId)
        {
            // In adventure mode a self win on a map other than the group's last throws instead of
            // finishing: with 3 maps, indexes 0 and 1 throw and index 2 finishes.
            if (plan.isAdventure() && isSelf && server.groupMapIndex < groupMapConfig.getMapCount() - 1)
                throw new SubBattleWinException();
            server.finish(new JSONObject(), isSelf);
        }
    }

    @Override
    public void march(String userKey, int index, int fromNodeId, int[] toNodeIds, float hoverLeftRate)
    {
    }

    @Override
    public void update(float elapsedTime)
    {
        accumulated += elapsedTime;
        // Every half second during the first 30 seconds of server time, a coin flip picks which
        // side gets a random army.
        if (server.timeAccumulated < 30 && accumulated > 0.5f)
        {
            accumulated = 0;
            boolean sendSelf = MathUtils.randomBoolean();
            if (sendSelf)
                server.sendRandomSelfArmy();
            else
                server.sendRandomTargetArmy();
        }

        actionPointTimeAccumulated += elapsedTime;
        // Reset to zero rather than reduced by 60, so any time beyond the minute is dropped.
        if (actionPointTimeAccumulated > 60)
        {
            actionPointTimeAccumulated = 0;
            server.restoreActionPoint(actionPointRestoredPerMinute);
        }

        mineUnitTimeLeft += elapsedTime;
        // The timer resets only when a ship is actually sent; if the chosen side already has four,
        // the next call retries with a fresh coin flip.
        if (mineUnitTimeLeft > 10 && !mineNodesConfig.isEmpty())
        {
            boolean self = MathUtils.randomBoolean();
            CompactArray<UnitData> mineUnits = self ? this.mineUnits : this.mineUnits2;
            if (mineUnits.size() < 4)
            {
                mineUnitTimeLeft = 0;
                NodeConfig nodeConfig = mineNodesConfig.get(MathUtils.randomInt(mineNodesConfig.size()));
                UnitData unitData = sendUnit(GlobalType.mineShip, self, nodeConfig.id);
                mineUnits.add(unitData);
            }
        }

        finalFightTimeLeft -= elapsedTime;
        // The countdown is never reset, so once it expires every update call issues the final
        // march again.
        if (finalFightTimeLeft <= 0 && selfHarbor != null && targetHarbor != null)
        {
            finalMarch(selfHarbor, targetHarbor);
            finalMarch(targetHarbor, selfHarbor);
        }
    }

    private void finalMarch(NodeConfig harbor, NodeConfig targetHarbor)
    {
        // No march is issued when getShortestRoute returns null.
        List<NodeConfig> route = mapConfig.getShortestRoute(harbor.id, targetHarbor.id, null);
        if (route != null)
        {
            // The route's node ids, in order, become the march path.
            int[] toIds = new int[route.size()];
            int index = 0;
            for (NodeConfig node : route)
                toIds[index++] = node.id;

            // Only units defending the harbor node march; null entries are skipped by the overload
            // below.
            CompactArray<UnitData> units = server.getNode(harbor.id).getDefendings();
            int count = units.size();
            for (int i = 0; i < count; i++)
            {
                UnitData unit = units.get(i);
                finalMarch(unit, toIds);
            }
        }
    }

    private void finalMarch(UnitData unit, int[] toIds)
    {
        if (unit != null)
            server.march(unit.getUserKey(), unit.getIndex(), toIds, 0f);
    }

    private UnitData sendUnit(GlobalType type, boolean self, int nodeId)
    {
        UnitData unitData = new UnitData();
        // The type name plus a newly allocated id forms the user key, which also becomes the fake
        // layout's owner.
        unitData.setUserKey(type.toString() + UnitData.allocateUnitId());
        // Target-side units always join the first target army.
        unitData.setArmyKey(self ? server.getSelfArmyKey() : server.getTargetArmyKey(0));
        unitData.setType(type.getId());
        unitData.setActionPoints(200);
        unitData.setCrystal(500);
        unitData.setStone(200);

        BattleLayout battleLayout = new BattleLayout();
        battleLayout.fillFakeData();
        battleLayout.getFirstSegmentOwner().key = unitData.getUserKey();
        unitData.setBattleLayout(battleLayout);
        server.sendArmy(unitData, nodeId);

        return unitData;
    }

    @Override
    public void remove(UnitData unit)
    {
        // Only normal ships become wrecks; other types are left untouched here.
        if (GlobalType.isNormalShip(unit.getType()))
        {
            // A marching ship keeps its progress along the current connection as its hover rate,
            // so the wreck stays where it was on that route.
            if (unit.isMarching())
            {
                ConnectionConfig connection = mapConfig.getConnection(unit.getNodeId(), unit.getTargetNodeId());
                unit.setHoverLeftRate(unit.getLeftRate(connection.distance));
            }
            unit.setStatus(UnitData.Status.Crashed);

            // The crashed unit is added back to the battle data before clients are notified.
            server.battleData.addUnit(unit);

            ProtoRealtimeBattle.PBUnitCrashedNotification.Builder pb = ProtoRealtimeBattle.PBUnitCrashedNotification.newBuilder();
            pb.setUnit(unit.toPB());
            AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.UnitCrashed, pb.build());
            server.notify(notification);
            server.addReplayAction(new Replay.Action(notification, server.timeAccumulated));
        }
    }
}
