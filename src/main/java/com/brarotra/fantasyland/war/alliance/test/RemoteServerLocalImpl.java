/*
 * Simulates an alliance battle server inside the client, implementing RemoteServer by keeping the
 * battle state in memory (AlliBattleData plus runtime Node and Connection objects built from the
 * MapConfig) and advancing it on each update tick. Client requests such as march, sendArmy or
 * healSelf change that state directly. Each resulting change is packed into a ProtoRealtimeBattle
 * message and wrapped in an AlliBattleNotification, which reaches the notification listener only
 * while connected and is appended to replayActions stamped with timeAccumulated. A MapDecider
 * chosen from the map mode is told about marches, occupations, removals, ticks and timeouts.
 * prepare must run before connect, and startBattle must build the nodes and connections before any
 * tick or unit arrival uses them.
 */
package com.brarotra.fantasyland.war.alliance.test;

import android.util.Log;

import com.brarotra.fantasyland.activities.alliance.AlliBattleRankingDialog;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.ArmyData;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.fantasyland.war.alliance.RemoteServer;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.playback.Replay;
import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.NotificationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor leaves the entity unregistered. prepare registers it, and disconnect and finish
 * unregister it again.
 */
public class RemoteServerLocalImpl extends AbstractEntity implements RemoteServer {
    /**
     * Battle lifecycle. Waiting lasts until the plan's start countdown reaches zero. Running lasts
     * while update() advances the simulation. Finished is set by finish(), after which prepare
     * drops the plan so a new one is loaded.
     */
    enum Status {
        Waiting,
        Running,
        Finished,
    }

    /**
     * notify() delivers only while this is Connected. setConnect sets it, and every close, loss,
     * failure or disconnect returns it to Idle.
     */
    enum ConnectionStatus {
        Idle,
        Connecting,
        Connected,
        Canncelled
    }

    Status status;
    ConnectionStatus connectionStatus;
    /**
     * Seconds of running time since startBattle reset it; every replay action is stamped with this
     * value.
     */
    float timeAccumulated;
    /**
     * Remaining idle seconds per statistic item before randomStartMarch may march that unit.
     * sendArmy seeds 2 to 4 seconds and occupyNode 5 to 8 seconds; a missing entry means the unit
     * marches on the next chance.
     */
    HashMap<BattleStatisticData.Item, Float> waitingTime;
    AllianceBattlePlan plan;
    AlliBattleData battleData;
    ConnectionListener connectionListener;
    NotificationListener notificationListener;
    /**
     * Every statistic item known to the battle: both generated spawn pools plus items created when
     * a unit without one is sent. getStatisticItem searches it by userKey and index.
     */
    ArrayList<BattleStatisticData.Item> oppotunities;
    /**
     * Units queued by postRemoveUnit during a tick. removeUnits flushes them between update
     * phases, so a removed unit stays in battleData until the current phase ends.
     */
    ArrayList<UnitData> needRemoved;

    /**
     * Position of mapConfig within groupMapConfig for adventure plans; raised by one on each
     * SubBattleWinException.
     */
    int groupMapIndex;
    MapConfig mapConfig;
    GroupMapConfig groupMapConfig;
    /**
     * Runtime node and connection objects, rebuilt from mapConfig by startBattle; getNode and
     * getConnection scan them linearly.
     */
    Node[] nodes;
    Connection[] connections;

    /**
     * Spawn pools of statistic items for each side, sized by MathUtils.randomInt(30, 35).
     * sendRandomSelfArmy and sendRandomTargetArmy pick units from them.
     */
    BattleStatisticData.Item[] selfKeys;
    BattleStatisticData.Item[] targetKeys;

    /**
     * Timeline of notifications for Replay, cleared in prepareData; entries are added both through
     * addReplayAction and directly.
     */
    List<Replay.Action> replayActions;

    /**
     * Mode-specific rules picked in prepareData; also the factory for new units.
     */
    private MapDecider mapDecider;

    /**
     * Starts Idle and Waiting with empty collections. It is marked permanent here, and delete()
     * clears that flag again.
     */
    public RemoteServerLocalImpl() {
        status = Status.Waiting;
        connectionStatus = ConnectionStatus.Idle;
        waitingTime = new HashMap<BattleStatisticData.Item, Float>();
        oppotunities = new ArrayList<BattleStatisticData.Item>();
        needRemoved = new ArrayList<UnitData>();

        replayActions = new ArrayList<Replay.Action>();
        setPermanent(true);
        unregister();
    }

    /**
     * Registers the entity, then reloads data only if no plan is held or the plan key differs, so
     * calling prepare again with the same plan keeps the running battle. A finished battle always
     * reloads because its plan is cleared first. The callback receives the current mapConfig and
     * null.
     */
    @Override
    public void prepare(AllianceBattlePlan plan, PreparedListener callback) {
        register();
        if (status.equals(Status.Finished))
            this.plan = null;
        if (this.plan == null || this.plan.getKey() != plan.getKey())
            prepareData(plan);
        if (callback != null)
            callback.run(mapConfig, null);
    }

    public AllianceBattlePlan getPlan() {
        return plan;
    }

    public void removePlan() {
        this.plan = null;
    }

    /**
     * Switches to map index within the loaded group; groupMapConfig must already be set by
     * prepareData.
     */
    void loadGroupMapByIndex(int index) {
        groupMapIndex = index;
        mapConfig = groupMapConfig.getMapByIndex(index);
    }

    /**
     * Builds battle state for a plan. It clears the replay, picks the map (the group's first map
     * for adventure plans), creates battleData, chooses the MapDecider and battle length for the
     * map mode, then either waits or starts at once.
     */
    void prepareData(AllianceBattlePlan plan) {
        replayActions.clear();
        this.plan = plan;

        if (plan.isAdventure()) {
            groupMapConfig = GroupMapConfig.load(plan.getMapId());
            loadGroupMapByIndex(0);
        } else
            mapConfig = plan.loadMap();

        battleData = new AlliBattleData();
        // battleData is populated by fillFakeData before its plan key and first target army key
        // are overwritten with the plan's values.
        battleData.fillFakeData();
        battleData.setPlanKey(plan.getKey());
        battleData.getFirstTargetArmy().setKey(plan.getTargetArmyKey());

        // Battle length per mode. Normal is a fixed 120 seconds, Resource uses the configured
        // duration, and Sea converts totalHours to seconds, so 2 hours gives 2*60*60 = 7200. A
        // mode not listed here leaves mapDecider as it was.
        switch (mapConfig.getMode()) {
        case Normal:
            mapDecider = new NormalMapDecider(this);
            battleData.setBattleEndTimeLeft(120.0f);
            break;
        case Resource:
            mapDecider = new ResourceMapDecider(this);
            battleData.setBattleEndTimeLeft(mapConfig.getResourceModeData().duration);
            break;
        case Sea:
            mapDecider = new SeaMapDecider(this);
            battleData.setBattleEndTimeLeft(mapConfig.getSeaModeData().totalHours * 60 * 60);
            break;
        }

        // A start countdown still above zero leaves status Waiting, and update() starts the battle
        // once it reaches zero or less.
        if (plan.getBattleStartTimeLeft() > 0)
            status = Status.Waiting;
        else
            startBattle();
    }

