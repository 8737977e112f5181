/*
 * Edits army layouts for castle defence and for conquered cities through an ArmyLayoutSwitcher
 * that holds one layout entry per segment or city. initWarData reuses a switcher already stored on
 * infoData or builds a new one, stores it back, refreshes, and creates the wall: the player's own
 * wall for castles, or a wall with the visiting user's details for conquest. On confirm, an
 * unchanged layout and order just leave the scene. Otherwise the modified layout and order are
 * written into infoData and sent through DataManager, with a confirm step first when a conquer
 * layout has no warriors left.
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
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CastleLayoutController extends SetArmySceneController
{
	public CastleLayoutController(WarManager warManager, PrepareLayoutData layoutData)
	{
		super(warManager, layoutData);
	}
	
	@Override
	public void begin()
	{
		super.begin();
		// Confirm is enabled right away, so the player can always leave; sendResultToServer
		// restores the scene without a request when nothing changed.
		prepareUI.activeConfirmButton(true);
		warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_setarmy);
	}
	
	@Override
	protected void resetWarPrepareUI()
	{
		super.resetWarPrepareUI();
		// The city name is re-shown here only for castle layouts; creatArmyWall shows it for both
		// types at init.
		if (infoData.type.equals(PrepareLayoutData.LayoutType.CastleLayout))
			showCityNameInUserBoard();
		prepareUI.checkToAddLayoutUI();
	}
	
	@Override
	protected void initWarData()
	{
		// A switcher already stored on infoData is reused and only its own layout data is
		// reloaded, instead of rebuilding the segments from scratch.
		if (infoData.armySwitcher != null)
		{
			armySwitcher = infoData.armySwitcher;
			armySwitcher.initOwnLayoutData();	
		}
		else
		{
			armySwitcher = new ArmyLayoutSwitcher();
			switch(infoData.type)
			{
			case CastleLayout:
				initCastleLayoutArmy();
				break;
			// A conquer layout gets a single entry built from the main city's army and layout
			// segment 0.
			case ConquerLayout:
				ArmyData armyData = DataManager.instance.getMainCityArmyData();
				armySwitcher.addLayoutData(armyData.getAvailableSoldiers(heroInType), armyData.getSoldierLevels(), armyData.getHeroInfos(heroInType), infoData.layout.getSegment(0));
				break;
			}
			// Order and layouts are set up only after every addLayoutData call, so all entries are
			// included.
			armySwitcher.initOrderAndLayouts();
		}
		// Storing the switcher on infoData sends any later initWarData on this data down the reuse
		// branch.
		infoData.armySwitcher = armySwitcher;
		refreshArmyAndUI();
		creatArmyWall();
	}
	
	private void creatArmyWall()
	{
		switch(infoData.type)
		{
		case CastleLayout:
			renderArmy.createOwnArmyWall(false);
			break;
		case ConquerLayout:
			UserAccount helpUser = DataManager.instance.getVisitingData().getUserAccount();
			String name = helpUser.getName();
			int iconIndex = helpUser.getIconIndex();
			int level = helpUser.getLevel();
			// hp and reputation level come from the layout; name, icon, level, VIP and PVP level
			// come from the visiting user.
			int hp = infoData.layout.getHp();
			int repuLevel = infoData.layout.getSegment(0).getReputationLevel();
			boolean isVip = helpUser.isVip();
			renderArmy.createArmyWall(true, name, level, repuLevel, iconIndex, isVip, hp, helpUser.getPVPLevel());
			break;
		}	
		showCityNameInUserBoard();
	}
	
	/**
	 * Collects the heroes from segments whose owner key matches one of the player's cities and
	 * skips all others. It returns null, not an empty list, when battleLayout is null or no such
	 * segment has heroes. Example: own segments with heroes {3} and {5, 7} plus one foreign
	 * segment give [3, 5, 7].
	 */
	protected Collection<Integer> getSelfHeroesInBattleLayout(BattleLayout battleLayout)
	{
		if (battleLayout == null)
			return null;

		ArrayList<Integer> heroes = null;
		for (BattleSegmentLayout segMentLayout : battleLayout.getSegments())
		{
			String key = segMentLayout.getOwnerKey();
			if (DataManager.instance.getCityData(key) == null)// not self city
				continue;
			
			Collection<Integer> temp = segMentLayout.getAllHeroes();
			if (temp != null)
			{
				if (heroes == null)
					heroes = new ArrayList<Integer>();
				heroes.addAll(temp);
			}
		}
		return heroes;
	}
	
	/**
	 * Adds one switcher entry per existing segment, then appends the player's cities that have no
	 * segment yet: the other cities first and the current city last.
	 */
	protected void initCastleLayoutArmy()
	{
		BattleLayout battleLayout = infoData.layout;
		Collection<Integer> heroes = getSelfHeroesInBattleLayout(battleLayout);
		for (BattleSegmentLayout segMentLayout : battleLayout.getSegments())
		{
			String key = segMentLayout.getOwnerKey();
			CityData cityData = DataManager.instance.getCityData(key);
			if (cityData != null)
			{
				ArmyData armyData = cityData.getArmyData();
				
				// The segment's warrior levels are overwritten with the city's current soldier
				// levels.
				segMentLayout.setWarriorLevels(armyData.getSoldierLevels());
				Map<GlobalType, Integer> warriorMap = armyData.getAvailableSoldiers(heroInType);
				if (heroes != null)
				{
					// Heroes already placed in any own segment are removed from each city's
					// available-soldier map, so they are not offered again.
					for (Integer type : heroes)
						warriorMap.remove(GlobalType.get(type));				
				}
				
				armySwitcher.addLayoutData(
						warriorMap,
						armyData.getSoldierLevels(),
						armyData.getHeroInfos(heroInType),
						segMentLayout);
			}
			else
				armySwitcher.addLayoutData(null, null, null, segMentLayout);
		}
		
		CityData currentCityData = DataManager.instance.getCurrentCityData();
		
		// Every city by index except the current one; the current city is added after the loop so
		// it ends up last.
		for (int i = 0; i < DataManager.instance.getCityCount(); ++i)
		{
			CityData otherCityData = DataManager.instance.getCityData(i);
			if (!otherCityData.getCityKey().equals(currentCityData.getCityKey()))
				tryAddOwnCityArmy(otherCityData);
		}
		tryAddOwnCityArmy(currentCityData);
	}
	
	/**
	 * Adds a segment layout for the city only when no existing segment has its key. The home key
	 * is the key of city index 1 when isInSideCity is true, otherwise the main city's key.
	 */
	private void tryAddOwnCityArmy(CityData cityData)
	{
		boolean find = false;
		for (BattleSegmentLayout segMentLayout : infoData.layout.getSegments())
		{
			if (segMentLayout.getOwnerKey().equals(cityData.getCityKey()))
			{
				find = true;
				break;
			}
		}
		
		String homeCityKey = DataManager.instance.isInSideCity() ? DataManager.instance.getCityData(1).getCityKey() : DataManager.instance.getMainCityKey();
		if (!find)
			addOwnCitySegmentLayout(cityData, homeCityKey, heroInType);
	}
	
	@Override
	public void sendResultToServer()
	{
		updateArmySwitcher();
		// If neither the layouts nor their order changed, the scene closes and no request is sent.
		if (!armySwitcher.isLayoutModifyed() && !armySwitcher.isLayoutOrderModifyed())
		{
			GameManager.instance.restoreScene();
			return;
		}
		
		// A conquer layout whose active army has zero warriors counts as a withdrawal, so the send
		// waits for the player's confirmation.
		if (infoData.type == PrepareLayoutData.LayoutType.ConquerLayout
				&& armySwitcher.getActiveArmyLayout().segLayout.getAllWarriorsCount() == 0)
			DialogUtils.postConfirmDialog(R.string.confirm_to_withdraw_conquer, new Runnable()
			{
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
		// infoData is overwritten with the switcher's result before the DataManager call that uses
		// it.
		infoData.layout = armySwitcher.getModifyedLayout();
		infoData.layoutOrder = armySwitcher.getModifyedOrder();
		if (infoData.type == PrepareLayoutData.LayoutType.ConquerLayout)
			DataManager.instance.serverConquerLayout(infoData);
		else
			DataManager.instance.serverLayoutCastle(infoData);
	}
}
