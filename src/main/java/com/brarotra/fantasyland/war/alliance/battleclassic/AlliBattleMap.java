/*
 * Draws an alliance battle map with OpenGL and keeps it in step with a LogicMap, which calls back
 * through LogicMapListener as units are added, march, fight, crash, respawn and as nodes change.
 * The constructor builds a tiled ground, four corner sprites, Node objects and Connection objects
 * from the logic data, then registers as listener. Live units and crashed units sit in two
 * separate lists, found by user key and index. render draws ground, roads, nodes, effects and
 * marching units each frame, or hands nodes and roads to a MapGrowRender while a grow animation
 * runs. Win or lose status starts explosions at a home node and opens the result dialog.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import android.opengl.GLES20;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.CountDownEffect;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicConnection;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicMapListener;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.ndk.graphics.HardwareTriangles;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

public class AlliBattleMap extends RenderableEntity implements LogicMapListener
{
    /**
     * Logic model that feeds this view; it is null only before the constructor assigns it, which
     * detach guards against.
     */
    private LogicMap data;
    private Connection[] connections;
    private Node[] nodes;
    /**
     * Units that are alive and on the board, with an initial capacity of 128; lookups scan it
     * linearly.
     */
    private CompactArray<ArmyUnit> units = new CompactArray<ArmyUnit>(128);
    /**
     * Units the logic reported as crashed; they are drawn at a fixed spot and removed again by
     * unitReborn.
     */
    private CompactArray<ArmyUnit> crashedUnits = new CompactArray<ArmyUnit>();
    /**
     * Set by createNodes from the SC node; used as the explosion site on a loss and as a
     * grow-animation endpoint.
     */
    private HomeNode selfHome;
    /**
     * Set by createNodes from the TC node; used as the explosion site on a win.
     */
    private HomeNode targetHome;
    /**
     * Brightness applied to all RGB channels in render and pushed into every node and connection
     * by setGray; 1 is full brightness.
     */
    private float gray = 1;
    private CountDownEffect countDownEffect;
    /**
     * Non-null only while a grow animation runs; render then draws it instead of nodes, roads and
     * units.
     */
    private MapGrowRender growRender;

    /**
     * Side length of one ground tile in world units.
     */
    private static final int gridSize = 512;
    /**
     * Static, so the tile counts from the last map built are shared by every instance;
     * createGround reads them to size its vertex array.
     */
    private static int rows, columns;
    /**
     * Vertex buffer for the tiled ground; it is deleted in disposeInternal.
     */
    private HardwareTriangles groundBuffer = new HardwareTriangles(2);
    private Sprite2D leftBottomCorner;
    private Sprite2D leftTopCorner;
    private Sprite2D rightBottomCorner;
    private Sprite2D rightTopCorner;
    /**
     * Road texture chosen by createGround for the map mode and handed to every Connection, so
     * createGround must run before createConnections.
     */
    private int roadResId;
    private MapConfig mapConfig;


    /**
     * Detaches first so the logic map stops calling back into a disposed view, then frees the
     * ground buffer and clears the shared recycle render manager.
     */
    @Override
    protected void disposeInternal()
    {
        detach();
        groundBuffer.delete();
        RecycleItemRenderManager.instance.clear();
        super.disposeInternal();
    }


    public AlliBattleMap(LogicMap data)
    {
        this.mapConfig = data.getMapConfig();
        // Limits camera movement to the map rectangle from (0,0) to the configured width and
        // height.
        TwoDManipulator.camera.setBoundary(0, 0, mapConfig.getWidth(), mapConfig.getHeight());

        // The order matters: tile counts must exist before createGround fills the buffer, and
        // createGround sets roadResId before createConnections reads it.
        createRandomTexture();
        createGround();
        createNodes(data.getNodes());
        createConnections(data.getConnections());

        setPriority(Renderable.PRIORITY.LOW_X);
        this.data = data;
        // Registers last, after nodes and connections exist, so callbacks never find empty arrays.
        data.setListener(this);

        if (data.isWaiting())
        {
            // The toast is posted through HandlerActivity instead of being shown directly here.
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    MyUIUtility.showToast(R.string.count_down, false);
                }
            });
        }
    }

    /**
     * Safe to call more than once; only unregisters the listener when logic data is present.
     */
    public void detach()
    {
        if (data != null)
            data.removeListener(this);
    }

    public boolean isRunning() { return data.isRunning(); }
    public boolean isWarEnd() { return data.isWarEnd(); }


    @Override
    public void render(GL10 gl, float deltaTime)
    {
        // Tints everything drawn below by gray; the final glColor4f resets it to white.
        gl.glColor4f(gray, gray, gray, 1);

        // Draws ground and corners first and flushes the sprite batch so that roads and nodes are
        // layered above them.
        groundBuffer.Render();
        rightTopCorner.render(deltaTime);
        rightBottomCorner.render(deltaTime);
        leftTopCorner.render(deltaTime);
        leftBottomCorner.render(deltaTime);
        Sprite2D.flush(true);

        // While growing, MapGrowRender owns drawing of nodes and connections; the units and
        // recycled items are not drawn at all.
        if (growRender != null)
        {
            growRender.render(gl, deltaTime);
        }
        else
        {
            if (connections != null)
            {
                for (Connection connection : connections)
                {
                    // Roads are drawn before nodes, so nodes overlap road ends.
                    connection.render(gl, deltaTime);
                }
            }

            if (nodes != null)
            {
                for (Node node : nodes)
                {
                    node.render(gl, deltaTime);
                }
                // Flushes node sprites before the 3D effect layer, so effects are drawn on top of
                // nodes.
                Sprite2D.flush(true);
                Effects3dLayer.instance.render(gl, deltaTime);
            }

            if (connections != null)
            {
                for (Connection connection : connections)
                {
                    // Units are drawn after the nodes and effects, so marching armies appear above
                    // nodes.
                    connection.renderUnits(gl, deltaTime);
                }
            }
            Sprite2D.flush(true);

            RecycleItemRenderManager.instance.render(gl, deltaTime);
        }

        // The countdown overlay is only drawn when the logic holds data and its status is
        // countDown.
        if (data.getData() != null)
        {
            switch (data.getStatus())
            {
                case countDown:
                    countDownEffect.render(gl, deltaTime);
                    break;
            }
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    /**
     * Replaces any running grow animation. On finish it clears growRender, restores full
     * brightness and then runs onFinished, which may be null.
     */
    public void startGrow(boolean revert, final Runnable onFinished)
    {
        growRender = new MapGrowRender();
        growRender.start(selfHome, targetHome, nodes, connections, revert, new Runnable()
        {
            @Override
            public void run()
            {
                growRender = null;
                setGray(1);
                if (onFinished != null)
                    onFinished.run();
            }
        });
    }

    @Override
    public void update(float deltaTime)
    {

    }

    /**
     * Linear scan that returns the first connection whose config links the two ids, or null.
     * addUnit relies on it for a pair given in either order and checks isSameDirection afterwards.
     */
    public Connection getConnection(int nodeId0, int nodeId1)
    {
        for (Connection connection : connections)
        {
            if (connection.getConfig().isConnected(nodeId0, nodeId1))
                return connection;
        }
        return null;
    }

    public Connection[] getConnections()
    {
        return connections;
    }

    /**
     * Linear scan by config id; returns null for an unknown id, which callers such as march and
     * unitTransfer check.
     */
    public Node getNode(int id)
    {
        for (Node node : nodes)
        {
            if (node.getConfig().id == id)
                return node;
        }
        return null;
    }

    public Node[] getNodes()
    {
        return nodes;
    }

    public ArmyUnit getUnit(String userKey, int index)
    {
        return getUnit(units, userKey, index);
    }

    /**
     * Returns null on a null key and otherwise the first unit for which isTheUnit matches the key
     * and index.
     */
    private static ArmyUnit  getUnit(CompactArray<ArmyUnit> units, String userKey, int index)
    {
        if (userKey == null)
            return null;
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.isTheUnit(userKey, index))
                return unit;
        }
        return null;
    }

    /**
     * True as soon as any live unit reports isPlayer; crashed units are not counted.
     */
    public boolean hasMyUnit()
    {
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.isPlayer())
            {
                return true;
            }
        }
        return false;
    }

    public void setGray(float gray)
    {
        this.gray = gray;
        if (nodes != null)
        {
            for (Node node : nodes)
            {
                node.setGray(gray);
            }
        }
        if (connections != null)
        {
            for (Connection connection : connections)
            {
                connection.setGray(gray);
            }
        }
    }

    public MapConfig getMapConfig()
    {
        return mapConfig;
    }

    /**
     * Maps each connected config from MapConfig to its Node in the config's iteration order; an id
     * with no Node leaves a null entry.
     */
    public Node[] getConnectedNodes(int nodeId)
    {
        Collection<NodeConfig> connectedConfigs = mapConfig.getConnectedNodes(nodeId);
        Node[] result = new Node[connectedConfigs.size()];
        int index = 0;
        for (NodeConfig config : connectedConfigs)
        {
            result[index++] = getNode(config.id);
        }
        return result;
    }

    /**
     * Same mapping as the single-argument form, over the nodes MapConfig returns for the given
     * distance.
     */
    public Node[] getConnectedNodes(int nodeId, int distance)
    {
        Collection<NodeConfig> connectedConfigs = mapConfig.getConnectedNodes(nodeId, distance);
        Node[] result = new Node[connectedConfigs.size()];
        int index = 0;
        for (NodeConfig config : connectedConfigs)
        {
            result[index++] = getNode(config.id);
        }
        return result;
    }

    /**
     * Resolves the transfer targets from MapConfig into Node objects, keeping their order; unknown
     * ids give null entries.
     */
    public Node[] getTransferTargetsNodes(int nodeId)
    {
        NodeConfig[] configs = mapConfig.getTransferTargetsNodes(nodeId);
        Node[] result = new Node[configs.length];
        int index = 0;
        for (NodeConfig config : configs)
        {
            result[index++] = getNode(config.id);
        }
        return result;
    }


    /**
     * Input is ignored after the war ends; when nodes overlap, the first node in array order wins.
     */
    public Node hitTestNode(float x, float y)
    {
        if (isWarEnd() || nodes == null)
            return null;

        for (Node node : nodes)
        {
            if (node.hitTest(x, y))
                return node;
        }
        return null;
    }

    public ArmyUnit hitTestUnit(float x, float y)
    {
        if (isWarEnd())
            return null;

        // Only crashed units are returned; a hit on an active unit yields null
        ArmyUnit result  = hitTestUnit(units, x, y);
        if (result == null)
            return hitTestUnit(crashedUnits, x, y);

        return null;
    }

    private ArmyUnit hitTestUnit(CompactArray<ArmyUnit> units, float x, float y)
    {
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.hitTest(x, y))
                return unit;
        }
        return null;
    }

    /**
     * Returns the first player unit that may start a drag at the node. The cast matches addUnit,
     * which builds a MyArmyUnit for each player logic unit.
     */
    public MyArmyUnit canDragFrom(int startNodeId)
    {
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.isPlayer())
            {
                MyArmyUnit myUnit = (MyArmyUnit) unit;
                if (myUnit.canDragFrom(startNodeId))
                {
                    return myUnit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first player unit whose target is the given node, or null.
     */
    public MyArmyUnit canDragTo(int targetNodeId)
    {
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.isPlayer())
            {
                MyArmyUnit myUnit = (MyArmyUnit) unit;
                if (myUnit.isTargetNode(targetNodeId))
                {
                    return myUnit;
                }
            }
        }
        return null;
    }

    // LogicMapListener
    @Override
    public void reset()
    {
        // Calls remove on each unit before the lists are cleared, so that no unit drawn from
        // either list stays alive after the reset.
        for (int i = 0, count = units.size(); i < count; i++)
        {
            ArmyUnit unit = units.get(i);
            unit.remove();
        }
        units.clear();

        for (int i = 0, count = crashedUnits.size(); i < count; i++)
        {
            ArmyUnit unit = crashedUnits.get(i);
            unit.remove();
        }
        crashedUnits.clear();

        // Rebuilds nodes and connections from the current logic data, which also reassigns
        // selfHome and targetHome, before announcing GameBegin.
        createNodes(data.getNodes());
        createConnections(data.getConnections());
        EventManager.instance.postEvent(EventType.GameBegin);

    }

    @Override
    public void addUnit(LogicUnit unitData)
    {
        ArmyUnit unit = null;
        // Player units get the MyArmyUnit subclass, which canDragFrom and canDragTo later cast to.
        if (unitData.isPlayer())
        {
            unit = new MyArmyUnit(this);
        }
        else
        {
            unit = new ArmyUnit(this);
        }

        unit.initiate(unitData);
        // Crashed units get a fixed position now and go to crashedUnits; active units go to units
        // and are placed later by march or arriveNode.
        if (unitData.isCrashed())
        {
            if (!unitData.hasTargetNode())
            {
                // on node
                Node node = getNode(unitData.getNodeId());
                // Picks an angle in radians over a full turn and a radius of 40% of the node
                // width, e.g. a width of 100 puts the unit 40 units from the centre.
                float randomDir = MathUtils.random(6.2831855f);
                float r = node.getWidth() * 0.4f;
                float dx = r * (float) Math.cos(randomDir);
                float dy = r * (float) Math.sin(randomDir);
                unit.setPosition(node.getActualX() + dx, node.getActualY() + dy);
            }
            else
            {
                // on connection
                int nodeId0 = unitData.getNodeId();
                int nodeId1 = unitData.getTargetNodeId();
                float ratio = unit.getHoverLeftRate();
                Connection connection = getConnection(nodeId0, nodeId1);
                // The hover rate is measured from the logic unit's start node; when the connection
                // runs the other way it is mirrored, e.g. 0.3 becomes 0.7.
                if (!connection.config.isSameDirection(nodeId0, nodeId1))
                {
                    ratio = 1 - ratio;
                }
                connection.setUnitPosition(unit, ratio);
            }
            crashedUnits.add(unit);
        }
        else
        {
            units.add(unit);
        }
    }

    @Override
    public void removeUnit(String userKey, int index)
    {
        ArmyUnit unit = getUnit(userKey, index);
        unit.remove();
        units.remove(unit);
    }

    @Override
    public void fight(String leftUserKey, int leftIndex, String rightUserKey, int rightIndex)
    {
        float sourceX = 0;
        float sourceY = 0;
        boolean isGreen = false;
        ArmyUnit unit1 = getUnit(leftUserKey, leftIndex);
        // When the left unit is not found, the particle starts at world origin (0,0) and uses the
        // light brown colours.
        if (unit1 != null)
        {
            sourceX = unit1.getActualX();
            sourceY = unit1.getActualY();
            // Army index 0 picks the green particle colours; any other index picks light brown.
            if (unit1.getArmyIndex() == 0)
                isGreen = true;
            else
                isGreen = false;
            unit1.updateTails();
        }

        // The target is a fixed screen point at 70% of display width and 6% of height, converted
        // to world coordinates; on 1280x720 this is screen (896, 43.2).
        RecycleRenderItemHelper.startFlyingParticle(sourceX, sourceY,
                TwoDManipulator.camera.screenToWorldX(UIUtility.getDisplayWidth(0.7f)),
                TwoDManipulator.camera.screenToWorldY(UIUtility.getDisplayHeight(0.06f)),
                isGreen ? MyUIUtility.GreenColors : MyUIUtility.LightBrownColors);
    }

    @Override
    public void unitTransfer(String userKey, int userIndex, int nodeId)
    {
        ArmyUnit unit = getUnit(userKey, userIndex);
        Node node = getNode(nodeId);
        if (unit != null && node != null)
            RecycleRenderItemHelper.startFlyingParticle(unit.getActualX(), unit.getActualY(), node.getActualX(), node.getActualY(), MyUIUtility.WhiteColors);
    }

    @Override
    public void march(LogicUnit unitData, int position)
    {
        // Moves the unit onto the connection between its current and target nodes at the given
        // position; an unknown node pair does nothing.
        ArmyUnit unit = getUnit(unitData.getUserKey(), unitData.getIndex());
        Connection connection = getConnection(unitData.getNodeId(), unitData.getTargetNodeId());
        if (connection != null)
            unit.march(connection, position);
    }

    @Override
    public void arriveNode(LogicUnit unitData)
    {
        ArmyUnit unit = getUnit(unitData.getUserKey(), unitData.getIndex());
        Node node = getNode(unitData.getNodeId());
        if (node != null)
            unit.occupy(node);
    }

    @Override
    public void occupy(long userId, int nodeId)
    {

    }

    @Override
    public void nodeStatusChanged(LogicNode nodeData)
    {
        Node node = getNode(nodeData.getId());
        node.onStatusChanged();
    }

    @Override
    public void nodeBuffChanged(LogicNode nodeData)
    {
        Node node = getNode(nodeData.getId());
        node.onBuffChanged();
    }


    @Override
    public void unitAddBuff(LogicUnit unitData, NodeBuffData buff)
    {
        ArmyUnit unit = getUnit(unitData.getUserKey(), unitData.getIndex());
        unit.updateBuffs();
    }

    @Override
    public void unitHeal(LogicUnit unitData)
    {
    }

    @Override
    public void unitReborn(LogicUnit unitData, int nodeId)
    {
        Node node = getNode(nodeId);
        if (node != null)
            node.reborn(unitData.getArmyIndex());
        removeCrashedUnit(unitData.getUserKey(), unitData.getIndex());
    }

    @Override
    public void activeStar(LogicNode nodeData, boolean active)
    {
        Node node = getNode(nodeData.getId());
        if (node != null)
        {
            node.activeStar(active);
        }
    }

    @Override
    public void updateRes(LogicNode nodeData, int res, int armyIndex) {
        Node node = getNode(nodeData.getId());
        if (node != null) {
            node.updateRes(res, armyIndex);
        }
    }

    @Override
    public void harvestResource(String userKey, int index, int crystal, int stone, boolean isSelfArmy)
    {

    }

    /**
     * countDown creates the effect once and restarts it with the waiting time cut to whole units;
     * win explodes the target home, lose explodes the own home.
     */
    @Override
    public void onStatusChanged()
    {
        switch (data.getStatus())
        {
            case countDown:
                if (countDownEffect == null)
                    countDownEffect = new CountDownEffect();
                countDownEffect.start((int) data.getWaitingTime());
                break;

            case win:
                finish(true, this.targetHome);
                break;

            case lose:
                finish(false, this.selfHome);
                break;
        }
    }

    @Override
    public void speedUp(int speed)
    {
        if (connections != null)
        {
            for (Connection connection : connections)
            {
                connection.restoreUnitsPosition();
            }
        }
    }

    @Override
    public void restoreUnitResource(LogicUnit selfUnit) {

    }

    @Override
    public void jumpBattle(String userKey, int index, AllianceBattlePlan simpleData)
    {
        // Only the local player's own unit opens a new battle scene; events for other users are
        // ignored here.
        if (userKey.equals(DataManager.instance.getUserKey()))
        {
            AlliBattleManager.instance.start(simpleData, new AlliBattleScene());
        }
    }

    @Override
    public void addCommand(SeaData.Command command)
    {

    }

    @Override
    public void removeCommand(SeaData.Command command)
    {

    }

    /**
     * Disposes the first matching crashed unit and nulls its slot; compact runs after the loop, so
     * indices stay valid during the scan. A null key changes nothing.
     */
    private void removeCrashedUnit(String userKey, int index)
    {
        if (userKey == null)
            return;
        for (int i = 0, count = crashedUnits.size(); i < count; i++)
        {
            ArmyUnit unit = crashedUnits.get(i);
            if (unit.isTheUnit(userKey, index))
            {
                unit.remove();
                unit.clearChildren();
                crashedUnits.setNull(i);
                break;
            }
        }
        crashedUnits.compact();
    }


    /**
     * Zooms the camera to scale 1 around the node, sets off explosions near it, adds fireworks on
     * a win, then posts WarEnd and asks the logic to show the result dialog with 2000.
     */
    private void finish(boolean isWin, Node exploreNode)
    {
        if (exploreNode != null)
        {
            float screenX = TwoDManipulator.camera.worldToScreenX(exploreNode.getActualX());
            float screenY = TwoDManipulator.camera.worldToScreenY(exploreNode.getActualY());
            TwoDManipulator.camera.zoom(1, screenX, screenY);
            for (int i = 0; i < 5; i++)
            {
                // Five explosions, each offset at random within half the node radius on both axes,
                // with the third argument stepping by 0.5 from 0 to 2.0.
                SpineEffectHelper.startExplodeEffect(exploreNode.getActualX() + MathUtils.random(-0.5f * Node.radius, 0.5f * Node.radius),
                                exploreNode.getActualY() + MathUtils.random(-0.5f * Node.radius, 0.5f * Node.radius),
                                i * 0.5f, 0.4f);
            }
        }

        if (isWin)
        {
            // Six fireworks at random x between 20% and 80% of display width and 95% of height,
            // stepped by 0.5 from 0 to 2.5.
            for (int i = 0; i < 6; i++)
            {
                RecycleRenderItemHelper.startFireWork(UIUtility.getDisplayWidth(MathUtils.random(0.2f, 0.8f)), UIUtility.getDisplayHeight(0.95f), R.array.altas1_particle, i * 0.5f);
            }
        }
        EventManager.instance.postEvent(EventType.WarEnd);
        data.showResultDialog(2000);
    }


    /**
     * Tile counts round up, e.g. a 1300x700 map gives ceil(1300/512)=3 columns and ceil(700/512)=2
     * rows.
     */
    private void createRandomTexture()
    {
        int tmpColumns = (int) Math.ceil(mapConfig.getWidth() / (float) gridSize);
        int tmpRows = (int) Math.ceil(mapConfig.getHeight() / (float) gridSize);
        if (tmpColumns != columns || tmpRows != rows)
        {
            columns = tmpColumns;
            rows = tmpRows;
        }
    }


    private void createGround()
    {
        int groundResId;
        int cornerLeftTopResId;
        int cornerLeftBottomResId;
        int cornerRightTopResId;
        int cornerRightBottomResId;

        // Normal mode uses the first ground, corner and road set; every other mode falls to the
        // alternative set.
        switch (mapConfig.getMode())
        {
            case Normal:
                groundResId = R.drawable.allibk;
                cornerLeftTopResId = R.array.altas12_lefttop;
                cornerLeftBottomResId = R.array.altas12_leftbottom;
                cornerRightTopResId = R.array.altas12_righttop;
                cornerRightBottomResId = R.array.altas12_rightbottom;
                roadResId = R.drawable.road;
                break;
            default:
                groundResId = R.drawable.allibk2;
                cornerLeftTopResId = R.array.altas12_lefttop1;
                cornerLeftBottomResId = R.array.altas12_leftbottom1;
                cornerRightTopResId = R.array.altas12_righttop1;
                cornerRightBottomResId = R.array.altas12_rightbottom1;
                roadResId = R.drawable.road2;
                break;
        }

        // triangles
        groundBuffer.setTexId(groundResId);
        // Each tile is two triangles of three vertices with x, y, u, v, which is 24 floats; the
        // 3x2 grid above needs 144.
        float[] data = new float[rows * columns * 24];
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                int index = r * columns + c;
                float left = c * gridSize;
                float top = r * gridSize;
                float right = left + gridSize;
                float bottom = top + gridSize;
                // Texture coordinates run 0 to 1 across each tile, so the ground texture repeats
                // once per 512-unit tile.
                float[] quad =
                        {
                                left, top, 0, 0,
                                left, bottom, 0, 1,
                                right, top, 1, 0,

                                left, bottom, 0, 1,
                                right, bottom, 1, 1,
                                right, top, 1, 0
                        };
                System.arraycopy(quad, 0, data, index * 24, 24);
            }
        }
        // The trailing 4 matches the four floats each vertex takes; the data is uploaded once as
        // static.
        groundBuffer.FillBufferData(IOUtility.createFloatArray(data), GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW, 4);

        // corner
        float width = mapConfig.getWidth();
        float height = mapConfig.getHeight();
        // Corner sprites scale with the display height against a 400-pixel base, e.g. a 800-pixel
        // tall display gives scale 2.
        float scale = UIUtility.getDisplayHeight() / 400f;
        rightBottomCorner = createCorner(cornerRightBottomResId, scale);
        rightBottomCorner.setRightBottom(width, height);

        rightTopCorner = createCorner(cornerRightTopResId, scale);
        rightTopCorner.setRight(width);
        rightTopCorner.setTop(0);

        leftBottomCorner = createCorner(cornerLeftBottomResId, scale);
        leftBottomCorner.setLeft(0);
        leftBottomCorner.setBottom(height);

        leftTopCorner = createCorner(cornerLeftTopResId, scale);
        leftTopCorner.setLeftTop(0, 0);
    }

    private static Sprite2D createCorner(int resId, float scale)
    {
        Sprite2D corner = new Sprite2D();
        corner.setTexId(resId);
        corner.setSizeByPixelScale(scale);
        return corner;
    }


    /**
     * A null array leaves the previous nodes in place. An SC node becomes selfHome and a TC node
     * targetHome; if either type repeats, the last one wins.
     */
    private void createNodes(LogicNode[] nodesData)
    {
        if (nodesData == null)
            return;

        nodes = new Node[nodesData.length];
        for (int index = 0; index < nodes.length; index++)
        {
            Node node;
            LogicNode nodeData = nodesData[index];
            switch (nodeData.getType())
            {
                case SC:
                    node = selfHome = new HomeNode(this, nodeData);
                    break;

                case TC:
                    node = targetHome = new HomeNode(this, nodeData);
                    break;

                default:
                    node = new NormalNode(this, nodeData);
                    break;
            }
            nodes[index] = node;
        }
    }

    /**
     * A null array keeps the previous connections; each new Connection gets the road texture
     * chosen in createGround.
     */
    private void createConnections(LogicConnection[] connectionsData)
    {
        if (connectionsData == null)
            return;

        connections = new Connection[connectionsData.length];
        for (int i = 0; i < connectionsData.length; i++)
        {
            Connection connection = new Connection(this, connectionsData[i], roadResId);
            connections[i] = connection;
        }
    }
}
