/*
 * Extends the shared ship unit with what only the player's own ship needs: an arrow marker, an
 * off-screen hint, and a path line that the player drags across nodes to issue march orders. A
 * drag runs beginDrag, then any number of dragMove calls, then endDrag, which turns the collected
 * nodes into a march request to AlliBattleManager and clears the line. Marching, occupying and
 * removal from the map all clear the pending target node, and removal also posts WarriorDeadAlive.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.Connection;
import com.brarotra.fantasyland.war.alliance.battlesea.MultiNodePathLine;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.font.AltasFont;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MyShipUnit extends ShipUnit {
    public static final AltasFont numberFont = new AltasFont(R.array.altas12_number, 15);

    private SeaBuildingNode nextNode;
    private MultiNodePathLine pathLine;
    private MyShipArrow shipArrow;

    private PlayerShipHint playerHint;

    public MyShipUnit(AlliBattleSeaMap seaMap) {
        super(seaMap);

        pathLine = new MultiNodePathLine(seaMap);
        playerHint = new PlayerShipHint(this);
    }

    @Override
    public void initiate(LogicUnit data) {
        super.initiate(data);
        // The arrow is created here, not in the constructor, so renderPlayerArrow and getShipArrow
        // need initiate to have been called first.
        shipArrow = new MyShipArrow(this);
    }

    @Override
    public void march(Connection connection, int position) {
        super.march(connection, position);
        clearTargets();
    }

    @Override
    public void occupy(SeaBuildingNode node) {
        super.occupy(node);
        clearTargets();

        // Reaching a node whose type SeaBuildingNodeHelper marks for a note UI posts a
        // ShowItemEvent carrying that node's id.
        if (SeaBuildingNodeHelper.isShowNoteUI(node.getConfig().type))
            EventManager.instance.postEvent(new ShowItemEvent(node.getId()));
    }

    public boolean isPlayerNotInScreen() {
        // The ship counts as on screen while its position lies within a margin of a quarter of its
        // width, by the camera's test, so the hint appears only once the ship is clearly off
        // screen.
        return !TwoDManipulator.camera.isInScreen(getX(), getY(), width / 4.0f);
    }

    public void renderPlayerScreenHint(GL10 gl, float elapsedTime)
    {
        if (isPlayerNotInScreen())
            playerHint.render(gl, elapsedTime);
    }

    public void renderPlayerArrow(GL10 gl, float elapsedTime) {
        if (isInViewRange) {
            // The arrow follows the ship, offset by half the ship's height on the y axis, and is
            // only drawn while the ship is in view range.
            shipArrow.getArrowSkeleton().setPosition(getX(), getY() - height * 0.5f);
            shipArrow.render(gl, elapsedTime);
        }
    }


    public void renderPathLine(GL10 gl, float elapsedTime) {
        pathLine.render(gl, elapsedTime);
    }

    private void clearTargets() {
        if (nextNode != null)
            nextNode = null;
    }

    /**
     * A drag may start only from the node the ship is defending, and only when that node is not in
     * a fight.
     */
    public boolean canDragFrom(int startNodeId) {
        return isDefending() && node != null && node.getId() == startNodeId && !node.isFighting();
    }

    @Override
    public void removeFromNodeAndConnection() {
        super.removeFromNodeAndConnection();
        clearTargets();
        EventManager.instance.postEvent(EventType.WarriorDeadAlive);
    }

    public void beginDrag() {
        pathLine.clearPath();
        pathLine.beginDrag(this);
    }

    public void dragMove(float x, float y) {
        pathLine.dragMove(x, y);
    }

    /**
     * A one-node path is sent as a single target, even if that node is the current one. For a
     * longer path, the current node is dropped first when defending: at node 5 with the path [5,
     * 8, 9], the march is sent as [8, 9]. The path is cleared in every case, including when it is
     * empty.
     */
    public void endDrag() {
        List<NodeConfig> pathList = pathLine.getPathList();
        if (!pathList.isEmpty()) {
            if (pathList.size() == 1)
                AlliBattleManager.instance.march(getArmyIndex(), pathList.get(0).id);
            else {
                if (isDefending() && pathList.get(0).id == getNode().getId())
                    pathList.remove(0);
                int[] pathNodes = new int[pathList.size()];
                for (int i = 0; i < pathNodes.length; i++)
                    pathNodes[i] = pathList.get(i).id;
                AlliBattleManager.instance.march(getArmyIndex(), pathNodes);
            }
        }

        pathLine.clearPath();
    }

    /**
     * A defending ship can target any node connected to its node, and a hovering ship can target
     * either end of its connection; any other state returns false.
     */
    public boolean isTargetNode(int nodeId) {
        if (isDefending()) {
            if (node != null) {
                for (SeaBuildingNode tempNode : node.getConnectedNodes()) {
                    if (tempNode.getId() == nodeId)
                        return true;
                }
            }
        } else if (isHover()) {
            if (connection != null) {
                ConnectionConfig config = connection.getConfig();
                return (config.left.id == nodeId || config.right.id == nodeId);
            }
        }

        return false;
    }

    public MyShipArrow getShipArrow() {
        return shipArrow;
    }

    public PlayerShipHint getShipHint() {
        return playerHint;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The hit box is the ship's width, centred on position.X, and runs from 0.5 heights below
        // position.Y to 1.2 heights above it; for a height of 100 and position.Y of 0, y must fall
        // strictly between -50 and 120.
        if (Math.abs(x - position.X) < 0.5f * width) {
            y -= position.Y;
            return y > -0.5f * height && y < 1.2f * height;
        }
        return false;
    }
}
