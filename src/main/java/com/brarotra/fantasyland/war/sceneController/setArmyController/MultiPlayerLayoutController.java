/*
 * Multiplayer army layout editor built on the castle layout flow. initWarData reuses a switcher
 * left on infoData or builds one from the castle layout, then refreshes and draws the own army
 * wall. sendResultToServer uploads the layout segments under infoData's layout index and, on
 * success, restores the previous scene and records that index.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;

import org.json.JSONObject;

public class MultiPlayerLayoutController extends CastleLayoutController
{
	public MultiPlayerLayoutController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
	}
	
	@Override
	protected void resetWarPrepareUI()
	{
		super.resetWarPrepareUI();
		
		showCityNameInUserBoard();
		prepareUI.checkToAddLayoutUI();
	}
	
	@Override
	protected void initWarData()
	{
		// A stored switcher only has its own layout data reinitialised instead of being rebuilt
		// from the castle layout.
		if (infoData.armySwitcher != null)
		{
			armySwitcher = infoData.armySwitcher;
			armySwitcher.initOwnLayoutData();
		}
		else
		{
			armySwitcher = new ArmyLayoutSwitcher();
			
			initCastleLayoutArmy();
			armySwitcher.initOrderAndLayouts();
		}
		
		infoData.armySwitcher = armySwitcher;
		refreshArmyAndUI();
		renderArmy.createOwnArmyWall(true);
		showCityNameInUserBoard();
	}
	
	@Override
	public void sendResultToServer()
	{
		updateArmySwitcher();
		// infoData must be a MultiPVPLayoutData here, otherwise this cast throws
		// ClassCastException.
		PrepareLayoutData.MultiPVPLayoutData data = (PrepareLayoutData.MultiPVPLayoutData)infoData;
		final int index = data.layoutIndex;
		MyAsyncHttpRequest.sendGroupPVPLayout(index, infoData.layout.toSegmentsJSON(), new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				GameManager.instance.restoreScene();
				DataManager.instance.getMPVPState().setLayout(index);
			}
		}).progressStart();
	}
}
