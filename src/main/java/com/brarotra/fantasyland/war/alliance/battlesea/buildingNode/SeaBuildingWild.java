/*
 * Node that marks ownership on the base_mark bone: attachment 2 for an empty node, 1 when it is
 * ours, 0 for another owner.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingWild extends SeaBuildingNode
{

    public SeaBuildingWild(AlliBattleSeaMap map, LogicNode data)
    {
        super(map, data);
    }
    
    @Override
    protected void inititate()
    {
        // Base setup runs before the bone lookup, and the mark starts at the empty index 2.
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
