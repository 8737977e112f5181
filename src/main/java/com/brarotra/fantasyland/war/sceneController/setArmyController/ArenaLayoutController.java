/*
 * Arranges the player's own army for arena fights and keeps that formation in WarFormationManager.
 * begin puts a previously saved arena formation back into the drag manager, initWarUI builds a
 * private UI whose confirm button calls sendResultToServer, and initWarData creates only the
 * player's wall. On confirm the current layout is saved, then fights start against the opponents
 * not yet fought, or, unless the config hides the notice, dialog 403 is posted with the arena
 * data.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;

import java.util.ArrayList;

public class ArenaLayoutController extends SetArmySceneController
{
	public ArenaLayoutController(WarManager warManager, PrepareLayoutData layoutData)
	{
		super(warManager, layoutData);
	}

	@Override
	public void begin()
	{
		super.begin();
		warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_setarmy);
		Integer[] arenaLayout = WarFormationManager.instance.getSavedArenaLayout();
		// A layout is restored only if one was saved earlier; when the result is null the drag UI
		// keeps its default placement.
		if (arenaLayout != null)
			dragUIManager.autoLayout(arenaLayout);
	}
	
	@Override
	protected void initWarUI()
	{
		dragUIManager.initOwnArmyData(heroInType, null);
		prepareUI = new ArenaSetLayoutUI(dragUIManager);
		warManager.addChildUI(prepareUI);
		prepareUI.setLayout();
	}
	
	@Override
	protected void initWarData()
	{
		// There is no super call, so the base data setup is replaced by this single own-army wall.
		renderArmy.createOwnArmyWall(false);
	}
	
	@Override
	public void sendResultToServer()
	{
		WarFormationManager.instance.saveArenaLayout(renderArmy.getLayoutDatas(true));
		// The saved layout is read back after saving; if that gives null, nothing is sent and no
		// dialog is shown.
		Integer[] layout = WarFormationManager.instance.getSavedArenaLayout();
		if (layout != null)
		{
			if (ConfigsManager.instance.isAutoArenaNotifyHide())
				sendToServerInternal((PrepareLayoutData.ArenaLayoutData)infoData);
			else
			{
				HandlerActivity.putExtra("arena", (PrepareLayoutData.ArenaLayoutData)infoData);
				HandlerActivity.postShowDialog(403);
			}
		}
	}
	
	/**
	 * This method is static and takes the arena data as a parameter, so it needs no controller
	 * instance. An empty notFightedUserKeys list becomes an empty array.
	 */
	public static void sendToServerInternal(final PrepareLayoutData.ArenaLayoutData arenaData)
	{
		ArrayList<String> notFightedUserKeys = arenaData.notFightedUserKeys;
		String[] targetKeys = new String[notFightedUserKeys.size()];
		notFightedUserKeys.toArray(targetKeys);		
		// batchMode selects batchFight; otherwise autoFight gets the same keys.
		if (arenaData.batchMode)
			ArenaActivity.batchFight(targetKeys);
		else
			ArenaActivity.autoFight(targetKeys);
	}
	
	private class ArenaSetLayoutUI extends WarPrepareBaseUI
	{
		public ArenaSetLayoutUI(WarriorDragUIManager dragUIManager)
		{
			super(dragUIManager);
		}

		@Override
		public void onConfirmClick()
		{
			ArenaLayoutController.this.sendResultToServer();
		}
	}
}
