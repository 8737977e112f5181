/*
 * Runs the layout scene where the player adds their own army to another player's attack. The
 * constructor takes userLevel from the first segment's owner. initArmySwitcher either reuses a
 * saved switcher or builds one from the existing segments plus the player's main city.
 * sendResultToServer saves the edited layout back into infoData and submits it through
 * DataManager.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HelpAttackController extends HelpSceneController
{
	public HelpAttackController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
		// Segment 0 is taken as the attack's owner; the wall text reads its name the same way.
		userLevel = this.infoData.layout.getSegment(0).getOwnerLevel();
	}
	
	public void begin()
	{
		super.begin();
		warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_armygo);
	}
	
	@Override
	protected void initArmySwitcher()
	{
		if (infoData.armySwitcher == null)
		{
			armySwitcher = new ArmyLayoutSwitcher();
			BattleLayout battleLayout = infoData.layout;
			
			// Existing segments go in with null warrior maps, so their soldiers come only from the
			// segment layouts.
			for(BattleSegmentLayout segMentLayout : battleLayout.getSegments())
				armySwitcher.addLayoutData(null, null, null, segMentLayout);
			
			CityData cityData = DataManager.instance.getMainCity();
			ArmyData armyData = cityData.getArmyData();
			PrepareLayoutData.HelpAttackLayoutData data = (PrepareLayoutData.HelpAttackLayoutData) infoData;
			// Warrior maps are built from the main city's army, capped against the target's
			// soldier levels, and filled into warriorMap and warriorLevel for the next add.
			createWarriorMaps(armyData, cityData.getCityLevel(), data.targetSoldierLevel);
			
			// The player's own entry is added last, after every existing segment.
			armySwitcher.addLayoutData(warriorMap, warriorLevel, null, new BattleSegmentLayout(cityData));
			
			armySwitcher.initOrderAndLayouts();
		}
		else
		{
			armySwitcher = infoData.armySwitcher;
			armySwitcher.initOwnLayoutData();
		}
		
		// Index 0 is the first layout added, which is the first existing segment when the battle
		// layout has any.
		armySwitcher.setActiveLayoutIndex(0);
	}
	
	@Override
	protected void initWallTextData()
	{
		textMsg = " " + UIUtility.getString(R.string.helpattack_layout, MyUIUtility.wrapLightBrownColor(infoData.layout.getSegment(0).getOwnerName())) + " ";
		initTextInfoView();
	}

	@Override
	public void sendResultToServer()
	{
		// updateArmySwitcher runs first so the modified layout reflects the latest UI edits.
		updateArmySwitcher();
		infoData.layout = armySwitcher.getModifyedLayout();
		DataManager.instance.serverHelpAttack((PrepareLayoutData.HelpAttackLayoutData)infoData);
	}
}
