/*
 * Plans a ship's route while the player drags across the alliance sea map. beginDrag records the
 * ship's node, or the two end nodes of the connection it sits on. Each dragMove stretches a head
 * line to the pointer, hit-tests nodes, and either asks MapPathFindHelper for a path from the
 * source node to the touched node or trims the path back when a planned node is touched again.
 * showPlanPath then colours each leg by how far the ship's action points reach and posts a
 * ConsumeActionPointsEvent when the cost changes, and clearPath resets the plan and posts zero.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.events.ConsumeActionPointsEvent;
import com.brarotra.fantasyland.ui.alliance.PlaceArrow;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MultiNodePathLine
{
    /**
     * Tail of the planned route. While it is null, dragMove starts the head line at the ship and
     * render marks the connection's end nodes.
     */
    private NodeConfig currentNode;
    /**
     * First node of the route: either the ship's own node or whichever connection end the player
     * touches first.
     */
    private NodeConfig sourceNode;
    /**
     * Set only when beginDrag finds the ship off any node, together with srcRightNode.
     */
    private NodeConfig srcLeftNode;
    private NodeConfig srcRightNode;
    private Connection sourceConnection;
    private MyShipUnit myShipUnit;
    /**
     * Node just acted on. isHitInNode ignores it until checkLockNode releases it, so holding the
     * pointer over one node does not add and remove it on every move.
     */
    private NodeConfig lockNode;
    private PathLine headLine = new PathLine();

    private AlliBattleSeaMap alliMap;
    private MapConfig mapConfig;
    private PlaceArrow tipArrow;
    private MapPathFindHelper pathHelper;

    /**
     * Last cost sent in a ConsumeActionPointsEvent. showPlanPath compares its new sum against it
     * so the event goes out only when the value differs.
     */
    private int actionPointCost;

    public MultiNodePathLine(AlliBattleSeaMap alliMap)
    {
        this.alliMap = alliMap;
        mapConfig = alliMap.getMapConfig();
        tipArrow = new PlaceArrow();
        // The arrow's geometry is given as fractions of SeaBuildingNode.radius, so it scales with
        // node size.
        tipArrow.initiate(R.array.altas12_arrow_yellow, 0, -0.6f * SeaBuildingNode.radius, 0, -0.4f * SeaBuildingNode.radius,
                SeaBuildingNode.radius * 0.5f);

        pathHelper = new MapPathFindHelper(this.alliMap.getMapConfig());
        actionPointCost = 0;
    }

    public void beginDrag(MyShipUnit myShipUnit)
    {
        headLine.setSourceXY(myShipUnit.getX(), myShipUnit.getY());
        headLine.setTargetXY(myShipUnit.getX(), myShipUnit.getY());
        this.myShipUnit = myShipUnit;
        if (myShipUnit.getNode() != null)
        {
            // Both fields point at the ship's node, so the route starts there and the drag begins
            // in the path-search branch.
            currentNode = sourceNode = myShipUnit.getNode().getConfig();
        }
        else
        {
            sourceConnection = myShipUnit.getConnection();
            srcLeftNode = sourceConnection.getLeftBuildingNode().getConfig();
            srcRightNode = sourceConnection.getRightBuildingNode().getConfig();
        }
    }

    public void dragMove(float worldX, float worldY)
    {
        if (currentNode == null)
        {
            headLine.setSourceXY(myShipUnit.getX(), myShipUnit.getY());
            headLine.setTargetXY(worldX, worldY);
        }
        else
        {
            headLine.setSourceXY(currentNode.x, currentNode.y);
            headLine.setTargetXY(worldX, worldY);
        }

        // Every plan path is hidden first, and showPlanPath re-shows only the legs of the current
        // path.
        hideAllPathLine();
        // Releasing the lock before hit-testing lets a node the pointer has clearly left be hit
        // again on this same move.
        checkLockNode(worldX, worldY);

        if (myShipUnit.isHover() && this.sourceNode == null)
        {
            // pick the first node from either end of the ship's connection.
            checkForFirstNode(worldX, worldY);
        }
        else
        {
            // Only the first node hit is handled, because the scan breaks after either branch.
            NodeConfig[] allNodes = mapConfig.getNodes();
            for (NodeConfig node : allNodes)
            {
                if (!isHitInNode(worldX, worldY, node))
                    continue;

                if (pathHelper.isNodeInPath(node.id))
                {
                    // back to previous node if node in hit list.
                    pathHelper.removeNode(node.id);
                    lockNode = node;
                    break;
                }

                if (currentNode != node)
                {
                    // node not same, deal with action point and create new hit path.
                    currentNode = node;
                    // This reads the helper's path as it stands before searchPath runs;
                    // showPlanPath later sums the new path itself.
                    actionPointCost = calculateNeededActionPoints();
                    pathHelper.searchPath(sourceNode.id, currentNode.id);
                    lockNode = node;
                }
                break;
            }

            // currentNode follows the tail of the path, so after a backtrack the head line starts
            // from the new last node. An empty path falls back to sourceNode.
            List<NodeConfig> pathList = pathHelper.getPathList();
            if (pathList.isEmpty())
                currentNode = sourceNode;
            else
                currentNode = pathList.get(pathList.size() - 1);
            if (pathList.isEmpty())
                currentNode = sourceNode;
        }

        showPlanPath();
    }

    /**
     * Sums connection costs between consecutive path nodes, e.g. A-B costing 2 and B-C costing 3
     * give 5. An empty or one-node path costs 0, and pairs with no connection config add nothing.
     */
    private int calculateNeededActionPoints()
    {
        List<NodeConfig> pathList = pathHelper.getPathList();
        int actionPointsCost = 0;
        if (pathList.isEmpty())
        {
            return actionPointsCost;
        }
        for (int i = 0; i < pathList.size() - 1; i++)
        {
            NodeConfig preNodeConfig = pathList.get(i);
            NodeConfig nextNodeConfig = pathList.get(i + 1);
            ConnectionConfig connection = mapConfig.getConnection(preNodeConfig.id, nextNodeConfig.id);
            if (connection != null)
                actionPointsCost += connection.actionPoints;
        }

        return actionPointsCost;
    }

    private void showPlanPath()
    {
        List<NodeConfig> pathList = pathHelper.getPathList();

        int currentTotalAP = myShipUnit.getData().getActionPoints();

        // A ship sitting on a connection must first finish it to reach sourceNode. That leg turns
        // red when the ship can't pay its cost, but the cost is not added to the running total
        // below.
        if (myShipUnit.getConnection() != null && sourceNode != null)
        {
            if (currentTotalAP < myShipUnit.getConnection().getConfig().actionPoints)
                myShipUnit.getConnection().setDrawMode(Connection.DrawMode.Red, 0, true);
            myShipUnit.getConnection().showPlanPath(true, sourceNode);
        }

        int currentActionPoints = 0;
        if (!pathList.isEmpty())
        {
            for (int i = 0; i < pathList.size() - 1; i++)
            {
                NodeConfig preNodeConfig = pathList.get(i);
                NodeConfig nextNodeConfig = pathList.get(i + 1);

                Connection connection = alliMap.getConnection(preNodeConfig.id, nextNodeConfig.id);
                if (connection != null)
                {
                    int AP = connection.getConfig().actionPoints;
                    currentActionPoints += AP;
                    Connection.DrawMode drawMode = Connection.DrawMode.Yellow;
                    int part = 0;
                    boolean leftToRight = true;
                    // With 4 points and legs costing 3, 2, 2: the first sum 3 stays yellow; the
                    // second sum 5 exceeds 4 while 3 does not, so it is YellowRed with part 1; the
                    // third sum 7 is Red.
                    if (currentTotalAP < currentActionPoints)
                    {
                        if (currentTotalAP >= currentActionPoints - AP)
                        {
                            drawMode = Connection.DrawMode.YellowRed;
                            part = currentActionPoints - currentTotalAP;
                            // The colour split starts from the end the ship enters, so the
                            // direction depends on whether preNodeConfig is the connection's left
                            // node.
                            leftToRight = connection.getConfig().getLeftNodeId() == preNodeConfig.id ? true : false;
                        }
                        else
                            drawMode = Connection.DrawMode.Red;
                    }
                    connection.setDrawMode(drawMode, part, leftToRight);
                    connection.showPlanPath(true, null);
                }
            }
        }

        // Only this path's leg costs go into the posted value.
        if (currentActionPoints != actionPointCost)
        {
            actionPointCost = currentActionPoints;
            ConsumeActionPointsEvent event = new ConsumeActionPointsEvent(actionPointCost, true);
            EventManager.instance.postEvent(event);
        }
    }

    private void hideAllPathLine()
    {
        Connection[] connections = alliMap.getConnections();
        if (connections != null)
        {
            for (Connection connection : connections)
            {
                connection.hidePlanPath();
            }
        }
    }

    /**
     * When both end nodes are hit, the left one wins. If neither is hit, lockNode is set to the
     * still-null sourceNode.
     */
    private void checkForFirstNode(float worldX, float worldY)
    {
        if (srcLeftNode != null && isHitInNode(worldX, worldY, srcLeftNode))
        {
            sourceNode = srcLeftNode;
        }
        else if (srcRightNode != null && isHitInNode(worldX, worldY, srcRightNode))
        {
            sourceNode = srcRightNode;
        }
        lockNode = sourceNode;
    }

    /**
     * srcLeftNode, srcRightNode and the ship reference are left as they are; only the route, lock,
     * highlights and posted cost are reset.
     */
    public void clearPath()
    {
        currentNode = null;
        sourceNode = null;
        lockNode = null;
        pathHelper.clear();
        hideAllPathLine();
        actionPointCost = 0;
        ConsumeActionPointsEvent event = new ConsumeActionPointsEvent(0, true);
        EventManager.instance.postEvent(event);
    }

    /**
     * The hit area is a square of side HitDistance around the node. Nodes whose type cannot be
     * visited and the locked node never count as hits.
     */
    private boolean isHitInNode(float worldX, float worldY, NodeConfig node)
    {
        return SeaBuildingNodeHelper.isNodeAbleVisit(node.type) && node != lockNode && Math.abs(node.x - worldX) < SeaBuildingNode.HitDistance
                * 0.5f && Math.abs(node.y - worldY) < SeaBuildingNode.HitDistance * 0.5f;
    }

    /**
     * The lock is released only when the pointer is more than a full HitDistance away on both
     * axes, twice the hit half-width. The method returns true only when it released the lock.
     */
    private boolean checkLockNode(float x, float y)
    {
        boolean unlock = false;
        if (lockNode != null)
        {
            final float dx = Math.abs(lockNode.x - x);
            final float dy = Math.abs(lockNode.y - y);
            if (dx > SeaBuildingNode.HitDistance && dy > SeaBuildingNode.HitDistance)
            {
                lockNode = null;
                unlock = true;
            }
        }
        return unlock;
    }

    /**
     * Before a route node is known, arrows mark the connection's two end nodes. After that, they
     * mark each visitable neighbour of the tail, and the head line is drawn last.
     */
    public void render(GL10 gl, float elapsedTime)
    {
        if (currentNode == null)
        {
            if (srcLeftNode != null)
            {
                tipArrow.setPosition(srcLeftNode.x, srcLeftNode.y);
                tipArrow.render(gl, elapsedTime);
            }
            if (srcRightNode != null)
            {
                tipArrow.setPosition(srcRightNode.x, srcRightNode.y);
                tipArrow.render(gl, elapsedTime);
            }
        }
        else
        {
            List<NodeConfig> nextNodes = mapConfig.getConnectedNodes(currentNode.id);
            for (NodeConfig nextNode : nextNodes)
            {
                if (SeaBuildingNodeHelper.isNodeAbleVisit(nextNode.type))
                {
                    tipArrow.setPosition(nextNode.x, nextNode.y);
                    tipArrow.render(gl, elapsedTime);
                }
            }
        }

        headLine.render(gl, elapsedTime);
    }

    /**
     * For a ship on a connection whose chosen end node is missing from the helper's path, a new
     * list puts sourceNode first, then the path, with repeats removed. Otherwise the helper's list
     * is returned as it is.
     */
    public List<NodeConfig> getPathList()
    {
        List<NodeConfig> pathList = pathHelper.getPathList();
        if (myShipUnit.isHover() && sourceNode != null && ! pathList.contains(sourceNode))
        {
            pathList = new ArrayList<NodeConfig>();
            pathList.add(sourceNode);
            pathList.addAll(pathHelper.getPathList());
            pathHelper.removeRepeatNode(pathList);
        }
        return pathList;
    }
}
