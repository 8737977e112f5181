package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.RebornData;
import com.brarotra.fantasyland.data.alliance.ResUpdateData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleNotification;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.playback.Replay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceMapDecider implements MapDecider
{

    private RemoteServerLocalImpl server;
    private MapConfig mapConfig;

    /**
     * One recorder per resource node, created on first occupation and never removed; later
     * occupations only change its holder.
     */
    private ArrayList<ResourceRecorder> resourceRecorders = new ArrayList<ResourceMapDecider.ResourceRecorder>();
    private ArrayList<Reborn> reborns = new ArrayList<Reborn>();

    /**
     * Time carried over between ten-second resource ticks.
     */
    private float accumulatedTime;

    /**
     * Seconds a removed unit waits before server.reborn is called; the same value is sent to
     * clients as the time left.
     */
    private final float rebornTime = 60;
    /**
     * Indexed like battleData.getArmies(); index 0 is treated as the self army when deciding a
     * win. Null until battleStart runs.
     */
    private int[] resources;

    class ResourceRecorder
    {
        Node node;
        /**
         * Total produced for the current holder only; reset to zero when another army takes the
         * node.
         */
        public int resourceProduced;
        public long armyKey;

        public ResourceRecorder(Node node, long armyIndex)
        {
            this.node = node;
            this.armyKey = armyIndex;
        }

        public int getNodeId()
        {
            return node.getConfig().id;
        }

        /**
         * Only a change of army clears the count, so re-occupying a node you already hold keeps
         * its total.
         */
        public void reset(long armyKey)
        {
            if (this.armyKey != armyKey)
            {
                this.armyKey = armyKey;
                resourceProduced = 0;
            }
        }

        /**
         * Yield per tick by node type: Res0 gives 10, Res1 15, Res2 20; any other type adds 0.
         */
        public int addResource()
        {
            int added = 0;
            switch (node.getConfig().type)
            {
            case Res0:
                added = 10;
                break;
            case Res1:
                added = 15;
                break;
            case Res2:
                added = 20;
                break;
            }
            resourceProduced += added;
            return added;
        }
    }

    public ResourceMapDecider(RemoteServerLocalImpl server)
    {
        this.server = server;
        mapConfig = server.mapConfig;
    }

    @Override
    public UnitData createUnit()
    {
        return new UnitData();
    }

    @Override
    public void battleStart()
    {
        // Two self armies at indexes 0 and 1, both under the self army key.
        sendSelfArmy(0);
        sendSelfArmy(1);

        for (int i = 0; i < 10; i++)
        {
            server.sendRandomSelfArmy();
            server.sendRandomTargetArmy();
        }

        // Sized from the army list as it stands after the armies above are sent.
        resources = new int[server.battleData.getArmies().size()];
    }

    private void sendSelfArmy(int index)
    {
        String userKey = DataManager.instance.getUserKey();
        BattleLayout battleLayout = new BattleLayout();
        // The fake layout's first segment is given the current user as owner before sending.
        battleLayout.fillFakeData();
        battleLayout.getFirstSegmentOwner().key = userKey;
        server.sendArmy(userKey, index,
                server.battleData.getSelfArmy().getKey(), battleLayout);
    }

    @Override
    public void timeOut() throws JSONException, BattleFinishException, SubBattleWinException
    {
        int selfRes = resources[0];
        // Self wins unless some other army has strictly more, so ties count as a win: {30, 30, 20}
        // wins, {30, 40} loses.
        boolean win = true;
        for (int i = 1; i < resources.length; i++)
        {
            if (selfRes < resources[i])
            {
                win = false;
                break;
            }
        }
        server.finish(new JSONObject(), win);
    }

    @Override
    public void occupyNode(UnitData unit, long armyKey, int nodeId) throws SubBattleWinException, JSONException, BattleFinishException
    {
        Node node = server.getNode(nodeId);
        // Nodes that are not resource nodes are ignored.
        if (node.getConfig().isResourceNode())
        {
            boolean found = false;
            // Linear search by node id; an existing recorder just switches holder through reset.
            for (ResourceRecorder recorder : resourceRecorders)
            {
                if (recorder.getNodeId() == nodeId)
                {
                    recorder.reset(armyKey);
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                ResourceRecorder recorder = new ResourceRecorder(node, armyKey);
                resourceRecorders.add(recorder);
            }
        }
    }

    @Override
    public void march(String userKey, int index, int fromNodeId, int[] toNodeIds, float hoverLeftRate)
    {
    }

    @Override
    public void update(float elapsedTime) throws JSONException, BattleFinishException, SubBattleWinException
    {
        accumulatedTime += elapsedTime;
        float tickTime = 10;
        // Strictly greater, so exactly 10 does not tick; at 10.5 one tick fires and 0.5 carries
        // over. At most one tick runs per call, even if more than 20 seconds passed.
        if (accumulatedTime > tickTime)
        {
            accumulatedTime -= tickTime;
            if (!resourceRecorders.isEmpty())
            {
                JSONArray ja = new JSONArray();
                for (ResourceRecorder recorder : resourceRecorders)
                {
                    // The holder's army key is mapped to its tally index; addResource also grows
                    // the recorder's own per-node total.
                    resources[server.battleData.getArmyIndex(recorder.armyKey)] += recorder.addResource();
                    ResUpdateData resUpdateData = new ResUpdateData();
                    resUpdateData.nodeId = recorder.getNodeId();
                    // Per-node total for the current holder, unlike the per-army totals saved
                    // under "reses".
                    resUpdateData.res = recorder.resourceProduced;
                    resUpdateData.armyKey = recorder.armyKey;
                    ja.put(resUpdateData.toJSON());
                }

                JSONObject jo = new JSONObject();
                ServerUtility.saveIntArray(resources, "reses", jo);
                jo.put("res", ja);
                AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.UpdateResource, jo);
                server.notify(notification);
                server.addReplayAction(new Replay.Action(notification, server.timeAccumulated));

                for (int i = 0; i < resources.length; i++)
                {
                    int resource = resources[i];
                    // Passing means strictly more than resourceNeedToWin; only index 0 reaching it
                    // counts as a win.
                    if (resource > mapConfig.getResourceModeData().resourceNeedToWin)
                        server.finish(new JSONObject(), i == 0);
                }
            }
        }

        // The index advances only when nothing was removed, because removal shifts later entries
        // down.
        for (int i = 0; i < reborns.size();)
        {
            Reborn reborn = reborns.get(i);
            reborn.waitTime += elapsedTime;
            if (reborn.waitTime >= rebornTime)
            {
                server.reborn(reborn);
                reborns.remove(i);
            }
            else
                ++i;
        }
    }

    @Override
    public void remove(UnitData unit) throws JSONException
    {
        // The unit waits in the queue until update has added rebornTime of elapsed time to it.
        reborns.add(new Reborn(unit));

        RebornData rebornData = new RebornData();
        rebornData.userKey = unit.getUserKey();
        rebornData.index = unit.getIndex();
        rebornData.setTimeLeft(rebornTime);
        JSONObject jo = rebornData.toJSON();
        AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.WaitingReborn, jo);
        server.notify(notification);
        server.addReplayAction(new Replay.Action(notification, server.timeAccumulated));
    }
}
