/*
 * The player's own army unit on the battle map, extending ArmyUnit with drag-to-march controls and
 * next-target hints. occupy stores the nodes connected to the occupied one, dropping a target home
 * in PVP, and renderPathLine draws a tip arrow over each visitable one. A drag runs beginDrag,
 * then setDragTarget with a node or a free point, then endDrag, which asks AlliBattleManager to
 * march to the chosen node. march, occupy and remove all clear the targets, and textures are
 * yellow for data index 0 and orange for any other index.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.events.TransferEvent;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.alliance.PlaceArrow;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleColorAction;
import com.brarotra.framework.ui.actions.RepeatAction;

import javax.microedition.khronos.opengles.GL10;

public class MyArmyUnit extends ArmyUnit
{
    /**
     * Shared by all instances to draw the timer digits.
     */
    public static final AltasFont numberFont = new AltasFont(R.array.altas12_number, 15);
    
    private PathLine pathLine = new PathLine();
    private Second2DUI targetTimeUI = new Second2DUI();
    private Node[] targetNodes;
    private SpriteUI unitShadow;
    private PlaceArrow tipArrow;
    private Node nextNode;
    
    private static void bindAlphaAction(SpriteUI ui)
    {
        MultipleColorAction moveAction = new MultipleColorAction();
        // Three key values with two 0.6 durations between them, wrapped in a RepeatAction with
        // count -1.
        moveAction.initiate(new float[]{0.8f, 0.2f, 0.8f}, new float[]{0.6f, 0.6f});
        RepeatAction rp = new RepeatAction();
        rp.initiate(moveAction, -1);
        ui.setAction(rp);
        ui.startAction();
    }
    
    public MyArmyUnit(AlliBattleMap map)
    {
        super(map);
        
        float scale = 1.5f;
        unitShadow = new SpriteUI();
        // The shadow is 1.5 times UnitSize wide.
        unitShadow.initiateByWidth(R.array.altas12_yellow_arrow2, UnitSize * scale);
        bindAlphaAction(unitShadow);
    }
    
    @Override
    public void initiate(LogicUnit data)
    {
        super.initiate(data);
        
        // The shadow's texture is reselected by index, and it takes the name sprite's place under
        // the unit sprite.
        unitShadow.setTexId(getArrowShowResId());
        unitSprite.removeChild(nameSprite);
        unitSprite.addChild(unitShadow);
        
        // Digit size follows the node radius; a radius of 100 gives digits 20 wide, 24 high and 20
        // apart.
        int strWidth = (int)(Node.radius * 0.2f);
        int strHeight = (int)(Node.radius * 0.24f);
        int wordInterval = strWidth;
        targetTimeUI.initiate(numberFont.getTextBuilder(), strWidth, strHeight, wordInterval, ':');
        targetTimeUI.setColor(1.0f, 1.0f, 0, 1.0f);
        targetTimeUI.setRotateWithParent(false);
    }
    
    @Override
    protected void initArrowSprite()
    {
        int texResId = 0;
        switch (data.getIndex())
        {
        case 0:
            texResId = R.array.altas12_yellow_arrow;
            break;
        default:
            texResId = R.array.altas12_orange_arrow;
            break;
        }
        unitSprite.initiateByWidth(texResId, UnitSize * scale);
        unitSprite .setPosition(ArrowOffsetSize * scale, 0);
    }
    
    //////////////
    // Actions
    //////////////
    
    @Override
    public void march(Connection connection, int joinTime)
    {
        super.march(connection, joinTime);
        
        clearTargets();
        // The timer becomes a child again so it moves with the marching unit.
        addChild(targetTimeUI);
    }
    
    @Override
    public void occupy(Node targetNode)
    {
        super.occupy(targetNode);
        
        clearTargets();
        targetNodes = targetNode.getConnectedNodes();
        
        // delete target home
        if (AlliBattleManager.instance.getPlan().isPVP() && targetNodes != null)
        {
            for (int i = 0; i < targetNodes.length; ++i)
            {
                if (targetNodes[i].getConfig().isTargetHome())
                {
                    Node[] newNodes = new Node[targetNodes.length - 1];
                    System.arraycopy(targetNodes, 0, newNodes, 0, i);
                    System.arraycopy(targetNodes, i + 1, newNodes, i, targetNodes.length - 1 - i);
                    targetNodes = newNodes;
                    break;
                }
            }
        }
        
        // Created once, sized by the height of the first occupied node; later occupies reuse it.
        if (tipArrow == null)
        {
            tipArrow = new PlaceArrow();
            tipArrow.initiate(R.array.altas12_arrow_yellow, 0, -0.6f * targetNode.getHeight(), 0, 0.4f * -targetNode.getHeight(), Node.radius * 0.5f);
        }
        
        tipArrow.startAction();
    }
    
    ///////////////////
    // render
    ///////////////////

    @Override
    public void render(GL10 gl, float dt)
    {
        super.render(gl, dt);
        
        // The timer is placed below the sprite each frame and shows the remaining time truncated
        // to an int.
        targetTimeUI.setPosition(0, unitSprite.getHeight() * -0.8f);
        targetTimeUI.setTimeLeft((int)getTimeLeft());
    }
    
    public void renderPathLine(GL10 gl, float dt)
    {
        pathLine.render(gl, dt);
        // nextNode is set only during a drag, when beginDrag has detached the timer, so it must be
        // drawn here.
        if (nextNode != null)
            targetTimeUI.render(gl, dt);
        
        // No arrows without targets or while the Transfer buff is active.
        if (targetNodes == null || hasBuff(BuffType.Transfer))
            return;
        
        // The arrow was built yellow but is switched to red before every draw.
        tipArrow.setTexId(R.array.altas12_arrow_red);
        for (Node node : targetNodes)
        {
            // The one arrow is moved onto each visitable target in turn and drawn there.
            if (!Node.isNodeAbleToVisit(node.getConfig()))
                continue;
            
            tipArrow.setX(node.getActualX());
            tipArrow.setBottom(node.getActualTop());
            tipArrow.render(gl, dt);
        }
    }
    
    //////////
    // Helper
    //////////
    
    private void clearTargets()
    {
        if (targetNodes != null)
            targetNodes = null;
        
        // The chosen node's highlight is reset before it is dropped, so it does not stay lit.
        if (nextNode != null)
        {
            nextNode.setDragState(Node.DragState.None);
            nextNode = null;
        }
        
        if (tipArrow != null)
            tipArrow.stopAction();
    }
    
    public Node[] getTargetNodes()
    {
        return targetNodes;
    }

    /**
     * Dragging needs a defending unit standing on that exact node, and the node must not be
     * fighting.
     */
    public boolean canDragFrom(int startNodeId)
    {
        return isDefending() && node != null && node.getId() == startNodeId && !node.isFighting();
    }
    
    public boolean isTargetNode(int nodeId)
    {
        if (targetNodes != null)
        {
            for (Node node : targetNodes)
                if (node.getId() == nodeId)
                    return true;
        }
        
        return false;
    }
    
    @Override
    public void remove()
    {
        super.remove();
        clearTargets();
        // Posted after the base removal and the clearing of targets.
        EventManager.instance.postEvent(EventType.WarriorDeadAlive);
    }
    
    @Override
    public void updateBuffs()
    {
        super.updateBuffs();
        // Posted on every updateBuffs call while the Transfer buff is present, not just when it is
        // gained.
        if (hasBuff(BuffType.Transfer))
            EventManager.instance.postEvent(new TransferEvent(getUserKey(), getIndex()));
    }
    
    ///////////////////////////////
    // operations for line display
    ///////////////////////////////
    
    public void beginDrag()
    {
        targetTimeUI.detachFromParent();
        
        // The line starts and ends at the unit until a target is set.
        pathLine.setSourceXY(data.getIndex(), getActualX(), getActualY());
        pathLine.setTarget(getActualX(), getActualY(), null);
        node.setDragState(Node.DragState.Dragging);
    }
    
    public void setDragTarget(Node targetNode, Connection connection)
    {
        pathLine.setTarget(targetNode.getActualX(), targetNode.getActualY(), targetNode);
        
        nextNode = targetNode;
        nextNode.setDragTargetState(getPVPLevel());
        
        if (connection != null)
            targetTimeUI.setTimeLeft((int)(connection.getConfig().distance / data.getSpeed()));
        
        // The timer sits at the midpoint of the two nodes, raised by half a node radius.
        float x = (node.getActualX() + nextNode.getActualX()) / 2.0f;
        float y = (node.getActualY() + nextNode.getActualY()) / 2.0f - Node.radius * 0.5f;
        targetTimeUI.setPosition(x, y);
    }
    
    public void setDragTarget(float targetX, float targetY)
    {
        // Pointing at empty space cancels any chosen node and its highlight.
        pathLine.setTarget(targetX, targetY, null);
        if (nextNode != null)
        {
            nextNode.setDragState(Node.DragState.None);
            nextNode = null;
        }
    }
    
    public void endDrag()
    {
        // The timer goes back under the unit before the march is sent.
        targetTimeUI.setPosition(0, unitSprite.getHeight() * -0.8f);
        addChild(targetTimeUI);
        
        pathLine.reset();
        node.setDragState(Node.DragState.None);
        
        if (nextNode != null)
        {
            // The march is only requested here; the unit's own state changes later through march
            // or changeStatus.
            AlliBattleManager.instance.march(getIndex(), nextNode.getConfig().id);
            nextNode.setDragState(Node.DragState.None);
            nextNode = null;
        }
    }

    @Override
    protected int getTailResId()
    {
        int tailResId = 0;
        switch (data.getIndex())
        {
        case 0:
            tailResId = R.array.altas12_yellow_tail;
            break;
        default:
            tailResId = R.array.altas12_orange_tail;
            break;
        }
        return tailResId;
    }

    @Override
    protected void changeStatus(UnitData.Status oldSt, UnitData.Status newSt)
    {
        super.changeStatus(oldSt, newSt);
        switch (newSt)
        {
        case Hover:
            // While hovering, the arrows mark both the current node and the target node from the
            // unit data.
            targetNodes = new Node[]{map.getNode(data.getNodeId()), map.getNode(data.getTargetNodeId())};
            break;
        default:
            break;
        }
    }
    
    private int getArrowShowResId()
    {
        int resId;
        
        switch (data.getIndex())
        {
        case 0:
            resId = R.array.altas12_yellow_arrow2;
            break;
        default:
            resId = R.array.altas12_orange_arrow2;
            break;
        }
        
        return resId;
    }
}
