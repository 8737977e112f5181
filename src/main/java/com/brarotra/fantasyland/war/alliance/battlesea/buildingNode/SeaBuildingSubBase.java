/*
 * Node that sets the base_mark bone's attachment from ownership: index 2 when the node is empty, 1
 * when it is ours, 0 otherwise.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingSubBase extends SeaBuildingNode
{

    public SeaBuildingSubBase(AlliBattleSeaMap map, LogicNode data)
    {
        super(map, data);
    }
    
    @Override
    protected void inititate()
    {
        // Base setup runs before the bone lookup, and the mark starts at the empty index 2 until
        // updateBuildingSkeleton next runs.
        super.inititate();
        buildSkeleton.findBone("base_mark").setAttachIndexForce(2);
    }

    @Override
    protected void updateBuildingSkeleton()
    {
        if (isEmpty())
            buildSkeleton.findBone("base_mark").setAttachIndexForce(2);
        else
            buildSkeleton.findBone("base_mark").setAttachIndexForce(isOurs() ? 1 : 0);
    }

}
