/*
 * Handles sending an army to an alliance battle, treating the shared prepare data as alliance
 * layout data. initWarData labels the player's board with either a modify message or the number of
 * joins left. sendResultToServer copies the main city's hp onto the layout and then takes one of
 * three paths: change an existing army, open a confirmation dialog while a war is pending, or send
 * a new army.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.fightingscene.BattleUserBoard;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class AlliSendArmySceneController extends SendArmySceneController
{
	public AlliSendArmySceneController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
	}

	@Override
	protected void initWarData()
	{
		super.initWarData();
		// The cast requires that the controller was built with an AlliLayoutData; any other
		// PrepareLayoutData subtype throws ClassCastException here and again in
		// sendResultToServer.
		PrepareLayoutData.AlliLayoutData allData = (PrepareLayoutData.AlliLayoutData)infoData;
		// The board is fetched only after super.initWarData has run, so the base setup is done
		// before the extra text is written.
		BattleUserBoard userBoard = renderArmy.getWall(true).getUserBoard();
		if (allData.modifyLayout)
			userBoard.setExtraStr(UIUtility.getString(R.string.champion_modify));
		else
			userBoard.setExtraStr(UIUtility.getString(R.string.alli_war_join_count, String.valueOf(allData.leftCount)));
	}
	
	@Override
	public void sendResultToServer()
	{
		super.sendResultToServer();
		PrepareLayoutData.AlliLayoutData allData = (PrepareLayoutData.AlliLayoutData)infoData;
		// allData and infoData are the same object, so the hp set here lands on allData.layout,
		// which every branch below sends or passes on.
		infoData.layout.setHp(DataManager.instance.getMainCity().getFinanceData().getHp());
		if (allData.modifyLayout)
		{
			// The modify path replaces the army at allData.index and leaves the scene.
			AlliBattleManager.instance.getRemoteServer().changeArmy(allData.layout, allData.index);
			GameManager.instance.restoreScene();
		}
		else if (allData.waitingWar)
		{
			// The waiting-war path passes the layout and index to dialog 368 through extras and
			// stays in the scene, enabling the confirm button again so the player can retry.
			HandlerActivity.putExtra("battleLay", allData.layout);
			HandlerActivity.putExtra("ind", allData.index);
			HandlerActivity.postShowDialog(368);
			prepareUI.activeConfirmButton(true);
		}
		else
		{
			// The default path sends a new army for this index with the flag false, then leaves
			// the scene.
			AlliBattleManager.instance.getRemoteServer().sendArmy(allData.layout, allData.index, false);
			GameManager.instance.restoreScene();
		}
	}
}
