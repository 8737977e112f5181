/*
 * Castle node for a side's home base: red textures for the player's own home, blue for the other
 * side. It swaps to the second texture while being dragged or targeted and back when released.
 * Only on the player's side does it also draw the army count, tinted by gray, and the node
 * effects.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland_cn.R;

import javax.microedition.khronos.opengles.GL10;

public class HomeNode extends Node
{
    /**
     * Index 0 is the idle frame and index 1 the highlighted frame.
     */
    private static int[] CastleLeftResArray = new int[] {R.array.altas12_castle_red0, R.array.altas12_castle_red1};
    private static int[] CastleRightResArray = new int[] {R.array.altas12_castle_blue0, R.array.altas12_castle_blue1};
    private int[] iconResArray;
    
    public HomeNode(AlliBattleMap map, LogicNode data)
    {
        super(map, data);
        iconResArray = config.isSelfHome() ? CastleLeftResArray : CastleRightResArray;
        initiateByWidth(iconResArray[0], radius * 2);
        setPosition(config.x, config.y);
    }
    
    @Override
    protected void onDragStateChange()
    {
        // Dragging and Target both show the highlighted frame; None restores the idle one.
        switch (dragState)
        {
        case None:
            setTexId(iconResArray[0]);
            break;
        case Dragging:
            setTexId(iconResArray[1]);
            break;
        case Target:
            setTexId(iconResArray[1]);
            break;
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);
        
        // The army count and effects are drawn only for nodes on the player's side.
        if (isOurs())
        {
            armyCountUI.setGray(gray);
            armyCountUI.render(gl, elapsedTime);
            renderMyNodeEffects(gl, elapsedTime);
        }
    }    
}
