/*
 * Simulates a champion fight against a top player on the device instead of submitting a layout.
 * sendResultToServer builds a BattleLayout from the switcher's valid segments and the left wall's
 * hp, prepares the target army, clears alliance tech from the player's tech segments, and runs a
 * fresh battle manager to the end. A result dialog with a replay is then posted, and closing it
 * posts a Cancel event.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class ChampionFightTopPlayerController extends SendArmySceneController
{
	public ChampionFightTopPlayerController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
	}
	
	@Override
	public void sendResultToServer()
	{
		updateArmySwitcher();
		BattleLayout selfArmy = new BattleLayout();
		selfArmy.initiate(armySwitcher.getValidSegmentArray());
		// The hp comes from the left wall in the current scene, not from the stored layout.
		selfArmy.setHp(warManager.getLeftWall().getHp());
		
		// The target's ArmyInfo goes through fromLeftToRight before it becomes the second army in
		// fightToEnd; selfArmy is the first.
		ArmyInfo targetArmy = infoData.targetlayout.getArmyInfo();
		targetArmy.fromLeftToRight();
		
		// alliTech is cleared on each segment returned by getTechSegments before the fight; a null
		// array skips this step.
		ArmyInfo.TechSegment[] temp = selfArmy.getTechSegments();
		if (temp != null)
			for (int i = 0; i < temp.length; ++i)
				temp[i].alliTech = null;
		
		// A separate battle manager from createBattleManager runs the whole fight synchronously,
		// before anything is posted.
		final BattleManager battleManager = WarManager.createBattleManager();	
		final BattleResult battleResult = battleManager.fightToEnd(selfArmy.getArmyInfo(), targetArmy);
		
		// The dialog is built in a runnable posted through HandlerActivity, using the finished
		// battleResult.
		HandlerActivity.postRunnable(new Runnable()
		{	
			@Override
			public void run()
			{
				WarReplayData replayData = new WarReplayData(battleResult.getPlayback(), DataManager.instance
						.getUserAccount().getDraftInfo(), infoData.targetlayout
						.getFirstSegmentOwner(), FightingInfoData.FightingType.ChampionTopPlayer);

				// The dialog gets the win flag, the dead soldier counts for both sides from
				// CountSoldiers, the replay data, a close action and the value 334.
				DialogUtils.showWarDetailDialog(FightingInfoData.FightingType.ChampionTopPlayer, battleResult.isLeftWin(), MyUIUtility.CountSoldiers(battleResult.getLeftDeadWarriors()), MyUIUtility
						.CountSoldiers(battleResult.getRightDeadWarriors()), null, null, false, null, replayData, new Runnable()
				{
					@Override
					public void run()
					{
						// Closing the dialog posts a Cancel event.
						EventManager.instance.postEvent(EventType.Cancel);
					}
				}
				, 334);
			}
		});
	}

}
