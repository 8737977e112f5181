/*
 * Sets up boss and protector ships, which on initiation take the first matching start slot from
 * the map's ship position list, removing it from that list. Friendly ships switch on their eye
 * shot, and defending ships move to the claimed slot. Each frame, a friendly ship is visible,
 * while an enemy ship is visible only inside the map's eye-shot mask range.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.ship;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaEyeShotMaskView;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.TileMapData.TileObjectData;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;

import java.util.List;

public class BossShipUnit extends ShipUnit {
	private TileObjectData posData;

	public BossShipUnit(AlliBattleSeaMap map) {
		super(map);
	}

	public void initiate(LogicUnit data) {
		super.initiate(data);
		List<TileObjectData> shipPosList = seaMap.getShipPosList();
		String typeStr = getTypeStr();
		// Claim the first map position reserved for this ship's side and type
		for (int i = 0; i < shipPosList.size(); i++) {
			TileObjectData tileObj = shipPosList.get(i);
			if (tileObj.type.equals(typeStr)) {
				// The loop breaks right after this removal, so the shifted indexes are never read.
				shipPosList.remove(tileObj);
				posData = tileObj;
				break;
			}
		}
		if (isFriendSide())
			activeEyeShot(true);
		// posData stays null when no slot matched, leaving the position unchanged.
		if (isDefending() && posData != null)
			setPosition(posData.x, posData.y);
	}
	
	public boolean isBoss() {
		return data.getType() == GlobalType.bossShip.getId();
	}

	/**
	 * For other types this returns null, which equals no slot type, so nothing is claimed.
	 */
	private String getTypeStr() {
		GlobalType shipType = GlobalType.get(data.getType());
		if (data.isFriendSide()) {
			switch (shipType) {
			case bossShip:
				return "ak_boss";
			case protShip:
				return "ak_prot";
			}
		} else {
			switch (shipType) {
			case bossShip:
				return "df_boss";
			case protShip:
				return "df_prot";
			}
		}
		return null;
	}

	protected void updateBeforeRender(float elapsedTime) {
		if (isFriendSide())
			isInViewRange = true;
		else {
			SeaEyeShotMaskView eyeShotMaskView = seaMap.getEyeShotMaskView();
			setInViewRange(eyeShotMaskView.isItemInRange(this));
		}
	}

	/**
	 * Does not call the parent's occupy; only friendly ships react.
	 */
	@Override
	public void occupy(SeaBuildingNode node) {
		if (isFriendSide())
			activeEyeShot(true);
	}
}
