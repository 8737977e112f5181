/*
 * Sets up a champion event layout and submits it over HTTP. resetWarPrepareUI creates
 * ChampionLayoutUI on first use and only resets it afterwards, then shows the city name and checks
 * for the layout UI. sendResultToServer posts the layout as segment JSON and, on success, leaves
 * the scene and shows a join or modify toast. ChampionLayoutUI shows the tech of the left army's
 * first tech segment.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.tech.TechDataToast;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarSetArmyLayoutUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

public class ChampionController extends SendArmySceneController
{
	public ChampionController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
	}
	
	@Override
	protected void resetWarPrepareUI()
	{
		// Only the first call creates the UI and adds it to warManager; later calls reset the
		// existing UI, so it is never added twice.
		if (prepareUI == null)
		{
			prepareUI = new ChampionLayoutUI(dragUIManager, this);
			warManager.addChildUI(prepareUI);
			prepareUI.setLayout();
		}		
		else
			prepareUI.resetUIForArmyLayout();

		showCityNameInUserBoard();
		prepareUI.checkToAddLayoutUI();
	}
	
	@Override
	public void sendResultToServer()
	{
		super.sendResultToServer();
		
		// Both flags are read before the request, so the toast reflects the state at submit time.
		// The join message appears only when the state is Init and the player has not joined;
		// every other case shows the modify message.
		final boolean isInit = ChampionConfig.instance.getChampionState().getState() == ChampionConfig.State.Init;
		final boolean modify = ChampionConfig.instance.getChampionState().isJoined();
		MyAsyncHttpRequest.sendChampionBattleLayout(infoData.layout.toSegmentsJSON(), new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				// Only the success callback is overridden: the scene is restored at once and the
				// toast is posted 500 ms later through the handler.
				GameManager.instance.restoreScene();
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						int resId = R.string.champion_modify_success;
						if (isInit && !modify)
							resId = R.string.champion_join_success;
						MyUIUtility.showToast(resId, true);
					}
				}, 500L);
			}
		}).progressStart();
	}
	
	public class ChampionLayoutUI extends WarSetArmyLayoutUI
	{
		public ChampionLayoutUI(WarriorDragUIManager dragUIManager, SetArmySceneController sceneController)
		{
			super(dragUIManager, sceneController);
		}
		
		@Override
		protected void showTechDataToast()
		{
			TechDataToast.showArmyTech(warManager.getBattleManager().getLeftArmy().getTechSegment(0), null, false);
		}
	}
}
