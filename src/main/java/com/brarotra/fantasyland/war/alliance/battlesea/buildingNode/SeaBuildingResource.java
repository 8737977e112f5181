/*
 * Resource node that adds nothing to SeaBuildingNode; it only passes the map and logic data to the
 * base constructor.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingResource extends SeaBuildingNode
{

    public SeaBuildingResource(AlliBattleSeaMap map, LogicNode data)
    {
        super(map, data);
    }
}
