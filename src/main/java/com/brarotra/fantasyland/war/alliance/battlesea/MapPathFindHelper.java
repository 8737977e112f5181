/*
 * Builds and edits a multi-leg route of map nodes, which is kept in pathList between calls. The
 * constructor records every node whose type is not visitable, and each route query passes that
 * list to MapConfig.getShortestRoute so those nodes are avoided. searchPath extends the stored
 * route, while removeNode, clear and removeRepeatNode trim it. Both getPathList and searchPath
 * hand out the stored list itself, so callers see later edits.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapPathFindHelper
{
    private MapConfig mapConfig;
    private List<NodeConfig> pathList = new ArrayList<NodeConfig>();
    private List<Integer> noVisitAbleList = new ArrayList<Integer>();

    public MapPathFindHelper(MapConfig mapConfig)
    {
        this.mapConfig = mapConfig;
        List<NodeConfig> nodeList = Arrays.asList(mapConfig.getNodes());
        for (NodeConfig nodeConfig : nodeList)
        {
            if (!SeaBuildingNodeHelper.isNodeAbleVisit(nodeConfig.type))
                noVisitAbleList.add(nodeConfig.id);
        }
    }

    // 从pathList末尾的节点继续搜索到终点，走不通时回退一个节点再搜；pathList为空时从起点开始搜索
    public List<NodeConfig> searchPath(int startNodeID, int endNodeID)
    {
        List<NodeConfig> tempList;
        while (true)
        {
            // startNodeID is used only once the route is empty. If backing off empties the list,
            // the next pass restarts from startNodeID, and a fresh search that finds no route
            // leaves just the start node in the list.
            if (!pathList.isEmpty())
            {
                int lastNodeId = pathList.get(pathList.size() - 1).id;
                tempList = mapConfig.getShortestRoute(lastNodeId, endNodeID, noVisitAbleList);
                if (tempList.isEmpty())
                    pathList.remove(pathList.size() - 1);
                else
                {
                    for (NodeConfig nodeConfig : tempList)
                        pathList.add(nodeConfig);
                    break;
                }
            }
            else
            {
                tempList = mapConfig.getShortestRoute(startNodeID, endNodeID, noVisitAbleList);
                pathList.add(mapConfig.getNode(startNodeID));
                for (NodeConfig nodeConfig : tempList)
                    pathList.add(nodeConfig);
                break;
            }
        }
        // 移除掉A-B-C-A-B-C-D
        removeRepeatNode(pathList);
        return pathList;
    }

    // 移除掉A-B-C-A-B-C-D
    public void removeRepeatNode(List<NodeConfig> nodeList)
    {
        // Nodes are compared by reference, so only the very same NodeConfig instance counts as a
        // repeat. For each i, the first later copy at j ≥ i+2 makes slots i+1..j null before
        // compacting; e.g. A B C A B C D becomes A B C D.
        if (nodeList.size() < 3)
            return;
        CompactArray<NodeConfig> nodeArray = new CompactArray<NodeConfig>(nodeList.size());
        for (int i = 0; i < nodeList.size(); i++)
            nodeArray.add(nodeList.get(i));

        for (int i = 0; i < nodeArray.size(); i++)
        {
            for (int j = i + 2; j < nodeArray.size(); j++)
            { // 间隔为1，所以不处理
                if (nodeArray.get(i) == nodeArray.get(j))
                { // 相等的话，那i-j之间的就全部remove
                    for (int k = i + 1; k <= j; k++)
                    {
                        nodeArray.set(k, null);
                    }
                    nodeArray.compact();
                    break;
                }
            }
        }

        nodeArray.compact();
        nodeList.clear();
        for (int i = 0; i < nodeArray.size(); i++)
        {
            nodeList.add(nodeArray.get(i));
        }

    }

    public void removeNode(int nodeID)
    {
        // 找到节点之后把该节点及其之后的节点都remove掉
        // For example : 1 2 [3] 4 5 6 7 , from 3 to the end{34567} will be removed.
        int count = 0;
        // count equals the matched index, so the list is cut back to that many nodes; with no
        // matching id the route is left unchanged.
        for (int i = 0; i < pathList.size(); i++)
        {
            if (pathList.get(i).id == nodeID)
            {
                while (pathList.size() != count)
                {
                    pathList.remove(pathList.size() - 1);
                }
                return;
            }
            count++;
        }
    }

    public boolean isNodeInPath(int nodeID)
    {
        for (int i = 0; i < pathList.size(); i++)
            if (pathList.get(i).id == nodeID)
                return true;
        return false;
    }

    /**
     * Returns the live route list, so changes made through it alter this helper's route.
     */
    public List<NodeConfig> getPathList()
    {
        return pathList;
    }

    public void clear()
    {
        pathList.clear();
    }
}
