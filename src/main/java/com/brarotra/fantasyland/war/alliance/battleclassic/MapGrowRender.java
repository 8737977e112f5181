/*
 * Animates growth spreading through a graph of map nodes and connections, from the player's home
 * to the target home, or backwards when reverted. start wraps each Node and Connection in an inner
 * MyNode or MyConnection, links each connection to its two endpoint wrappers and begins travel at
 * the start node. A node that starts travelling runs its effect and queues each of its connections
 * that is not yet grown or queued into travellings. render advances the queued connections, and
 * each finished one starts travel at its far node, except at the target home. Once nothing is
 * travelling, onFinished runs.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class MapGrowRender
{
    private ArrayList<MyConnection> travellings = new ArrayList<MyConnection>();
    private ArrayList<Node> showingNodes = new ArrayList<Node>();
    private Connection[] connections;
    private HomeNode selfHome;
    private HomeNode targetHome;
    private boolean revert;
    
    private Runnable onFinished;
    
    public void start(HomeNode self, HomeNode target, Node[] nodes, Connection[] cn, boolean rev, Runnable fn)
    {
        selfHome = self;
        targetHome = target;
        connections = cn;
        revert = rev;
        onFinished = fn;
        
        // Speed is negated when reverted, so every connection is prepared to grow the other way.
        float speed = 1.5f;
        for (Connection connection : connections)
            connection.prepareGrow(revert ? -speed : speed);
        
        MyNode start = null;
        MyNode[] myNodes = new MyNode[nodes.length];
        for (int i = 0; i < nodes.length; ++i)
        {
            Node node = nodes[i];
            myNodes[i] = new MyNode(node);
            // Nodes must include one with the start home's id, otherwise start stays null when
            // travel begins.
            if (node.getId() == getStartNode().getId())
                start = myNodes[i];
        }
        
        MyConnection[] myConnections = new MyConnection[cn.length];
        for (int i = 0; i < cn.length; ++i)
        {
            MyConnection myConnection = new MyConnection(cn[i]);
            // getMyNode returns null for an unknown id and setNode0/setNode1 then dereference it,
            // so both endpoint ids of every connection must be among nodes.
            myConnection.setNode0(getMyNode(myNodes, myConnection.connection.getConfig().getLeftNodeId()));
            myConnection.setNode1(getMyNode(myNodes, myConnection.connection.getConfig().getRightNodeId()));
            myConnections[i] = myConnection;
        }
        
        travellings.clear();
        showingNodes.clear();
        // Reverted, every node begins shown and leaves the list as its fade ends; forward, the
        // list starts empty and nodes join as they are reached.
        if (revert)
        {
            for (MyNode node : myNodes)
                showingNodes.add(node.node);
        }
            
        start.startTravel();;
    }
    
    MyNode getMyNode(MyNode[] myNodes, int nodeId)
    {
        for (MyNode node : myNodes)
            if (node.node.getId() == nodeId)
                return node;
        return null;
    }
    
    public void render(GL10 gl, float dt)
    {
        int i = 0;
        // An index loop is used because finished entries are removed mid-iteration; i advances
        // only when nothing was removed.
        while (i < travellings.size())
        {
            MyConnection travelling = travellings.get(i);
            travelling.update(dt);
            if (travelling.travelled)
            {
                MyNode target = travelling.getTargetNode();
                // Growth never continues past the target home, and it is not added to showingNodes
                // here.
                if (target.node != getTargetNode())
                    target.startTravel();
                // startTravel just appended any new connections to the end of the list, so they
                // are updated later in this same loop and pass.
                travellings.remove(i);
            }
            else
            {
                ++i;
            }
        }
        
        for (Connection connection : connections)
            connection.growRender();
        
        for (Node node : showingNodes)
            node.render(gl, dt);
        
        if (travellings.isEmpty() && onFinished != null)
            onFinished.run();
    }
    
    private Node getStartNode()
    {
        return revert ? targetHome : selfHome;
    }
    
    private Node getTargetNode()
    {
        return revert ? selfHome : targetHome;
    }
    
    private class MyNode
    {
        Node node;
        boolean travelled;
        Set<MyConnection> connections = new HashSet<MyConnection>();
        
        MyNode(Node n)
        {
            node = n;
        }
        
        void startTravel()
        {
            // The flag makes a node reached by several connections fire only once.
            if (travelled)
                return;
            
            travelled = true;
            if (revert)
            {
                node.startFadingAction(new Callback()
                {
                    public void excute(UI ui)
                    {
                        node.setGray(1.0f);
                        showingNodes.remove(node);
                    }
                });
            }
            else
            {
                node.startShakeAction(null);
                showingNodes.add(node);
            }
                
            for (MyConnection connection : connections)
            {
                // The connection a node was reached by already has travelled set, so it is skipped
                // and not queued again.
                if (connection.travelled || travellings.contains(connection))
                    continue;
                
                connection.startTravel(this);
            }
        }
    }
    
    private class MyConnection
    {
        Connection connection;
        boolean travelled;
        MyNode node0;
        MyNode node1;
        boolean direction;
        
        MyConnection(Connection cn)
        {
            connection = cn;
        }
        
        void setNode0(MyNode node)
        {
            node0 = node;
            node0.connections.add(this);
        }
        
        void setNode1(MyNode node)
        {
            node1 = node;
            node1.connections.add(this);
        }
        
        void startTravel(MyNode startNode)
        {
            // direction is true when growth runs node0 to node1; forward from node0 passes true to
            // setDirection, reverted from node0 passes false.
            direction = startNode == node0;
            connection.setDirection(revert ^ direction);
            travellings.add(this);
        }
        
        void update(float dt)
        {
            if (connection.grow(dt))
                travelled = true;
        }
        
        MyNode getTargetNode()
        {
            return direction ? node1 : node0;
        }
    }
}
