/*
 * Base controller for the scene where the player arranges their own army before a battle. It holds
 * an army-layout switcher, a drag manager built from the war manager, and a prepare UI that is
 * created on first use. Touches go to the prepare UI once it exists. Switching layouts saves the
 * current placement into the active layout, moves to the next layout, rebuilds the on-field army
 * and then creates or resets the UI. armySwitcher is not assigned in this class, so it must be set
 * before any layout method runs.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarSetArmyLayoutUI;
import com.brarotra.fantasyland.war.RenderableWall;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

public abstract class SetArmySceneController extends WarSceneController
{
	protected ArmyLayoutSwitcher armySwitcher;

	/**
	 * Starts at -1 and is passed unchanged to the drag manager's initArmyData unless a subclass
	 * assigns it.
	 */
	protected int userLevel = -1;
	protected WarPrepareBaseUI prepareUI;
	protected WarriorDragUIManager dragUIManager;

	protected PrepareLayoutData infoData;
	protected ArmyData.HeroInType heroInType;

	public SetArmySceneController(WarManager manager, PrepareLayoutData infoData)
	{
		super(manager);
		dragUIManager = new WarriorDragUIManager(manager);
		this.infoData = infoData;
		// Derived from infoData.type, so infoData must not be null here.
		heroInType = ArmyData.HeroInType.getHeroInType(infoData.type);
	}

	@Override
	protected void checkNeedWarriorSkeleton()
	{
		SpinePreLoadHelper.loadSkeletonForOwn();
	}

	@Override
	protected void initWarUI()
	{
	}

	@Override
	public void touchDownForWar(float x, float y)
	{
		if (prepareUI != null)
			prepareUI.touchDown(x, y);
	}

	@Override
	public boolean touchMoveForWar(float x, float y)
	{
		// Returns false while no prepare UI exists yet.
		return prepareUI != null ? prepareUI.touchMove(x, y) : false;
	}

	@Override
	public void touchUpForWar(float x, float y)
	{
		if (prepareUI != null)
			prepareUI.touchUp(x, y);
	}

	public void updateArmySwitcher()
	{
		// Saves the drag manager's warrior counts and the own side's layout infos into the active
		// layout, so the placement is kept before the switcher moves on.
		armySwitcher.updateActiveLayout(dragUIManager.getWarriorCountMap(), warManager.getRenderableArmy().getLayoutInfos(true));
	}

	public void switchLayoutArmy()
	{
		updateArmySwitcher();
		armySwitcher.switchToNextLayout();
		refreshArmyAndUI();
	}

	protected void refreshArmyAndUI()
	{
		// The army and drag data are rebuilt first, because the prepare UI is built on the drag
		// manager and reads its data.
		resetArmyInBattle();
		resetWarPrepareUI();
	}

	protected void resetArmyInBattle()
	{
		// Clears the own side's warriors so the next layout's warriors are not added on top of the
		// old ones.
		warManager.getRenderableArmy().removeWarriors(true);
		ArmyLayoutSwitcher.ArmyLayoutData layoutData = armySwitcher.getActiveArmyLayout();
		dragUIManager.initArmyData(layoutData.warriorMap, layoutData.warriorLevelMap, layoutData.heroInfos, layoutData.segLayout, userLevel);
		// A layout without a segment layout loads only the drag data and places nothing on the
		// field.
		if (layoutData.segLayout != null)
			warManager.getRenderableArmy().creatBattleSegmentLayout(layoutData.segLayout, true);
	}

	protected void resetWarPrepareUI()
	{
		// On the first call the UI is created, attached and laid out; later calls only reset it
		// for the new layout.
		if (prepareUI == null)
		{
			prepareUI = new WarSetArmyLayoutUI(dragUIManager, this);
			warManager.addChildUI(prepareUI);
			prepareUI.setLayout();
		}
		else
			prepareUI.resetUIForArmyLayout();
	}

	public void showCityNameInUserBoard()
	{
		BattleSegmentLayout segmentLayout = armySwitcher.getActiveArmyLayout().segLayout;
		// The main city's layout is labelled as the main army and any other city's as a side army;
		// segLayout must not be null.
		int strID = segmentLayout.getOwnerKey().equals(DataManager.instance.getMainCityKey()) ? R.string.main_army : R.string.side_army;
		RenderableWall wall = renderArmy.getWall(true);
		if (wall != null)
			wall.getUserBoard().setUserName(UIUtility.getString(strID));
	}

	public int getChangeCityResID()
	{
		BattleSegmentLayout segLayout = armySwitcher.getActiveArmyLayout().segLayout;
		return segLayout.getOwnerKey().equals(DataManager.instance.getMainCityKey()) ? R.array.altas3_btn_fort : R.array.altas3_btn_castle;
	}

	protected void addOwnCitySegmentLayout(CityData cityData, String currentCityKey, ArmyData.HeroInType heroInType)
	{
		ArmyLayoutSwitcher.ArmyLayoutData layoutData = armySwitcher.addOwnLayoutData(cityData, currentCityKey, heroInType, null);
		List<BattleSegmentLayout> layoutList = infoData.layout.getSegments();
		// Example: with segments [A, B], if A belongs to currentCityKey the result is [A, new, B];
		// otherwise it is [new, A, B].
		if (layoutList.size() > 0 && layoutList.get(0).getOwnerKey().equals(currentCityKey))
			layoutList.add(1, layoutData.segLayout);
		else
			layoutList.add(0, layoutData.segLayout);
	}

	// Returns true if the layout was switched and the UIs need refreshing
	public boolean changeCityData()
	{
		boolean changed = false;

		// Switching is refused when there is only one city or the city at index 1 has not finished
		// its tutorial.
		if (DataManager.instance.getCityCount() == 1 || !DataManager.instance.getCityData(1).isTutorialFinished())
		{
			DialogUtils.postNotifyDialog(R.string.only_onecity);
		}
		else
		{
			// Castle layouts also need canDefence to pass for the current user and city.
			if (infoData.type == PrepareLayoutData.LayoutType.CastleLayout && !infoData.layout.canDefence(DataManager.instance.getUserKey(), DataManager.instance.getCityKey()))
				DialogUtils.postNotifyDialog(R.string.error_max_help_defence);
			else
			{
				switchLayoutArmy();
				changed = true;
			}
		}

		return changed;
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
			case Cancel:
				GameManager.instance.restoreScene();
				break;

			default:
				super.HandleEvent(e);
				break;
		}
	}

	@Override
	public void finish()
	{
		// The prepare UI is finished and cleared, so a later reset creates a new one.
		super.finish();
		if (prepareUI != null)
		{
			prepareUI.finish();
			prepareUI = null;
		}
	}

	public PrepareLayoutData getInfoData()
	{
		return infoData;
	}

	public WarPrepareBaseUI getPrepareUI()
	{
		return prepareUI;
	}

}
