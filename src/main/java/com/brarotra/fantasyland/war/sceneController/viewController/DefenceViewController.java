/*
 * Controls the view of a defending army layout, built on the army-edit view with the defence view
 * UI. showArmyDialog acts on the army at activeArmyIndex: in the defence-set view it asks to
 * confirm clearing that army, otherwise it shows the owner's name on a board. Removing an army
 * empties its segment and drops it from the left layout, sends the switcher's modified layout to
 * the server when that layout still has segments, then updates the switcher's data and either
 * restarts or opens the castle defence layout when no army remains.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.CastleActivity;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarDefenceViewUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class DefenceViewController extends ArmyEditViewController
{
	public DefenceViewController(WarManager manager, WarViewScene.WarViewInfoData data)
	{
		super(manager, data);
	}

	@Override
	protected void initWarUI()
	{
		if (viewUI == null)
		{
			viewUI = new WarDefenceViewUI(warManager, this);
			warManager.addChildUI(viewUI);
			viewUI.setLayout();
		}
	}

	@Override
	protected void handleCancelInternal()
	{
		if (infoData.layoutData != null)
			EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData.layoutData, null, null)));
		else
			GameManager.instance.restoreScene();
	}

	@Override
	public void sendResultToServer()
	{
		;
	}

	public void showArmyDialog()
	{
		// The owner name is resolved before branching because both the confirm message and the
		// info board use it.
		final String userName = getArmyOwnerName(infoData.leftBattleLayout.getSegment(activeArmyIndex));
		if (infoData.viewType == WarViewScene.WarViewType.DefenceSetView)
		{
			String msg = UIUtility.getString(R.string.confirm_clearfriendarmy, userName);
			DialogUtils.postConfirmDialog(msg, new Runnable()
			{
				public void run()
				{
					removeArmy(activeArmyIndex);
				}
			});
		}
		else
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.eye, userName));
				}
			});
		}
	}

	private void removeArmy(int index)
	{
		BattleLayout battleLayout = infoData.leftBattleLayout;
		final BattleSegmentLayout deleteLayout = battleLayout.getSegments().get(index);
		// The deleted segment's warriors are cleared and the segment object is kept, since the
		// later switcher sync needs its owner key.
		deleteLayout.removeAllWarriors();

		BattleLayout updatedLayout = infoData.layoutData.armySwitcher.getModifyedLayout();
		battleLayout.getSegments().remove(deleteLayout);
		// Checked after removal, so removing the only segment makes noArmyLeft true and leads to
		// the castle defence layout instead of a restart.
		final boolean noArmyLeft = battleLayout.getSegmentsCount() == 0;

		// With an empty modified layout there is nothing to send, so the sync and scene change run
		// at once; otherwise they wait for the server callback.
		if (updatedLayout.getSegmentsCount() != 0)
		{
			cancelArmyWithServer(updatedLayout, new Runnable()
			{
				@Override
				public void run()
				{
					syncDataAndEndScene(noArmyLeft, deleteLayout);
				}
			});
		}
		else
			syncDataAndEndScene(noArmyLeft, deleteLayout);
	}

	private void syncDataAndEndScene(boolean noArmyLeft, BattleSegmentLayout deleteLayout)
	{
		this.syncSetArmySceneData(deleteLayout);
		if (!noArmyLeft)
			EventManager.instance.postEvent(EventType.Restart);
		else
			CastleActivity.layoutDefence(null);
	}

	private void syncSetArmySceneData(BattleSegmentLayout deleteLayout)
	{
		// An army from one of the player's own cities keeps its switcher entries but has their
		// warriors removed, matched by owner key; any other owner's segment is removed from the
		// switcher entirely.
		if (DataManager.instance.isOwnCityKey(deleteLayout.getOwnerKey()))
		{
			String deleteCityKey = deleteLayout.getOwnerKey();
			for (ArmyLayoutSwitcher.ArmyLayoutData armyWrapper : infoData.layoutData.armySwitcher.getLayoutList())
				if (armyWrapper.segLayout.getOwnerKey().equals(deleteCityKey))
					armyWrapper.removeAllWarriors();
		}
		else
		{
			infoData.layoutData.armySwitcher.removeSegLayout(deleteLayout);
		}
	}

	private void cancelArmyWithServer(BattleLayout updatedLayout, Runnable serverDoneCallBack)
	{
		// The request targets the castle layout of the layout data's target city and carries the
		// callback to run when the server is done.
		PrepareLayoutData layoutServerData = new PrepareLayoutData(PrepareLayoutData.LayoutType.CastleLayout,
				infoData.layoutData.targetCityKey, updatedLayout);
		layoutServerData.serverDoneCallBack = serverDoneCallBack;
		DataManager.instance.serverLayoutCastle(layoutServerData);

	}
        private String getArmyOwnerName(BattleSegmentLayout segmentLayout)
        {
                String key = segmentLayout.getOwnerKey();
                // Index 0 gives the main city label and any other found index the side city label;
                // -1 means the key is not one of the player's cities, so the segment's stored
                // owner name is used.
                int cityIndex = DataManager.instance.getCityIndex(key);
                if (cityIndex != -1)
                        return cityIndex == 0 ? UIUtility.getString(R.string.main_city) : UIUtility.getString(R.string.side_city);
                else
                        return segmentLayout.getOwnerName();
        }
}
