/*
 * Operations a battle map exposes: per-tick updates, unit removal, node occupation, timeout
 * handling, marching along a path, unit creation and battle start.
 */
package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.data.alliance.UnitData;

import org.json.JSONException;

interface MapDecider
{
	/**
	 * May end a sub-battle or the whole battle through exceptions.
	 */
	void update(float elapsedTime) throws JSONException, BattleFinishException, SubBattleWinException;
	void remove(UnitData unit) throws JSONException;
	void occupyNode(UnitData unit, long armyKey, int nodeId) throws SubBattleWinException, JSONException, BattleFinishException;
	void timeOut() throws JSONException, BattleFinishException, SubBattleWinException;
	void march(String userKey, int selfMapId, int nodeId, int[] path, float pathLength);
	UnitData createUnit();
	void battleStart();
}
