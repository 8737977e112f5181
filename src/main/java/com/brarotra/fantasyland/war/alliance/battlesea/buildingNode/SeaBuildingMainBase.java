/*
 * Main base node whose eye shot and base attachment are fixed once at setup from whether it is the
 * player's own home, and whose skeleton ignores status changes.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingMainBase extends SeaBuildingNode {

	public SeaBuildingMainBase(AlliBattleSeaMap seaMap, LogicNode data) {
		super(seaMap, data);
	}
	
	@Override
	protected void inititate() {
		super.inititate();
		activeEyeShot(config.isSelfHome());
		buildBone.setAttachIndexForce(config.isSelfHome() ? 1 : 0);
	}

	@Override
	protected void updateBuildingSkeleton() {
		
	}
}
