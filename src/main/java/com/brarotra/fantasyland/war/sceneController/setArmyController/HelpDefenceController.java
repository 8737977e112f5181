/*
 * Runs the layout scene where the player sends troops to defend a visited player's city. Soldier
 * levels are compared against the visited army. initArmySwitcher builds at most one own entry:
 * from the first segment whose owner city is known locally, or else from the main city.
 * sendResultToServer either leaves unchanged, confirms a withdrawal when no warriors remain, or
 * commits the segments through serverLayoutCastle.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

public class HelpDefenceController extends HelpSceneController
{
	public HelpDefenceController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
		// userLevel is the visited city's level, not the player's own.
		userLevel = DataManager.instance.getVisitingData().getCurrentCityData().getCityLevel();
	}
	
	public void begin()
	{
		super.begin();
		warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_setarmy);
		// The confirm button is enabled from the start, so an unchanged layout can also be
		// confirmed; sendResultToServer then just restores the scene.
		prepareUI.activeConfirmButton(true);
	}
	
	@Override
	protected void initArmySwitcher()
	{
		if (infoData.armySwitcher == null)
		{
			armySwitcher = new ArmyLayoutSwitcher();
			
			Map<GlobalType, Integer> targetLevels = DataManager.instance.getVisitingData().getArmyData().getSoldierLevels();
			BattleLayout battleLayout = infoData.layout;
			boolean addLayout = false;
			// Only the first segment whose owner key resolves through getCityData is used. Later
			// segments are skipped by the break, and segments with unknown owners are passed over.
			for (int i = 0; i < battleLayout.getSegmentsCount(); i++)
			{
				BattleSegmentLayout segmentLayout = battleLayout.getSegment(i);
				CityData cityData = DataManager.instance.getCityData(segmentLayout.getOwnerKey());
				if (cityData == null)
					continue;
				
				ArmyData armyData = cityData.getArmyData();
				createWarriorMaps(armyData, cityData.getCityLevel(), targetLevels);
				
				armySwitcher.addLayoutData(warriorMap, warriorLevel, null, segmentLayout);
				addLayout = true;
				break;
			}
			
			// If no segment matched, the player's main city supplies the army, and a fresh segment
			// is built from it.
			if (!addLayout)
			{
				CityData cityData = DataManager.instance.getMainCity();
				ArmyData armyData = cityData.getArmyData();
				createWarriorMaps(armyData, cityData.getCityLevel(), targetLevels);
				
				armySwitcher.addLayoutData(warriorMap, warriorLevel, null, new BattleSegmentLayout(cityData));
			}
			
			armySwitcher.initOrderAndLayouts();
		}
		else
		{
			armySwitcher = infoData.armySwitcher;
			armySwitcher.initOwnLayoutData();
			// The reused switcher also enables confirm, as begin() does after this runs.
			prepareUI.activeConfirmButton(true);
		}
	}
	
	@Override
	protected void initWallTextData()
	{
		UserAccount userAccount = DataManager.instance.getVisitingData().getUserAccount();
		textMsg = " " + UIUtility.getString(R.string.helpdefence_layout, MyUIUtility.wrapLightBrownColor(userAccount.getName())) + " ";
		initTextInfoView();
	}

	@Override
	public void sendResultToServer()
	{
		updateArmySwitcher();
		// Unmodified layouts skip the server and return to the previous scene.
		if (!armySwitcher.isLayoutModifyed())
			GameManager.instance.restoreScene();
		else if (armySwitcher.getActiveArmyLayout().segLayout.getAllWarriors() == null)
			DialogUtils.postConfirmDialog(R.string.confirm_to_withdraw_help, new Runnable() {
				@Override
				public void run()
				{
					sendToServerInternal();	
				}
			});
		else
			sendToServerInternal();
	}
	
	private void sendToServerInternal()
	{
		// The layout is rebuilt from every segment in the switcher before the castle layout is
		// sent.
		infoData.layout.initiate(armySwitcher.getSegmentArray());
		DataManager.instance.serverLayoutCastle(infoData);
	}
}
