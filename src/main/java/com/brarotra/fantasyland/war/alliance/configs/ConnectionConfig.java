/*
 * Describes an edge between two map nodes: its distance, the nodes at each end, and an optional
 * Bezier curve stored as flat x, y pairs. initiate resolves the end node ids against the given
 * array, and the id queries below rely on left and right being set by it. The remaining methods
 * derive action points from the distance and rescale or mirror the curve in place.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.math.MathUtils;

import org.json.JSONObject;

public class ConnectionConfig
{
    public float distance;
    public int actionPoints;
    public NodeConfig left;
    public NodeConfig right;
    public float[] bezier;

    /**
     * Holds the distance as loaded from "d", alongside the public distance field.
     */
    float originalDistance;

    public void initiate(JSONObject jo, NodeConfig[] nodes)
    {
        distance = originalDistance = (float)jo.optDouble("d");

        int lefeId = jo.optInt("lid");
        int rightId = jo.optInt("rid");
        // An id not found in nodes leaves that end null.
        left = getNode(nodes, lefeId);
        right = getNode(nodes, rightId);

        bezier = ServerUtility.loadFloats(jo.optJSONArray("b"));
    }

    /**
     * Truncates distance / unitDistance and raises the result to at least 1: 250 over 100 gives 2,
     * and 50 over 100 gives 0, which becomes 1.
     */
    public void calActionPoints(float unitDistance)
    {
        actionPoints = (int) (distance / unitDistance);
        if(actionPoints < 1)
            actionPoints = 1;
    }

    /**
     * Scales, then offsets, each x, y pair in place: with scale 2 and offsets 10 and 5, the point
     * (3, 4) becomes (16, 13). An odd trailing value is left unchanged.
     */
    public void adjustBezier(float scale, float offsetX, float offsetY)
    {
        if(bezier != null)
        {
            int total = bezier.length / 2;
            for(int i = 0; i < total; ++i)
            {
                bezier[i * 2] = bezier[i * 2] * scale + offsetX;
                bezier[i * 2 + 1] = bezier[i * 2 + 1] * scale + offsetY;
            }
        }

    }

    /**
     * Mirrors every x about worldWidth, so 100 becomes 540 for a width of 640; y values are
     * untouched.
     */
    public void revert(int worldWidth)
    {
        if(bezier != null)
        {
            int total = bezier.length / 2;
            for(int i = 0; i < total; ++i)
                bezier[i * 2] = worldWidth - bezier[i * 2];
        }
    }

    public boolean isConnected(int nodeId0, int nodeId1)
    {
        return isSameDirection(nodeId0, nodeId1) || isOppositeDirection(nodeId0, nodeId1);
    }

    /**
     * Direction matters here, and only left-to-right matches; isConnected accepts either order.
     */
    public boolean isSameDirection(int nodeId0, int nodeId1)
    {
        return nodeId0 == left.id && nodeId1 == right.id;
    }

    public boolean isOppositeDirection(int nodeId0, int nodeId1)
    {
        return nodeId0 == right.id && nodeId1 == left.id;
    }

    /**
     * Returns the opposite end from the given node, or null if the node is neither end.
     */
    public NodeConfig getConnectedNode(int nodeId)
    {
        return left.id == nodeId ? right : (right.id == nodeId ? left : null);
    }

    public int getLeftNodeId()
    {
        return left.id;
    }

    public int getRightNodeId()
    {
        return right.id;
    }

    /**
     * Squared straight-line distance between the two node positions, independent of distance and
     * of the curve.
     */
    public float getLengthSqr()
    {
        return MathUtils.lengthSquare(left.x - right.x, left.y - right.y);
    }

    private NodeConfig getNode(NodeConfig[] nodes, int nodeId)
    {
        int length = nodes.length;
        for(int i = 0; i < length; ++i)
        {
            if(nodes[i].id == nodeId)
                return nodes[i];
        }
        return null;
    }
}
