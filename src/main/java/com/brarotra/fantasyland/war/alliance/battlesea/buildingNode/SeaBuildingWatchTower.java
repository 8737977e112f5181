/*
 * Node whose base_mark bone attachment shows ownership, with index 2 for an empty node, 1 when it
 * is ours, and 0 for any other owner.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.framework.spine.SpineAnimation;

public class SeaBuildingWatchTower extends SeaBuildingNode
{
    protected SpineAnimation stayAnimation;

    public SeaBuildingWatchTower(AlliBattleSeaMap map, LogicNode data)
    {
        super(map, data);
    }

    @Override
    protected void inititate()
    {
        // Base setup runs first, then the mark is forced to the empty index 2 until
        // updateBuildingSkeleton next runs.
        super.inititate();
        buildSkeleton.findBone("base_mark").setAttachIndexForce(2);
    }

    @Override
    protected void updateBuildingSkeleton()
    {
        // Emptiness is checked before ownership, so an empty node never shows the ours or other
        // mark.
        if (isEmpty())
            buildSkeleton.findBone("base_mark").setAttachIndexForce(2);
        else
            buildSkeleton.findBone("base_mark").setAttachIndexForce(isOurs() ? 1 : 0);
    }
}
