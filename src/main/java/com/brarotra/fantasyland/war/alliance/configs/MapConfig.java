/*
 * Loads alliance war map layouts from JSON stored in one file per map under the alli/ folder, with
 * a static cache of parsed objects keyed by map id, and builds MapConfig instances from them.
 * Building runs createMap → loadJo → loadConfig → initiate. initiate parses nodes and connections,
 * picks a mode from optional mode blocks, scales coordinates to the display, optionally mirrors
 * the map, and computes sea action points. Instances then answer graph queries: neighbour lookups,
 * hop-limited reachability, and a Dijkstra shortest route over a node-to-connection matrix built
 * on first use. speedRate is static, so speedUp on any instance changes the value seen by all of
 * them.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import android.util.SparseArray;

import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapConfig {

    public enum Mode {
        Normal,
        Resource,
        Sea
    }

    /**
     * With a 1600-pixel-wide display the factor is 2.0, so a node at x = 300 in the file is placed
     * at 600.
     */
    public static final float MapScale = UIUtility.getDisplayWidth() / 800f; // Map's width is always 800

    static final String folder = "alli/";

    public static int speedRate = 1;

    /**
     * A packed map id holds the sub id in its low 12 bits, the group id in the next 12 and the
     * group version in the 8 above. For id (3 << 24) | (5 << 12) | 7 = 50352135 the getters below
     * return version 3, group 5 and sub 7.
     */
    private static int subIdBits = 12;
    private static int groupIdBits = 12;
    private static int groupVersionBits = 8;

    private static int maxSubId = (1 << subIdBits) - 1;
    private static int maxGroupId = (1 << groupIdBits) - 1;
    private static int maxGroupVersion = (1 << groupVersionBits) - 1;

    public static int getGroupVersion(int id) {
        return (id >> (groupIdBits + subIdBits)) & maxGroupVersion;
    }

    public static int getGroupId(int id) {
        return (id >> subIdBits) & maxGroupId;
    }

    public static int getSubId(int id) {
        return id & maxSubId;
    }

    /**
     * Entries are added by saveMap, dropped by removeGroup and emptied by clearCache; the cache is
     * shared by every instance.
     */
    private static SparseArray<JSONObject> joCache = new SparseArray<JSONObject>();

    /**
     * Returns -1 when no map data can be loaded; a map whose JSON lacks "v" yields 0 from optInt.
     */
    public static int getMapVersion(int mapId) {
        JSONObject jo = loadJo(mapId);
        return jo == null ? -1 : jo.optInt("v");
    }

    /**
     * Returns null when the map file is missing or unparsable; revert is passed through to mirror
     * the map horizontally.
     */
    public static MapConfig createMap(int mapId, boolean revert) {
        JSONObject jo = loadJo(mapId);
        return jo == null ? null : loadConfig(jo, revert);
    }

    /**
     * Checks the cache first, then reads the raw bytes of the map file and decodes them with the
     * platform default charset; a JSON syntax error is printed and null is returned.
     */
    private static JSONObject loadJo(int mapId) {
        JSONObject jo = joCache.get(mapId);
        if (jo == null) {
            byte[] data = (byte[]) IOUtility.loadFromSDOrContext(getFileName(mapId), true);
            if (data != null) {
                try {
                    jo = new JSONObject(new String(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jo;
    }

    public static MapConfig loadConfig(JSONObject jo, boolean revert) {
        if (jo != null) {
            MapConfig config = new MapConfig();
            config.initiate(jo, revert);
            return config;
        }

        return null;
    }

    /**
     * The object goes into the cache before the write, so later loads of that id see it even if
     * writing throws. The id comes from the "id" key and is 0 when absent.
     */
    public static void saveMap(JSONObject jo) {
        if (jo == null) {
            return;
        }

        int id = jo.optInt("id");
        try {
            joCache.put(id, jo);
            IOUtility.saveToSDOrContext(jo.toString().getBytes(), getFileName(id), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCache() {
        joCache.clear();
    }

    /**
     * Deletes the stored file of each map listed for the group and evicts it from the cache; a
     * null id array does nothing.
     */
    public static void removeGroup(int groupId) {
        Integer[] groupMapsId = GroupMapConfig.getGroupMapsId(groupId);
        if (groupMapsId != null) {
            for (Integer id : groupMapsId) {
                IOUtility.deleteFileInSDOrContext(getFileName(id));
                joCache.remove(id);
            }
        }
    }

    /**
     * Map 42 is stored as alli/42.
     */
    static String getFileName(int id) {
        return folder + id;
    }

    /**
     * Orders nodes by ascending y. The resulting array order also fixes the rows and columns of
     * nodesMatrix and the indices used by getShortestRoute.
     */
    private static Comparator<NodeConfig> nodesComparator = new Comparator<NodeConfig>() {

        @Override
        public int compare(NodeConfig lhs, NodeConfig rhs) {
            return lhs.y - rhs.y;
        }
    };

    /**
     * Sorting uses the raw file coordinates, before initiate scales them; scaling by one positive
     * factor cannot reverse that order.
     */
    private static NodeConfig[] loadNodes(JSONArray ja) {
        NodeConfig[] nodes = new NodeConfig[ja.length()];
        for (int i = 0; i < nodes.length; ++i) {
            JSONObject jo = ja.optJSONObject(i);
            NodeConfig node = new NodeConfig();
            node.initiate(jo);
            nodes[i] = node;
        }

        Arrays.sort(nodes, nodesComparator);

        return nodes;
    }

    /**
     * Receives the already sorted nodes so each connection is initialised against them, which is
     * why initiate loads nodes before connections.
     */
    private static ConnectionConfig[] loadConnections(JSONArray ja, NodeConfig[] nodes) {
        ConnectionConfig[] connections = new ConnectionConfig[ja.length()];
        for (int i = 0; i < connections.length; ++i) {
            JSONObject jo = ja.optJSONObject(i);
            ConnectionConfig connection = new ConnectionConfig();
            connection.initiate(jo, nodes);
            connections[i] = connection;
        }

        return connections;
    }

    /**
     * Stays Normal unless initiate finds a resourceModeData or seaModeData block.
     */
    private Mode mode = Mode.Normal;

    private ResourceModeData resourceModeData;
    private SeaModeData seaModeData;
    private int id;
    private int version;
    private NodeConfig[] nodes;
    private ConnectionConfig[] connections;
    private int width;
    private int height;

    /**
     * Order matters here. Coordinates are scaled before mirroring, so revert uses the scaled
     * width, and sea action points are computed only after both adjustments. A missing width or
     * height falls back to the display size, which is then also multiplied by MapScale: a
     * 1600-wide display with no "width" key gives a width of 3200.
     */
    public void initiate(JSONObject jo, boolean revert) {
        id = jo.optInt("id");
        version = jo.optInt("v");
        nodes = loadNodes(jo.optJSONArray("n"));
        connections = loadConnections(jo.optJSONArray("c"), nodes);
        width = jo.optInt("width", UIUtility.getDisplayWidth());
        height = jo.optInt("height", UIUtility.getDisplayHeight());

        // If both blocks are present, resourceModeData wins and the sea block is ignored.
        if (jo.has("resourceModeData")) {
            resourceModeData = new ResourceModeData();
            resourceModeData.initiate(jo.optJSONObject("resourceModeData"));
            mode = Mode.Resource;
        } else if (jo.has("seaModeData")) {
            seaModeData = new SeaModeData();
            seaModeData.initiate(jo.optJSONObject("seaModeData"));
            mode = Mode.Sea;
        } else {
            mode = Mode.Normal;
        }

        // Dynamic screen
        for (NodeConfig node : nodes) {
            node.x = (int) (node.x * MapScale);
            node.y = (int) (node.y * MapScale);
        }

        for (ConnectionConfig connection : connections) {
            connection.adjustBezier(MapScale, 0, 0);
        }

        width = (int) (width * MapScale);
        height = (int) (height * MapScale);

        // Reverse
        if (revert) {
            for (NodeConfig node : nodes) {
                node.revert(width);
            }

            for (ConnectionConfig connection : connections) {
                connection.revert(width);
            }
        }

        // seaModeData is non-null here because Sea mode is set only together with it.
        if (mode.equals(Mode.Sea)) {
            for (ConnectionConfig connection : connections) {
                connection.calActionPoints(seaModeData.actionPointUnit);
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return getGroupId(id);
    }

    public int getGroupVersion() {
        return getGroupVersion(id);
    }

    public int getSubId() {
        return getSubId(id);
    }

    public int getVersion() {
        return version;
    }

    public NodeConfig[] getNodes() {
        return nodes;
    }

    public ConnectionConfig[] getConnections() {
        return connections;
    }

    /**
     * Returns the first connection linking the two ids, or null when none does.
     */
    public ConnectionConfig getConnection(int nodeId0, int nodeId1) {
        for (ConnectionConfig connection : connections) {
            if (connection.isConnected(nodeId0, nodeId1)) {
                return connection;
            }
        }

        return null;
    }

    /**
     * Non-positive speeds are ignored. Each distance is recomputed from originalDistance, so calls
     * do not compound: speed 3 on an original 120 gives 40, and a later speed 1 restores 120.
     */
    public void speedUp(int speed) {
        if (speed > 0) {
            speedRate = speed;
        } else {
            return;
        }

        for (ConnectionConfig connection : connections) {
            connection.distance = connection.originalDistance / speed;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the first SC node, or null if there is none; after a reverted load this is the node
     * that was TC in the file.
     */
    public NodeConfig getSelfHomeNode() {
        for (NodeConfig node : nodes) {
            if (node.isSelfHome()) {
                return node;
            }
        }

        return null;
    }

    public NodeConfig getTargetHomeNode() {
        for (NodeConfig node : nodes) {
            if (node.isTargetHome()) {
                return node;
            }
        }

        return null;
    }

    /**
     * Asks every connection for the node on its other side; connections that return null for this
     * id are skipped.
     */
    public List<NodeConfig> getConnectedNodes(int nodeId) {
        List<NodeConfig> connectedNodes = new ArrayList<NodeConfig>();
        NodeConfig connectedNode;
        for (ConnectionConfig connection : connections) {
            connectedNode = connection.getConnectedNode(nodeId);
            if (connectedNode != null) {
                connectedNodes.add(connectedNode);
            }
        }
        return connectedNodes;
    }

    /**
     * Collects nodes within two hops of the node, excluding the start node and any target camp.
     */
    public NodeConfig[] getTransferTargetsNodes(int nodeId) {
        Collection<NodeConfig> nodes = getConnectedNodes(nodeId, 2);
        List<NodeConfig> targetList = new ArrayList<NodeConfig>();
        for (NodeConfig node : nodes) {
            if (!node.isTargetHome()) {
                targetList.add(node);
            }
        }

        NodeConfig[] targets = new NodeConfig[targetList.size()];
        targetList.toArray(targets);
        return targets;
    }

    /**
     * Expands breadth first, one ring per iteration, adding only nodes not already collected, and
     * finally drops the start node. On a chain A-B-C-D, distance 2 from A gives {B, C}; a distance
     * of 0 or less gives an empty set.
     */
    public Set<NodeConfig> getConnectedNodes(int nodeId, int distance) {
        Set<NodeConfig> connectedNodes = new HashSet<NodeConfig>();
        if (distance <= 0) {
            return connectedNodes;
        }

        NodeConfig startNode = getNode(nodeId);
        connectedNodes.add(startNode);
        Set<NodeConfig> addedNodes = new HashSet<NodeConfig>();
        addedNodes.add(startNode);
        for (int i = 0; i < distance; ++i) {
            // The frontier is the set of nodes added in the previous ring; once it is empty, later
            // iterations add nothing.
            Set<NodeConfig> nodes = MapConfig.this.getConnectedNodes(addedNodes);
            addedNodes.clear();
            for (NodeConfig node : nodes) {
                if (!connectedNodes.contains(node)) {
                    addedNodes.add(node);
                }
            }

            connectedNodes.addAll(addedNodes);
        }

        connectedNodes.remove(startNode);
        return connectedNodes;
    }

    /**
     * Connections touching an avoided node cost Integer.MAX_VALUE, about 2.1e9 as a float. That is
     * still below the Float.MAX_VALUE used for missing links, so routes through avoided nodes stay
     * possible but are heavily penalised.
     */
    private float getDistance(ConnectionConfig conConfig, List<Integer> noVisitAbleNodes) {
        if (noVisitAbleNodes != null) {
            for (int i = 0; i < noVisitAbleNodes.size(); i++) {
                if (conConfig.left.id == noVisitAbleNodes.get(i) || conConfig.right.id == noVisitAbleNodes.get(i)) {
                    return Integer.MAX_VALUE; // Set a large number for not visitable nodes
                }
            }
        }

        return conConfig.distance;
    }

    /**
     * Get the shortest route between two nodes, avoiding the given nodes where possible.
     */
    public List<NodeConfig> getShortestRoute(int fromNodeId, int toNodeId, List<Integer> noVisitAbleNodes) {
        // Build nodes matrix the first time used
        if (nodesMatrix == null) {
            // The matrix stores only connection indices, so it stays valid after speedUp;
            // distances are read fresh from the connections on each call.
            buildNodeMatrix();
        }

        // Dijkstra Algorithm
        int fromIndex = getNodeIndex(fromNodeId);
        int toIndex = getNodeIndex(toNodeId);

        // Returns null if either id is not on this map.
        if (fromIndex == -1 || toIndex == -1) {
            return null;
        }

        int nodesCount = nodes.length;

        // processedNodes records the order in which nodes are settled; path[i] holds the
        // predecessor index of node i on its best known route.
        int[] processedNodes = new int[nodesCount];
        int[] path = new int[nodesCount];
        boolean[] processed = new boolean[nodesCount];

        processedNodes[0] = fromIndex;
        processed[fromIndex] = true;

        // Float.MAX_VALUE marks nodes with no known route yet.
        final float noConDis = Float.MAX_VALUE;
        float[] dis = new float[nodesCount];

        int i, index;
        // Seeds distances with the direct links from the start; unlinked nodes get no predecessor.
        for (i = 0; i < nodesCount; ++i) {
            if (i == fromIndex) {
                dis[i] = 0;
                path[i] = fromIndex;
            } else {
                index = nodesMatrix[fromIndex * nodesCount + i];
                if (index >= 0) {
                    ConnectionConfig conConfig = connections[index];
                    dis[i] = getDistance(conConfig, noVisitAbleNodes);
                    path[i] = fromIndex;
                } else {
                    dis[i] = noConDis;
                    path[i] = -1;
                }
            }
        }

        int curIndex, j;
        float min, curDis;
        // Each pass settles the closest unsettled node. The loop stops early when the remaining
        // nodes are unreachable, or when the target is settled, since its distance is then final.
        for (i = 1; i < nodesCount; ++i) {
            min = noConDis;
            curIndex = -1;
            for (j = 0; j < nodesCount; ++j) {
                if (!processed[j] && dis[j] < min) {
                    curIndex = j;
                    min = dis[j];
                }
            }

            if (curIndex < 0) {
                break;
            }

            processedNodes[i] = curIndex;
            processed[curIndex] = true;
            if (curIndex == toIndex) {
                break;
            }

            // Relaxes the links that leave the newly settled node.
            for (j = 0; j < nodesCount; ++j) {
                index = nodesMatrix[curIndex * nodesCount + j];
                if (!processed[j] && index >= 0) {
                    ConnectionConfig conConfig = connections[index];
                    curDis = min + getDistance(conConfig, noVisitAbleNodes);
                    if (dis[j] > curDis) {
                        dis[j] = curDis;
                        path[j] = curIndex;
                    }
                }
            }
        }

        // The target was never reached.
        if (dis[toIndex] == noConDis) {
            return null;
        }

        // Walks predecessors back from the target, prepending each one. The route therefore runs
        // from the first step after the start to the target and never contains the start node;
        // when the two ids are equal it holds only that node.
        index = toIndex;
        LinkedList<NodeConfig> route = new LinkedList<NodeConfig>();
        route.add(nodes[index]);
        while (true) {
            index = path[index];
            if (index == fromIndex) {
                break;
            }

            route.addFirst(nodes[index]);
        }

        return route;
    }

    /**
     * Returns the union of the neighbours of all start nodes, which can include start nodes
     * themselves; the caller filters those out.
     */
    private Set<NodeConfig> getConnectedNodes(Set<NodeConfig> startNodes) {
        Set<NodeConfig> connectedNodes = new HashSet<NodeConfig>();
        if (startNodes.isEmpty()) {
            return connectedNodes;
        }

        NodeConfig connectedNode;
        for (ConnectionConfig connection : connections) {
            for (NodeConfig startNode : startNodes) {
                connectedNode = connection.getConnectedNode(startNode.id);
                if (connectedNode != null) {
                    connectedNodes.add(connectedNode);
                }
            }
        }

        return connectedNodes;
    }

    /**
     * Linear scan; returns null for an unknown id.
     */
    public NodeConfig getNode(int nodeId) {
        for (NodeConfig node : nodes) {
            if (node.id == nodeId) {
                return node;
            }
        }

        return null;
    }

    /**
     * Index into the y-sorted nodes array, or -1 if the id is absent.
     */
    public int getNodeIndex(int nodeId) {
        for (int i = 0; i < nodes.length; ++i) {
            if (nodes[i].id == nodeId) {
                return i;
            }
        }

        return -1;
    }

    public List<NodeConfig> getNodes(NodeConfig.Type type) {
        List<NodeConfig> list = new ArrayList<NodeConfig>();
        for (NodeConfig node : nodes) {
            if (node.type.equals(type)) {
                list.add(node);
            }
        }

        return list;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isResourceMode() {
        return Mode.Resource.equals(mode);
    }

    public ResourceModeData getResourceModeData() {
        return resourceModeData;
    }

    public SeaModeData getSeaModeData() {
        return seaModeData;
    }

    /**
     * Row-major nodesCount × nodesCount table. The entry at i * nodesCount + j is the index in
     * connections of the first connection joining nodes i and j, or -1, including on the diagonal;
     * with 3 nodes, the pair (1, 2) sits at entry 5. Building it costs nodes² × connections
     * checks, once per instance.
     */
    private int[] nodesMatrix;
    private void buildNodeMatrix() {
        int nodesCount = nodes.length;
        int conCount = connections.length;
        nodesMatrix = new int[nodesCount * nodesCount];
        int index;
        for (int i = 0; i < nodesCount; ++i) {
            for (int j = 0; j < nodesCount; ++j) {
                index = i * nodesCount + j;
                ConnectionConfig connection;
                boolean found = false;
                if (i != j) {
                    int nodeId0 = nodes[i].id;
                    int nodeId1 = nodes[j].id;
                    for (int k = 0; k < conCount; ++k) {
                        connection = connections[k];
                        if (connection.isConnected(nodeId0, nodeId1)) {
                            nodesMatrix[index] = k;
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    nodesMatrix[index] = -1;
                }
            }
        }
    }
}