    @Override
    public boolean isConnected() {
        return connectionStatus.equals(ConnectionStatus.Connected);
    }

    /**
     * Closes at once when the battle is finished or the plan forbids connecting. Otherwise it
     * succeeds with probability 0.95 via MathUtils.randomBoolean and reports failure the rest of
     * the time. Needs a plan from prepare.
     */
    @Override
    public void connect() {
        if (status.equals(Status.Finished) || !plan.canConnect())
            setConnectionClosed();
        else if (MathUtils.randomBoolean(0.95f))
            setConnect();
        else
            setConnectionFail();
    }

    /**
     * Stops delivery of notifications and takes the entity off updates; battle state and plan are
     * kept for a later prepare.
     */
    @Override
    public void disconnect() {
        connectionStatus = ConnectionStatus.Idle;
        unregister();
    }

    /**
     * Clears the permanent flag set in the constructor before the base delete runs.
     */
    @Override
    public void delete() {
        setPermanent(false);
        super.delete();
    }

    @Override
    public void setConnectionListener(ConnectionListener processor) {
        connectionListener = processor;
    }

    @Override
    public void setNotificationListener(NotificationListener processor) {
        notificationListener = processor;
    }

    /**
     * Starts a unit moving along targetIds. It charges action points for the first edge, scaled by
     * how much of that edge is left, and for each later edge, cutting the route where points run
     * out. Only defending or hovering units can march. The unit moves from its node onto the first
     * connection, a march notification is sent and recorded, and the mapDecider is told.
     */
    @Override
    public void march(String userKey, int unitIndex, int[] targetIds, float originalHover) {
        UnitData unit = battleData.getUnit(userKey, unitIndex);
        if (!unit.isDefending() && !unit.isHover())
            return;

        int currentNodeId = unit.getNodeId();
        int targetNodeId = targetIds[0];
        float hoverRate = 1;
        // For a hovering unit hoverRate is the share of its current edge still ahead. If the new
        // first target differs from the unit's target, it restarts from that target node and the
        // share flips: 0.3 left toward B with a new target A gives a start at B with hoverRate
        // 0.7.
        if (unit.isHover()) {
            hoverRate = unit.getHoverLeftRate();
            if (unit.getTargetNodeId() != targetNodeId) {
                currentNodeId = unit.getTargetNodeId();
                hoverRate = 1 - hoverRate;
            }
        }

        Node node = getNode(currentNodeId);
        node.removeUnit(unit);

        Connection connection = getConnection(currentNodeId, targetNodeId);
        ConnectionConfig config = connection.getConfig();

        // Time and action points of the first edge scale with hoverRate. For example, distance
        // 100, speed 10, actionPoints 4 and hoverRate 0.5 give 5 seconds and round(2.0) = 2
        // points.
        float timeLeft = config.distance * hoverRate / unit.getSpeed();
        int usedActionPoint = Math.round(config.actionPoints * hoverRate);

        // With a single target and a nonzero originalHover, only the part between hoverRate and
        // originalHover is travelled. For example, hoverRate 1 with originalHover 0.25 costs 75
        // percent of the edge.
        if (originalHover > 0 && targetIds.length == 1) {
            timeLeft = config.distance * (hoverRate - originalHover) / unit.getSpeed();
            usedActionPoint = Math.round(config.actionPoints * (hoverRate - originalHover));
        }

        // If the first edge alone costs more than the unit has, all its points are spent,
        // originalHover becomes the share of the edge left untravelled, and the route shrinks to
        // the first target. Example: hoverRate 1, edge cost 4 and 3 points on the unit give
        // originalHover 1 - 3/4 = 0.25.
        if (usedActionPoint > unit.getActionPoints()) {
            usedActionPoint = unit.getActionPoints();
            originalHover = hoverRate - (float) usedActionPoint / config.actionPoints;
            timeLeft = config.distance * (hoverRate - originalHover) / unit.getSpeed();
            if (targetIds.length > 1)
                targetIds = new int[] {
                    targetIds[0]
                };
        }

        // Adds the full cost of each further edge. When originalHover is set, the last edge costs
        // only its travelled part, currentAp * (1 - originalHover).
        for (int i = 1; i < targetIds.length; i++) {
            int currentAp = getConnection(targetIds[i - 1], targetIds[i]).getConfig().actionPoints;
            int ap = currentAp;
            if (originalHover > 0 && i == targetIds.length - 1)
                ap = Math.round(currentAp * (1 - originalHover));

            if (ap + usedActionPoint <= unit.getActionPoints()) {
                usedActionPoint += ap;
                continue;
            }

            // not enough action points: cut the route where they run out
            ap = unit.getActionPoints() - usedActionPoint;
            int[] reachableIds;
            // With exactly zero points left the route ends at the previous target. Otherwise it
            // keeps target i, and originalHover records the untravelled share: 1 of 4 points
            // leaves 1 - 1/4 = 0.75.
            if (ap == 0) {
                originalHover = 0;
                reachableIds = new int[i];
                System.arraycopy(targetIds, 0, reachableIds, 0, i);
            } else {
                originalHover = 1 - (float) ap / currentAp;
                reachableIds = new int[i + 1];
                System.arraycopy(targetIds, 0, reachableIds, 0, i + 1);
            }
            targetIds = reachableIds;
            usedActionPoint += ap;
            break;
        }

        // Action points are deducted only after the route and cost are final, and the unit is put
        // on the connection toward the first target.
        unit.march(currentNodeId, targetIds, timeLeft, originalHover);
        unit.deltaActionPoints(-usedActionPoint);
        connection.addUnit(unit);

        ProtoRealtimeBattle.PBMarchNotification.Builder pb = ProtoRealtimeBattle.PBMarchNotification.newBuilder();
        pb.setKey(unit.getUserKey());
        pb.setIndex(unit.getIndex());
        // From, timeLeft and hover are read back from the unit after march(), so the message
        // reports what the unit stored.
        pb.setFrom(unit.getNodeId());
        for (int id : targetIds)
            pb.addTo(id);
        pb.setTimeLeft(unit.getTimeLeft());
        pb.setUsedActionPoint(usedActionPoint);
        if (originalHover > 0)
            pb.setHoverLeft(originalHover);
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ArmyMarch, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));

        mapDecider.march(userKey, unitIndex, currentNodeId, targetIds, originalHover);
    }

    /**
     * Replies with the node's battle layout as a SpyNode notification; spying is not recorded for
     * replay.
     */
    @Override
    public void spyNode(int nodeId) {
        Node node = getNode(nodeId);
        ProtoRealtimeBattle.PBSpyNodeNotification.Builder pb = ProtoRealtimeBattle.PBSpyNodeNotification.newBuilder();
        pb.setBattleLayout(node.getBattleLayout().toPB());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.SpyNode, pb.build());
        notify(notification);
    }

    /**
     * Uses the same SpyNode message with the unit's layout. An unknown unit sends nothing.
     */
    @Override
    public void spyUnit(String userKey, int index) {
        UnitData unit = battleData.getUnit(userKey, index);
        if (unit == null)
            return;

        ProtoRealtimeBattle.PBSpyNodeNotification.Builder pb = ProtoRealtimeBattle.PBSpyNodeNotification.newBuilder();
        pb.setBattleLayout(unit.getBattleLayout().toPB());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.SpyNode, pb.build());
        notify(notification);
    }

    /**
     * Enters the player's army at the self home node while battleData still has opportunities,
     * using postion as the unit index; with none left the connection is closed instead.
     */
    @Override
    public void sendArmy(BattleLayout battleLayout, int postion, boolean auto) {
        if (battleData.getOpportunities() > 0)
            sendArmy(DataManager.instance.getUserKey(), postion, battleData.getSelfArmy().getKey(), battleLayout);
        else
            setConnectionClosed();
    }

    /**
     * A null layout cancels the player's protection for that index. Otherwise protection is added
     * under the player's name with null for the remaining arguments. Either way a ProtectOther
     * notification carrying the cancel flag or the name is sent and recorded.
     */
    @Override
    public void protectOther(BattleLayout battleLayout, int index) {
        String userKey = DataManager.instance.getUserKey();

        ProtoRealtimeBattle.PBProtectNotification.Builder pb = ProtoRealtimeBattle.PBProtectNotification.newBuilder();
        pb.setKey(userKey);
        pb.setIndex(index);

        if (battleLayout == null) {
            battleData.getSeaData().removeProtect(userKey, index);
            pb.setCancel(true);
        } else {
            String userName = DataManager.instance.getUserName();
            battleData.getSeaData().addProtect(userKey, index, userName, null, null);
            pb.setName(userName);
        }

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ProtectOther, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Replaces an existing unit's layout after giving it a random hp of 0 to 2999 (Math.random() *
     * 3000, truncated), then broadcasts it through updateUnit. Unknown positions are ignored.
     */
    @Override
    public void changeArmy(BattleLayout battleLayout, int postion) {
        String userKey = DataManager.instance.getUserKey();
        UnitData unit = battleData.getUnit(userKey, postion);
        if (unit != null) {
            battleLayout.setHp((int) (Math.random() * 3000));
            unit.setBattleLayout(battleLayout);
            updateUnit(unit);
        }
    }

    /**
     * Sends the whole unit as a ChangeArmyUnit notification and records it for replay.
     */
    void updateUnit(UnitData unit) {
        ProtoRealtimeBattle.PBChangeUnitNotification.Builder pb = ProtoRealtimeBattle.PBChangeUnitNotification.newBuilder();
        pb.setUnit(unit.toPB());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ChangeArmyUnit, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
    }

    @Override
    public void setAutoFight(boolean auto) {
    }

    @Override
    public void sendMessage(String playerName, String message) {
    }

    /**
     * Revives a crashed player unit at the nearest node of type R or SC held by the self army,
     * comparing squared distances from the unit's current node. It does nothing if the unit is
     * missing, not crashed, or no such node is held.
     */
    @Override
    public void healSelf(int index) {
        String selfUserKey = DataManager.instance.getUserKey();
        UnitData unit = battleData.getUnit(selfUserKey, index);
        if (unit == null || !unit.isCrashed())
            return;

        List<NodeConfig> rebornNodes = mapConfig.getNodes(NodeConfig.Type.R);
        rebornNodes.addAll(mapConfig.getNodes(NodeConfig.Type.SC));
        NodeConfig nearestNode = null;
        NodeConfig unitNode = mapConfig.getNode(unit.getNodeId());
        float currentDistance = 0;
        long selfArmyKey = battleData.getSelfArmyKey();
        for (NodeConfig node : rebornNodes) {
            if (battleData.isNodeOccuppiedBy(node.id, selfArmyKey)) {
                float dx = unitNode.x - node.x;
                float dy = unitNode.y - node.y;
                // Squared distances compare in the same order as distances, so offsets (3,4) give
                // 25 and beat (6,0) at 36. On a tie the earlier node is kept because the test is
                // strict.
                float distanceSquare = dx * dx + dy * dy;
                if (nearestNode == null) {
                    nearestNode = node;
                    currentDistance = distanceSquare;
                } else if (distanceSquare < currentDistance) {
                    nearestNode = node;
                    currentDistance = distanceSquare;
                }
            }
        }

        if (nearestNode == null)
            return;
        Reborn reborn = new Reborn(unit, nearestNode.id);
        reborn(reborn);
    }

    /**
     * Only a unit with the Transfer buff can jump, and only to a node listed by
     * getTransferTargetsNodes for its current node. The buff is consumed and announced, then the
     * unit leaves its node and is put on the connection into the target with zero time left.
     */
    @Override
    public void transfer(String userKey, int index, int targetNodeId) {
        UnitData unit = battleData.getUnit(userKey, index);
        if (unit == null || !unit.hasBuff(BuffType.Transfer))
            return;

        for (NodeConfig node : mapConfig.getTransferTargetsNodes(unit.getNodeId())) {
            if (node.id == targetNodeId) {
                try {
                    transferUnit(unit, targetNodeId);
                    Node node0 = getNode(unit.getNodeId());
                    node0.removeUnit(unit);
                    // The first node connected to the target is used as the start of the edge the
                    // unit is placed on.
                    int backNodeId = mapConfig.getConnectedNodes(targetNodeId).get(0).id;
                    Connection connection = getConnection(backNodeId, targetNodeId);
                    unit.march(backNodeId, new int[] {
                        targetNodeId
                    }, 0);
                    connection.addUnit(unit);
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * The player's unit at index 0 is the ship. If it is absent, it is created via the mapDecider
     * with the draft layout and sent to the self home node; otherwise only its ship army is
     * replaced and broadcast.
     */
    @Override
    public void reloadShipArmy(ShipArmyData shipArmy) {
        String userKey = DataManager.instance.getUserKey();
        UnitData unit = battleData.getUnit(userKey, 0);
        if (unit == null) {
            unit = mapDecider.createUnit();
            unit.setUserKey(userKey);
            unit.setArmyKey(getSelfArmyKey());
            unit.setShipArmy(shipArmy);
            unit.setBattleLayout(new BattleLayout(DataManager.instance.getUserAccount().getDraftInfo()));
            sendArmy(unit, mapConfig.getSelfHomeNode().id);
        } else {
            unit.setShipArmy(shipArmy);
            updateUnit(unit);
        }
    }

    /**
     * Moves the player's unit 0 into a monster battle on the shared battle server from
     * AlliTestHelper, using a new plan in monster mode on a Normal map. The notification carries
     * no score.
     */
    @Override
    public void fightMonster(String userKey) {
        AllianceBattlePlan plan = new AllianceBattlePlan();
        plan.fillFakeData(AllianceBattlePlan.Mode.monster, MapConfig.Mode.Normal);
        RemoteServerLocalImpl server = AlliTestHelper.getBattleServer();
        ProtoRealtimeBattle.PBQuitMonsterBattleNotification.Builder pb = ProtoRealtimeBattle.PBQuitMonsterBattleNotification.newBuilder();
        jumpBattle(pb, server, userKey, plan, AlliBattleNotification.Type.StartFightMonster);
    }

    /**
     * Moves unit 0 back to the sea server with an alliance sea plan, reporting a score from
     * MathUtils.randomInt(10), crystal 100 and honor 200.
     */
    @Override
    public void quitMonster(String userKey) {
        AllianceBattlePlan plan = new AllianceBattlePlan();
        plan.fillFakeData(AllianceBattlePlan.Mode.alli, MapConfig.Mode.Sea);
        RemoteServerLocalImpl server = AlliTestHelper.getSeaServer();
        ProtoRealtimeBattle.PBQuitMonsterBattleNotification.Builder pb = ProtoRealtimeBattle.PBQuitMonsterBattleNotification.newBuilder();
        pb.setScore(MathUtils.randomInt(10));
        pb.setCrystal(100);
        pb.setHonor(200);
        jumpBattle(pb, server, userKey, plan, AlliBattleNotification.Type.QuitMonster);
    }

    /**
     * Stores the player's command for a node in the sea data, then broadcasts and records it.
     */
    @Override
    public void sendCommand(String message, int nodeId) {
        SeaData.Command command = new SeaData.Command(DataManager.instance.getUserKey(),
                DataManager.instance.getUserName(), message, nodeId);
        battleData.getSeaData().addCommand(command);
        ProtoRealtimeBattle.PBCommandNotification.Builder pb = ProtoRealtimeBattle.PBCommandNotification.newBuilder();
        pb.setCommand(command.toPB());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.Command, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
    }

    @Override
    public void stopMarch(String userKey, int index) {
    }

    /**
     * Hands unit 0 of a user from this server to another. The target server is prepared first if
     * it has not started, then the unit is sent there with its army key and layout and removed
     * here. This server sends the notification with the plan JSON, so it reaches the listener
     * still attached here. For the player's own unit, AlliBattleManager then switches to the other
     * server.
     */
    private void jumpBattle(ProtoRealtimeBattle.PBQuitMonsterBattleNotification.Builder pb,
            RemoteServerLocalImpl server, String userKey, AllianceBattlePlan plan, byte notiType) {
        int index = 0;
        UnitData unit = battleData.getUnit(userKey, index);
        if (unit == null)
            return;

        pb.setKey(userKey);
        pb.setIndex(index);
        pb.setPlanJsonString(plan.toJSON().toString());
        if (!server.isStarted()) {
            // A start time of -100 makes getBattleStartTimeLeft() at or below zero, so prepareData
            // calls startBattle at once and the target server has nodes for the unit to arrive at.
            plan.setBattleStartTimeLeft(-100);
            server.prepare(plan, null);
        }

        server.sendArmy(userKey, index, unit.getArmyKey(), unit.getBattleLayout());
        battleData.removeUnit(userKey, index);
        AlliBattleNotification notification = new AlliBattleNotification(notiType, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
        if (unit.isPlayer())
            AlliBattleManager.instance.setRemoteServer(server);
    }

    /**
     * Spawns the unit anew at bornNodeId through the five-argument sendArmy, then announces the
     * reborn separately.
     */
    void reborn(Reborn reborn) {
        ProtoRealtimeBattle.PBRebornNotification.Builder pb = ProtoRealtimeBattle.PBRebornNotification.newBuilder();
        pb.setKey(reborn.unit.getUserKey());
        pb.setIndex(reborn.unit.getIndex());
        pb.setNodeId(reborn.bornNodeId);
        sendArmy(reborn.getUnitKey(), reborn.getUnitIndex(), reborn.getArmyKey(), reborn.getBattleLayout(),
                reborn.bornNodeId);
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.Reborn, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Picks the home node by army. The self army key starts at the self home node, and any other
     * army at the target home node.
     */
    void sendArmy(String userKey, int index, long armyKey, BattleLayout battleLayout) {
        boolean isSelf = armyKey == battleData.getSelfArmy().getKey();
        sendArmy(userKey, index, armyKey, battleLayout,
                (isSelf ? mapConfig.getSelfHomeNode() : mapConfig.getTargetHomeNode()).id);
    }

    /**
     * Creates a unit through the mapDecider for the map mode, writes the user key into the first
     * segment owner's name, and places it at currentNodeId.
     */
    void sendArmy(String userKey, int index, long armyKey, BattleLayout battleLayout, int currentNodeId) {
        battleLayout.getFirstSegmentOwner().name = userKey;
        UnitData unit = mapDecider.createUnit();
        unit.setUserKey(userKey);
        unit.setIndex(index);
        unit.setArmyKey(armyKey);
        unit.setBattleLayout(battleLayout);

        sendArmy(unit, currentNodeId);
    }

    /**
     * Adds a unit to the battle. It makes sure the unit has a statistic item, speeds up player
     * units, sets a 2 to 4 second wait before random marching, adds the unit to battleData and its
     * node, then notifies. The statistic item's message is attached only when a new item was
     * created.
     */
    void sendArmy(UnitData unit, int currentNodeId) {
        ProtoRealtimeBattle.PBAlliBattleStatisticData statisticPb = null;
        BattleStatisticData.Item statisticData = getStatisticItem(unit.getUserKey(), unit.getIndex());
        if (!oppotunities.contains(statisticData)) {
            statisticData = createStatisticItem(unit);
            statisticPb = statisticData.toPB();
        }

        // Player units move at ten times the speed they were created with, so 3 becomes 30.
        if (unit.isPlayer())
            unit.setSpeed(unit.getSpeed() * 10);
        waitingTime.put(statisticData, MathUtils.random(2.0f, 4.0f));

        battleData.addUnit(unit);
        // Exceptions while arriving, including a battle end, are only printed, so the NewUnit
        // notification is still sent afterwards.
        try {
            arriveNode(unit, currentNodeId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (BattleFinishException e1) {
            e1.printStackTrace();
        }

        ProtoRealtimeBattle.PBNewUnitNotification.Builder pb = ProtoRealtimeBattle.PBNewUnitNotification.newBuilder();
        pb.setUnit(unit.toPB());
        if (statisticPb != null)
            pb.setStatistic(statisticPb);

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.NewUnit, pb.build());
        notify(notification);

        // The replay stores a copy made through JSON with its warriors removed. The live
        // notification was built from pb before this, so it keeps the full unit.
        UnitData replayUnit = new UnitData();
        replayUnit.fromJSON(unit.toJSON());
        replayUnit.getBattleLayout().removeAllWarriors();
        pb.setUnit(replayUnit.toPB());
        replayActions.add(Replay.createNewUnitAction(pb.build(), timeAccumulated));
    }

    /**
     * Restores action points through battleData, then sends a resource update for every unit of
     * every army.
     */
    void restoreActionPoint(int actionPoint) {
        battleData.restoreActionPoints(actionPoint);
        int size = battleData.getArmies().size();
        for (int i = 0; i < size; i++) {
            ArmyData army = battleData.getArmyByIndex(i);
            CompactArray<UnitData> units = army.getUnits();
            int unitSize = units.size();
            for (int j = 0; j < unitSize; j++) {
                updateUnitResource(units.get(j));
            }
        }
    }

    /**
     * Reports the unit's action points and its stone as resource1, and records the update.
     */
    void updateUnitResource(UnitData unit) {
        ProtoRealtimeBattle.PBUpdateUserResourceNotification.Builder pb = ProtoRealtimeBattle.PBUpdateUserResourceNotification.newBuilder();
        pb.setActionPoint(unit.getActionPoints());
        pb.setResource1(unit.getStone());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.UpdateUnitResource, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Army index 0 is the self army, so target army n sits at index n + 1; getTargetArmyKey(0)
     * reads index 1.
     */
    long getTargetArmyKey(int index) {
        return battleData.getArmyByIndex(index + 1).getKey();
    }

    long getSelfArmyKey() {
        return battleData.getArmyByIndex(0).getKey();
    }

    /**
     * Places the unit on the node together with its side; Node.addUnit may end the battle through
     * the declared exceptions.
     */
    void arriveNode(UnitData unit, int nodeId) throws JSONException, BattleFinishException {
        Node node = getNode(nodeId);
        boolean isSelf = isSelf(unit);
        node.addUnit(unit, isSelf);
    }

    /**
     * In Waiting the battle starts once the plan countdown is at or below zero. In Running one
     * tick is advanced, and any exception is printed rather than thrown out of update. Finished
     * does nothing.
     */
    @Override
    public void update(float elpasedTime) {
        switch (status) {
        case Waiting:
            if (plan != null && plan.getBattleStartTimeLeft() <= 0)
                startBattle();
            break;
        case Running:
            try {
                running(elpasedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets tick time and bookkeeping, rebuilds connections and nodes from mapConfig, copies each
     * node's buff into battleData, creates both spawn pools, lets the mapDecider start, then marks
     * Running. A sub-map win runs it again, which also clears waitingTime and oppotunities.
     */
    void startBattle() {
        timeAccumulated = 0;
        waitingTime.clear();
        oppotunities.clear();
        needRemoved.clear();

        ConnectionConfig[] connectionsData = mapConfig.getConnections();
        connections = new Connection[connectionsData.length];
        for (int i = 0; i < connectionsData.length; i++) {
            Connection connection = new Connection(this, connectionsData[i]);
            connections[i] = connection;
        }

        NodeConfig[] nodesData = mapConfig.getNodes();
        nodes = new Node[nodesData.length];
        for (int i = 0; i < nodesData.length; i++) {
            NodeConfig nodeInfo = nodesData[i];
            Node node = new Node(this, nodeInfo);
            nodes[i] = node;
            NodeBuffData effectData = node.getNodeBuff();
            if (effectData != null) {
                battleData.getNode(node.getId()).setBuffData(effectData);
            }
        }

        selfKeys = new BattleStatisticData.Item[MathUtils.randomInt(30, 35)];
        for (int i = 0; i < selfKeys.length; i++) {
            BattleStatisticData.Item item = new BattleStatisticData.Item();
            item.fillFakeData();
            // Kill counters are zeroed so getRandomWaitingKey, which skips items with 3 or more
            // beKills, can pick every entry at first.
            item.comboKills = 0;
            item.kills = 0;
            item.beKills = 0;
            item.name = item.userKey = "s" + UnitData.allocateUnitId();
            oppotunities.add(item);
            selfKeys[i] = item;
        }

        targetKeys = new BattleStatisticData.Item[MathUtils.randomInt(30, 35)];
        for (int i = 0; i < targetKeys.length; i++) {
            BattleStatisticData.Item item = new BattleStatisticData.Item();
            item.fillFakeData();
            item.comboKills = 0;
            item.kills = 0;
            item.beKills = 0;
            item.name = item.userKey = "s" + UnitData.allocateUnitId();
            oppotunities.add(item);
            targetKeys[i] = item;
        }

        mapDecider.battleStart();

        status = Status.Running;
    }

    /**
     * A Waiting battle counts as started once its countdown is over, even before update() sets
     * Running; Finished counts as not started.
     */
    boolean isStarted() {
        switch (status) {
        case Waiting:
            return plan != null && plan.getBattleStartTimeLeft() <= 0;
        case Running:
            return true;
        }
        return false;
    }

    /**
     * Runs one tick in fixed phases. Connections move units, nodes update, idle units may start
     * marching, and the mapDecider either handles the timeout or ticks. removeUnits runs after
     * each of the first three phases, so units queued in one phase are gone from battleData before
     * the next. A BattleFinishException closes the connection.
     */
    void running(float elpasedTime) throws JSONException, BattleFinishException, SubBattleWinException {
        try {
            timeAccumulated += elpasedTime;
            for (Connection connection : connections)
                connection.update(elpasedTime);
            removeUnits();

            for (Node node : nodes)
                node.update(elpasedTime);
            removeUnits();

            // randomly march units
            for (Node node : nodes) {
                randomStartMarch(node, elpasedTime);
            }
            removeUnits();

            // Once the battle time is used up, the mapDecider gets timeOut instead of update on
            // every later tick.
            if (battleData.getBattleEndTimeLeft() <= 0)
                mapDecider.timeOut();
            else
                mapDecider.update(elpasedTime);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (BattleFinishException e) {
            setConnectionClosed();
        } catch (SubBattleWinException e) {
            // move on to the next map of the group and restart there
            loadGroupMapByIndex(groupMapIndex + 1);
            final int homeNodeId = mapConfig.getSelfHomeNode().id;
            battleData.prepareForRestart(homeNodeId);
            // startBattle must come before arriveNode because it builds the new map's nodes that
            // the self units are placed on.
            startBattle();
            CompactArray<UnitData> selfUnits = battleData.getSelfArmy().getUnits();
            for (int i = 0, size = selfUnits.size(); i < size; i++) {
                UnitData unit = selfUnits.get(i);
                arriveNode(unit, homeNodeId);
            }

            ProtoRealtimeBattle.PBSubMapWinNotification.Builder pb = ProtoRealtimeBattle.PBSubMapWinNotification.newBuilder();
            pb.setMapId(mapConfig.getId());
            pb.setResult(battleData.toPB());
            AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.SubMapWin, pb.build());
            notify(notification);
            replayActions.add(new Replay.Action(notification, timeAccumulated));
        }
    }

    /**
     * Announces resources left by a unit for an army. Nothing is sent when both amounts are zero
     * or negative.
     */
    public void harvestResource(UnitData unit, long armyKey, int resource,
            int resource2) throws JSONException {
        if (resource <= 0 && resource2 <= 0)

            return;

        ProtoRealtimeBattle.PBHarvestResourceNotification.Builder pb = ProtoRealtimeBattle.PBHarvestResourceNotification
                .newBuilder();
        pb.setResource1(resource);
        pb.setResource2(resource2);

        pb.setKey(unit.getUserKey());
        pb.setIndex(unit.getIndex());

        pb.setArmyKey(armyKey);
        AlliBattleNotification notification = new AlliBattleNotification(
                AlliBattleNotification.Type.HarvestResource, pb.build());
        notify(notification);
        addReplayAction(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Resolves a fight by running the full battle simulation with the self side on the left. The
     * winner keeps only its surviving warriors and gains a combo kill. The loser is queued for
     * removal, its statistic item gains a beKill, and it is returned.
     */
    UnitData fight(UnitData left, UnitData right) throws JSONException {
        Log.w("server fight", left.getUserKey() + " : " + right.getUserKey());
        if (!isSelf(left)) {
            UnitData temp = left;
            left = right;
            right = temp;
            // left should be self.
        }

        BattleManager battleManager = WarManager.createBattleManager();
        battleManager.fightToEnd(left.getBattleLayout().getArmyInfo(), right.getBattleLayout()
                .getArmyInfo());
        BattleResult result = battleManager.getResult();
        boolean win = result.isLeftWin();
        ProtoRealtimeBattle.PBFightNotification.Builder pb = ProtoRealtimeBattle.PBFightNotification.newBuilder();
        pb.setKey(left.getUserKey());
        pb.setIndex(left.getIndex());
        pb.setTarget(right.getUserKey());
        pb.setTargetIndex(right.getIndex());
        pb.setWin(win);
        Integer[] deads = MyUIUtility.CountSoldiers(result.getLeftDeadWarriors());
        if (deads != null && deads.length > 0)
            pb.addAllDeadSoldiers(Arrays.asList(deads));
        Integer[] kills = MyUIUtility.CountSoldiers(result.getRightDeadWarriors());
        if (kills != null && kills.length > 0)
            pb.addAllKilled(Arrays.asList(kills));
        pb.setPlayback(result.getPlayback().encode().toString());
        UnitData winner = win ? left : right;
        UnitData loser = win ? right : left;
        Collection<WarriorInfo> liveWarriors = win ? result.getLeftLiveWarriors() : result.getRightLiveWarriors();
        // The winner's first segment is refilled with the live warriors, and the new layout keeps
        // the old hp but holds only that one segment.
        BattleSegmentLayout firstSegment = winner.getBattleLayout().getSegment(0);
        firstSegment.setAllWarriors(liveWarriors);
        BattleLayout battleLayout = new BattleLayout(winner.getBattleLayout().getHp(),
                new BattleSegmentLayout[] {
                    firstSegment
                });
        winner.setBattleLayout(battleLayout);
        winner.setCurrentComboKills(winner.getCurrentComboKills() + 1);

        // A defeated mine ship gives 40 percent of its stone and crystal, truncated, to the
        // winner, and the rest is announced as harvest for the loser's army. For example, 250
        // stone gives 100 to the winner and 150 in the harvest.
        if (loser.getType() == GlobalType.mineShip.getId()) {

            int stone = loser.getStone();
            int extractStone = (int) (stone * 0.4f);

            int crystal = loser.getCrystal();
            int extractCrystal = (int) (crystal * 0.4f);

            winner.deltaStone(extractStone);
            winner.deltaCrystal(extractCrystal);

            harvestResource(loser, loser.getArmyKey(), stone - extractStone, crystal - extractCrystal);
        }
        pb.setUnit(winner.toPB());

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ArmyFight, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
        // Removal is deferred to removeUnits, so the loser stays in battleData until the current
        // phase ends.
        postRemoveUnit(loser);
        BattleStatisticData.Item loserItem = getStatisticItem(loser);

        if (loserItem != null)
            loserItem.beKills++;

        return loser;
    }

    /**
     * Announces a bomb kill and queues the unit for removal like a fight loser, but adds no
     * beKill.
     */
    void killedByBomb(UnitData unit) throws JSONException {
        String userKey = unit.getUserKey();
        ProtoRealtimeBattle.PBKillByBombNotification.Builder pb = ProtoRealtimeBattle.PBKillByBombNotification.newBuilder();
        Log.w("server killedByBomb", userKey);
        pb.setKey(userKey);
        pb.setIndex(unit.getIndex());

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.KilledByBomb, pb
                .build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
        postRemoveUnit(unit);
    }

    /**
     * A unit occupying a node waits 5 to 8 seconds before random marching again. If it is on the
     * self side and the node still has its star, the star is cleared and reported, so each star is
     * reported only once.
     */
    void occupyNode(UnitData unit, int nodeId) throws JSONException, BattleFinishException, SubBattleWinException {
        unit.occupyNode(nodeId);
        waitingTime.put(getStatisticItem(unit.getUserKey(), unit.getIndex()), MathUtils.random(5.0f, 8.0f));

        ProtoRealtimeBattle.PBOccupyNotification.Builder pb = ProtoRealtimeBattle.PBOccupyNotification.newBuilder();
        pb.setKey(unit.getUserKey());
        pb.setIndex(unit.getIndex());
        pb.setNode(nodeId);
        boolean isSelf = isSelf(unit);
        if (isSelf) {
            Node node = getNode(nodeId);
            if (node.isStar()) {
                node.setStar(false);
                pb.setStars(nodeId);
            }
        }
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ArmyOccupyNode, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
        mapDecider.occupyNode(unit, unit.getArmyKey(), nodeId);
    }

    /**
     * Army-level occupation without a unit uses the same star handling, and the mapDecider
     * receives a null unit.
     */
    void occupyNode(long armyKey, int nodeId) throws JSONException, SubBattleWinException, BattleFinishException {
        ProtoRealtimeBattle.PBOccupyNotification.Builder pb = ProtoRealtimeBattle.PBOccupyNotification.newBuilder();
        pb.setArmyId(armyKey);
        pb.setNode(nodeId);
        boolean isSelf = isSelf(armyKey);
        if (isSelf) {
            Node node = getNode(nodeId);
            if (node.isStar()) {
                node.setStar(false);
                pb.setStars(nodeId);
            }
        }
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ArmyOccupyNode, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
        mapDecider.occupyNode(null, armyKey, nodeId);
    }

    /**
     * Broadcasts and records a node's new buff.
     */
    void nodeChangeBuff(int nodeId, NodeBuffData effect) throws JSONException {
        ProtoRealtimeBattle.PBBuffData effectPb = effect.toPB();
        ProtoRealtimeBattle.PBChangeBuffNotification.Builder pb = ProtoRealtimeBattle.PBChangeBuffNotification.newBuilder();
        pb.setBuff(effectPb);
        pb.setNodeId(nodeId);
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.NodeBuff, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Broadcasts and records a buff gained by the unit with this key and index.
     */
    void armyGotBuff(String unitKey, int index, NodeBuffData effect) throws JSONException {
        Log.w("server armyGotBuff", unitKey);
        ProtoRealtimeBattle.PBGotBuffNotification.Builder pb = ProtoRealtimeBattle.PBGotBuffNotification.newBuilder();
        pb.setKey(unitKey);
        pb.setIndex(index);
        pb.setEffect(effect.toPB());
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.GotBuff, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
    }

    /**
     * Removes the Transfer buff before announcing, so each buff allows one transfer.
     */
    void transferUnit(UnitData unit, int targetNodeId) throws JSONException {
        unit.removeBuff(BuffType.Transfer);

        ProtoRealtimeBattle.PBUnitTransferNotification.Builder pb = ProtoRealtimeBattle.PBUnitTransferNotification.newBuilder();
        pb.setKey(unit.getUserKey());
        pb.setNode(targetNodeId);

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.UnitTransfer, pb
                .build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
    }

    boolean isFinished() {
        return status.equals(Status.Finished);
    }

    /**
     * Marks the battle finished and stores the result on the plan. It fills the given JSON with
     * win, a fixed 5 stars and rankings for both sides, sends BattleEnd, and unregisters. It
     * always throws BattleFinishException so callers unwind, and running() turns that into a
     * closed connection.
     */
    void finish(JSONObject statususJo, boolean winFlag) throws JSONException, BattleFinishException,
            SubBattleWinException {
        status = Status.Finished;
        plan.setFinished(winFlag);

        statususJo.put("win", winFlag);
        statususJo.put("stars", 5);
        JSONObject jo = new JSONObject();

        // The self and target rankings are generated independently by separate getRankingJa calls.
        JSONArray self = getRankingJa();
        jo.put("self", self);
        JSONArray target = getRankingJa();
        jo.put("target", target);
        statususJo.put("ranks", jo);

        ProtoRealtimeBattle.PBBattleEndNotification.Builder pb = ProtoRealtimeBattle.PBBattleEndNotification.newBuilder();
        pb.setJsonString(statususJo.toString());

        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.BattleEnd, pb.build());
        notify(notification);
        replayActions.add(new Replay.Action(notification, timeAccumulated));
        unregister();

        throw new BattleFinishException();
    }

    /**
     * Builds a list of entries sized by MathUtils.randomInt(8, 15), each from
     * RankData.fillFakeData.
     */
    JSONArray getRankingJa() throws JSONException {
        JSONArray ja = new JSONArray();
        int size = MathUtils.randomInt(8, 15);
        for (int i = 0; i < size; i++) {
            AlliBattleRankingDialog.RankData rankData = new AlliBattleRankingDialog.RankData();
            rankData.fillFakeData();
            ja.put(i, rankData.toJSON());
        }
        return ja;
    }

    /**
     * The status is set first so isConnected() already holds while onConnected runs. The listener
     * receives the serialized battleData under the key "re".
     */
    void setConnect() {
        connectionStatus = ConnectionStatus.Connected;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("re", battleData.toPB().toByteArray());
        connectionListener.onConnected(map);
    }

    /**
     * Closing, losing and failing all return to Idle and call the matching listener method;
     * connectionListener must have been set.
     */
    void setConnectionClosed() {
        connectionStatus = ConnectionStatus.Idle;
        connectionListener.onConnectionClosed();
    }

    void setConnectionLost() {
        connectionStatus = ConnectionStatus.Idle;
        connectionListener.onConnectionLost();
    }

    void setConnectionFail() {
        connectionStatus = ConnectionStatus.Idle;
        connectionListener.onConnectionFailed();
    }

    /**
     * Drops notifications when there is no listener or no connection. The callers' replay
     * recording is not affected.
     */
    void notify(AlliBattleNotification notification) {
        if (notificationListener != null && isConnected())
            notificationListener.onReceive(notification);
    }

    void addReplayAction(Replay.Action action) {
        replayActions.add(action);
    }

    MapConfig getMapConfig() {
        return mapConfig;
    }

    /**
     * Spawns the first self pool entry that has no unit in the self army and fewer than 3 deaths,
     * using a generated layout owned by that entry's key. It does nothing when no entry qualifies.
     */
    void sendRandomSelfArmy() {
        BattleStatisticData.Item statisItem = getRandomWaitingKey(selfKeys, battleData.getSelfArmy());
        long armyKey = battleData.getSelfArmy().getKey();
        if (statisItem != null) {
            BattleLayout battleLayout = new BattleLayout();
            battleLayout.fillFakeData();
            battleLayout.getFirstSegmentOwner().key = statisItem.userKey;
            sendArmy(statisItem.userKey, statisItem.index, armyKey, battleLayout);
        }
    }

    /**
     * Does the same for the first target army, using target army index 0.
     */
    void sendRandomTargetArmy() {
        long armyKey = getTargetArmyKey(0);
        BattleStatisticData.Item statisItem = getRandomWaitingKey(targetKeys, battleData.getFirstTargetArmy());
        if (statisItem != null) {
            BattleLayout battleLayout = new BattleLayout();
            battleLayout.fillFakeData();
            battleLayout.getFirstSegmentOwner().key = statisItem.userKey;
            sendArmy(statisItem.userKey, statisItem.index, armyKey, battleLayout);
        }
    }

    /**
     * Returns the first qualifying entry in array order, so earlier entries are always preferred.
     * An entry killed three times is skipped from then on.
     */
    BattleStatisticData.Item getRandomWaitingKey(BattleStatisticData.Item[] keys, ArmyData army) {
        for (BattleStatisticData.Item key : keys)
            if (army.getUnit(key.userKey, key.index) == null && key.beKills < 3)
                return key;
        return null;
    }

    /**
     * Skips nodes that are fighting and harbor nodes. At most one unit per node starts marching
     * per tick, toward the two hops chosen by getRandomTarget.
     */
    void randomStartMarch(Node node, float elpasedTime) throws JSONException {
        if (node.isFighting() || node.isHarbor())
            return;

        CompactArray<UnitData> units = node.getDefendings();
        int size = units.size();
        for (int i = 0; i < size; i++) {
            UnitData unit = units.get(i);
            switch (unit.getStatus()) {
            case Defending:
                // The player's own units are never marched automatically.
                if (unit.getUserKey().equals(DataManager.instance.getUserKey()))
                    continue;
                BattleStatisticData.Item statisticData = getStatisticItem(unit);
                boolean shouldMarch = false;
                // A stored wait is counted down by the tick and the unit marches once it reaches
                // zero; a unit with no stored wait marches immediately.
                Float leftTime = waitingTime.get(statisticData);
                if (leftTime != null) {
                    leftTime = leftTime - elpasedTime;
                    if (leftTime <= 0) {
                        shouldMarch = true;
                        waitingTime.remove(statisticData);
                    } else {
                        waitingTime.put(statisticData, leftTime);
                    }
                } else
                    shouldMarch = true;
                if (shouldMarch) {
                    int[] targetIds = getRandomTarget(unit, 2);
                    march(unit.getUserKey(), unit.getIndex(), targetIds, 0);
                    // Returning right after march matters because march removes the unit from this
                    // node's defending list while it is being iterated.
                    return;
                }
            }
        }
    }

    /**
     * Mine ships take the shortest route back to their side's home node when one exists. Other
     * units, or a mine ship without a route, get count random hops, each to a random neighbor of
     * the previous node, so with count 2 a unit at A may go A to B and back to A.
     */
    int[] getRandomTarget(UnitData unit, int count) {
        int nodeId = unit.getNodeId();
        if (unit.getType() == GlobalType.mineShip.getId()) {
            final int homeNodeId = isSelf(unit) ? mapConfig.getSelfHomeNode().id :
                    mapConfig.getTargetHomeNode().id;
            List<NodeConfig> nodes = mapConfig.getShortestRoute(nodeId, homeNodeId, null);
            if (nodes != null) {
                int[] targetIds = new int[nodes.size()];
                int index = 0;
                for (NodeConfig node : nodes) {
                    targetIds[index++] = node.id;
                }
                return targetIds;
            }
        }

        int[] targetIds = new int[count];
        for (int i = 0; i < targetIds.length; i++) {
            List<NodeConfig> nodes = getMapConfig().getConnectedNodes(nodeId);
            int index = MathUtils.randomInt(nodes.size());
            nodeId = nodes.get(index).id;
            targetIds[i] = nodeId;
        }
        return targetIds;
    }

    /**
     * Only queues the unit; removeUnits takes it out of the battle later.
     */
    void postRemoveUnit(UnitData unit) {
        needRemoved.add(unit);
    }

    /**
     * Takes queued units out of battleData and tells the mapDecider. Losing a boss ship ends the
     * battle through finish, and the side that did not own the boss wins.
     */
    void removeUnits() throws JSONException, BattleFinishException, SubBattleWinException {
        for (UnitData unit : needRemoved) {
            Log.w("server removeUnit", unit.getUserKey());
            battleData.removeUnit(unit.getUserKey(), unit.getIndex());
            mapDecider.remove(unit);

            if (unit.getType() == GlobalType.bossShip.getId())
                finish(new JSONObject(), !isSelf(unit));
        }

        needRemoved.clear();
    }

    boolean isSelf(UnitData unit) {
        return unit.getArmyKey() == battleData.getSelfArmyKey();
    }

    boolean isSelf(long armyKey) {
        return armyKey == battleData.getSelfArmyKey();
    }

    /**
     * Returns the first connection whose config links the two ids as decided by isConnected, or
     * null when none does.
     */
    Connection getConnection(int id0, int id1) {
        for (Connection connection : connections) {
            if (connection.getConfig().isConnected(id0, id1))
                return connection;
        }

        return null;
    }

    /**
     * Returns the node with this config id, or null when none matches.
     */
    Node getNode(int id) {
        for (Node node : nodes) {
            if (node.getConfig().id == id)
                return node;
        }
        return null;
    }

    private BattleStatisticData.Item getStatisticItem(UnitData unit) {
        return getStatisticItem(unit.getUserKey(), unit.getIndex());
    }

    /**
     * Looks up the pool item for a user key and index. When none exists it returns a new item that
     * is not added to oppotunities.
     */
    private BattleStatisticData.Item getStatisticItem(String userKey, int index) {
        for (BattleStatisticData.Item item : oppotunities) {
            if (item.userKey.equals(userKey) && item.index == index)
                return item;
        }

        BattleStatisticData.Item item = new BattleStatisticData.Item();
        item.fillFakeData();
        item.userKey = userKey;
        item.index = index;
        return item;
    }

    /**
     * Creates an item named after the unit and registers it in oppotunities, so later lookups for
     * this unit find it.
     */
    private BattleStatisticData.Item createStatisticItem(UnitData unit) {
        BattleStatisticData.Item item = new BattleStatisticData.Item();
        item.fillFakeData();
        item.userKey = unit.getUserKey();
        item.index = unit.getIndex();
        item.name = unit.getUserName();
        oppotunities.add(item);
        return item;
    }
}
