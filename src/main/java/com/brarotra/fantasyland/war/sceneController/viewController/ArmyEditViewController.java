/*
 * Drives a war-view scene where the player inspects the armies (segments) of a battle layout and
 * can reorder them. Setup picks a background image, clears the rendered warriors and lays them out
 * for editing. updateActiveArmyIndex then highlights the selected segment's warriors, fills the
 * attack wall's user board and places the view grids and switch buttons through updateBattleUI.
 * switchCurrentArmy swaps the active segment with a neighbour, both in the left battle layout and
 * in any ArmyLayoutSwitcher list, and then posts Restart so the scene rebuilds. Cancel either
 * returns to the layout-setting scene or restores the previous scene.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.scenes.WarViewScene.AlliViewInfoData;
import com.brarotra.fantasyland.scenes.WarViewScene.WarViewInfoData;
import com.brarotra.fantasyland.scenes.WarViewScene.WarViewType;
import com.brarotra.fantasyland.ui.fightingscene.BattleUserBoard;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.ArmyEditViewUI;
import com.brarotra.fantasyland.war.RenderableWall;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.RenderableWarrior.ColorType;
import com.brarotra.fantasyland.war.RenderableWarrior.PrepareState;
import com.brarotra.fantasyland.war.WarField;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher.ArmyLayoutData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import java.util.List;

public abstract class ArmyEditViewController extends ViewSceneController {

	public ArmyEditViewController(WarManager warManager, WarViewInfoData infoData) {
		super(warManager, infoData);
	}

	@Override
	protected void initWarBackGroundData() {
		// Every view uses the march image except sea wars, which use the gamble image only when
		// its file exists and otherwise fall back to the march image.
		int imageId = R.drawable.battle_march;
		if (infoData.viewType == WarViewType.SeawarView) {
			imageId = R.drawable.battle_gamble;
			if (!ResourceManager.instance.isFileExist(imageId))
				imageId = R.drawable.battle_march;
		}
		warManager.getWarField().setImageData(imageId, false, -1, WarField.ImageScrollType.touchScroll);
	}

	@Override
	protected void initWarData() {
		// Base data is built first, then the rendered warriors are removed so the edit layout and
		// the tail positions passed to setViewData start from an empty army.
		super.initWarData();
		renderArmy.removeWarriors(true);

		// Adjust warriors
		layoutController.setWarEditLayout();
		setViewData(layoutController.getArmyTailPositions());
	}

	@Override
	public void HandleEvent(AbstractEvent evt) {
		// GraphicsCreated builds the text info view and Cancel leaves the scene; every other event
		// type is ignored.
		switch (evt.getType()) {
		case GraphicsCreated:
			initTextInfoView();
			break;
		case Cancel:
			handleCancelInternal();
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateActiveArmyIndex() {
		// The early return means warrior states and the wall board are refreshed only when the
		// target index actually changes.
		if (activeArmyIndex == targetArmyIndex)
			return;
		activeArmyIndex = targetArmyIndex;

		CompactArray<RenderableWarrior> warriors = renderArmy.getWarriors();
		// Warriors of the active segment are selected and drawn normally, while all others are
		// idle and faded out.
		for (int i = 0; i < warriors.size(); ++i) {
			RenderableWarrior warrior = warriors.get(i);
			if (warrior.getLayoutIndex() == activeArmyIndex) {
				warrior.setPrepareState(PrepareState.ViewSelect);
				warrior.setColorType(ColorType.normal);
			} else {
				warrior.setPrepareState(PrepareState.ViewIdle);
				warrior.setColorType(ColorType.fadeout);
			}
		}

		BattleSegmentLayout segmentLayout = layoutController.getBattlelayout().getSegment(activeArmyIndex);
		String name = getArmyOwnerName(segmentLayout);
		int headIndex = getArmyHeadIndex(segmentLayout);
		int level = segmentLayout.getOwnerLevel();
		// A segment wall HP of 0 counts as unset and falls back to the whole layout's HP.
		int hp = (segmentLayout.getWallHp() != 0 ? segmentLayout.getWallHp() : layoutController.getBattlelayout().getHp());
		int repuLevel = segmentLayout.getReputationLevel();
		boolean isVip = segmentLayout.isOwnerVip();
		int pvpLevel = segmentLayout.getOwner().pvpLevel;
		// Alliance views show reputation one level higher, capped at the maximum: with max 10, a
		// stored 9 shows 10 and a stored 10 stays 10.
		if (infoData.viewType == WarViewType.AlliView && repuLevel < BattleConfigManager.instance.getMaxReputationLevel()) {
			repuLevel++;
		}

		// The wall is created once with all values; later switches only update its board, and HP
		// is refreshed on that path only in alliance views.
		RenderableWall attackWall = renderArmy.getWall(true);
		if (attackWall == null) {
			attackWall = renderArmy.createArmyWall(true, name, level, repuLevel, headIndex, isVip, hp, pvpLevel);
		} else {
			BattleUserBoard userBoard = attackWall.getUserBoard();
			userBoard.setUserName(name);
			userBoard.setReputation(repuLevel);
			userBoard.setLevelData(level);
			userBoard.showPVPLevel(pvpLevel);
			if (infoData.viewType == WarViewType.AlliView) {
				userBoard.setProcessUIData(hp, hp);
			}
		}
		// Troop numbers are 1-based, and alliance views offset them by startIndex: index 0 with
		// startIndex 3 shows troop 4.
		int armyIndex = activeArmyIndex + 1;
		if (infoData.viewType == WarViewType.AlliView) {
			AlliViewInfoData viewInfo = (AlliViewInfoData) infoData;
			armyIndex += viewInfo.startIndex;
		}
		attackWall.getUserBoard().setExtraStr(UIUtility.getString(R.string.troop) + armyIndex);
		updateBattleUI();
	}

	private String getArmyOwnerName(BattleSegmentLayout segmentLayout) {
		String key = segmentLayout.getOwnerKey();
		int index = DataManager.instance.getCityIndex(key);
		// A city index of -1, or any alliance view, uses the stored owner name; index 0 shows the
		// main-city label and other indices the side-city label.
		if (index == -1 || infoData.viewType == WarViewType.AlliView)
			return segmentLayout.getOwnerName();
		return index == 0 ? UIUtility.getString(R.string.main_city) : UIUtility.getString(R.string.side_city);
	}

	private int getArmyHeadIndex(BattleSegmentLayout segmentLayout) {
		// Owners whose key is one of the player's own cities show the account icon instead of the
		// segment's icon.
		return DataManager.instance.isOwnCityKey(segmentLayout.getOwnerKey()) ? DataManager.instance.getUserAccount().getIconIndex() : segmentLayout.getOwnerIconIndex();
	}

	private void updateBattleUI() {
		// The grid span starts one grid before the head and ends at the tail: head 500, tail 900
		// and grid 100 give leftEnd 400 and 5 grids.
		float leftEnd = layoutController.getArmyHeadPositions()[activeArmyIndex] - WarManager.GridSize;
		float rightEnd = layoutController.getArmyTailPositions()[activeArmyIndex];
		int moveGridNum = (int) Math.abs((rightEnd - leftEnd) / WarManager.GridSize);
		warManager.getWarField().showViewGrids(leftEnd, moveGridNum);

		// 1.5 screen widths is the default when there is no neighbour on that side; otherwise the
		// previous segment's tail or this segment's tail is used.
		float leftScroll = 1.5f * TwoDManipulator.camera.getScreenViewWidth();
		float rightScroll = 1.5f * TwoDManipulator.camera.getScreenViewWidth();
		if (activeArmyIndex > 0) {
			rightScroll = layoutController.getArmyTailPositions()[activeArmyIndex - 1];
		}
		if (activeArmyIndex < infoData.getBattleLayout().getSegmentsCount() - 1) {
			leftScroll = layoutController.getArmyTailPositions()[activeArmyIndex];
		}
		// Switch buttons appear only when the view type allows reordering and there are at least
		// two segments.
		if (WarViewScene.isLayoutOrderChangeAble(infoData.viewType) && infoData.getBattleLayout().getSegmentsCount() > 1) {
			ArmyEditViewUI editViewUI = (ArmyEditViewUI) viewUI;
			editViewUI.showSwitchArmyButton(TwoDManipulator.camera.worldToScreenX(rightScroll), TwoDManipulator.camera.worldToScreenX(leftScroll));
		}
	}

	public void switchCurrentArmy(boolean left) {
		// Moving left from the first segment or right from the last one is a no-op.
		if (left && activeArmyIndex == 0)
			return;

		if (!left && activeArmyIndex == infoData.leftBattleLayout.getSegmentsCount() - 1)
			return;

		BattleLayout battleLayout = infoData.leftBattleLayout;
		int nextIndex = left ? activeArmyIndex - 1 : activeArmyIndex + 1;

		int currentSegmentIndex = activeArmyIndex;
		BattleSegmentLayout currentSegLayout = battleLayout.getSegments().get(currentSegmentIndex);
		BattleSegmentLayout nextSegLayout = battleLayout.getSegment(nextIndex);
		// The two neighbouring segments trade places in the left layout's list.
		battleLayout.getSegments().set(nextIndex, currentSegLayout);
		battleLayout.getSegments().set(activeArmyIndex, nextSegLayout);

		ArmyLayoutSwitcher armySwitcher = null;
		// The switcher from fight data takes priority over the one from layout data.
		if (infoData.fightData != null && infoData.fightData.armySwitcher != null) {
			armySwitcher = infoData.fightData.armySwitcher;
		}
		if (armySwitcher == null && infoData.layoutData != null) {
			armySwitcher = infoData.layoutData.armySwitcher;
		}

		if (armySwitcher != null) {
			ArmyLayoutData currentLayoutData, nextLayoutData;
			currentLayoutData = nextLayoutData = null;
			List<ArmyLayoutData> armyLayoutList = armySwitcher.getLayoutList();
			// Entries are matched by reference, and the indices are reset to the switcher's own
			// positions because its order can differ from the layout list.
			for (int i = 0; i < armyLayoutList.size(); i++) {
				if (armyLayoutList.get(i).segLayout == currentSegLayout) {
					currentSegmentIndex = i;
					currentLayoutData = armyLayoutList.get(i);
				}
				if (armyLayoutList.get(i).segLayout == nextSegLayout) {
					nextIndex = i;
					nextLayoutData = armyLayoutList.get(i);
				}
			}
			// Swap two segments warrior Layout
			currentLayoutData.mergeWarriorsForFirstLayout(nextLayoutData);
			armyLayoutList.set(currentSegmentIndex, nextLayoutData);
			armyLayoutList.set(nextIndex, currentLayoutData);
		}
		// Restart is posted so the scene rebuilds from the reordered layout.
		EventManager.instance.postEvent(EventType.Restart);
	}

	@Override
	protected void handleCancelInternal() {
		// When layout data is present, only the defence and attack set views go back to the
		// layout-setting scene and other view types do nothing; without layout data the previous
		// scene is restored.
		if (infoData.layoutData != null) {
			WarViewType viewType = infoData.viewType;
			if (viewType.equals(WarViewType.DefenceSetView) || viewType.equals(WarViewType.AttackSetView)) {
				EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData.layoutData, null, null)));
			}
		} else {
			GameManager.instance.restoreScene();
		}
	}
}
