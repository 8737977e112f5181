/*
 * Boss node that mirrors its skeleton horizontally: the flip follows the config's target-boss
 * flag, inverted when the player's plan is on the defence side.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;

public class SeaBuildingBoss extends SeaBuildingNode {

	public SeaBuildingBoss(AlliBattleSeaMap seaMap, LogicNode data) {
		super(seaMap, data);
        boolean flipX = AlliBattleManager.instance.getPlan().isDefenceSide() ? !data.getConfig().isTargetBossNode() : data.getConfig().isTargetBossNode();
        this.buildSkeleton.flipX(flipX);
	}
}
