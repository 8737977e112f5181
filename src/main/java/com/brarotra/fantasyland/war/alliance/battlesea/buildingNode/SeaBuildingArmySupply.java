/*
 * Building node type with no behaviour of its own, relying fully on SeaBuildingNode for setup,
 * rendering and unit tracking.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingArmySupply extends SeaBuildingNode {

	public SeaBuildingArmySupply(AlliBattleSeaMap seaMap, LogicNode data) {
		super(seaMap, data);
	}

}
