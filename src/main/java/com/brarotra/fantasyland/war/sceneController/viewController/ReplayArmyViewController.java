/*
 * Views the armies of a replay on top of the army-edit view: a static helper splits a replayed
 * army into battle segments, and an inner view UI can flip the view between the left and right
 * side. Flipping toggles isLeftView on the shared info data and posts a new WarViewScene with that
 * same data, so the scene is rebuilt rather than redrawn. Cancelling returns to the fight scene
 * when fight data exists, otherwise to a replay scene built from the replay data, and nothing is
 * sent to the server.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarViewUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;

public class ReplayArmyViewController extends ArmyEditViewController
{
	public static BattleLayout getBattlelayoutForReplayView(ArmyInfo armyInfo, UserAccount.DraftInfo draftInfo)
	{
		// each segment covers 7 grid columns; walls belong to the first segment
		int segCount = 1;
		for (WarriorInfo warriorInfo : armyInfo.getAllWarriors())
		{
			if (warriorInfo.isWall())
				continue;

			int index = warriorInfo.getLeftGrid() / 7 + 1;
			if (index > segCount)
				segCount = index;
		}

		BattleLayout battleLayout = new BattleLayout();
		BattleSegmentLayout[] segLays = new BattleSegmentLayout[segCount];
		for (WarriorInfo warriorInfo : armyInfo.getAllWarriors())
		{
			// Integer division maps grids 0 to 6 to segment 0, 7 to 13 to segment 1, and so on.
			int i = warriorInfo.isWall() ? 0 : warriorInfo.getLeftGrid() / 7;
			if (segLays[i] == null)
			{
				segLays[i] = new BattleSegmentLayout();
                                // Tech segment and owner are set only when a segment is first
                                // created, using that segment's index and the draft's owner info.
                                segLays[i].setTechSegment(armyInfo.getTechSegment(i));
				segLays[i].setOwner(draftInfo);
			}
			segLays[i].addWarrior(warriorInfo);
		}

		for (BattleSegmentLayout segLayout : segLays)
			battleLayout.add(segLayout);

		// The layout's hp is taken from the wall's determinedHp, not summed over the warriors.
		battleLayout.setHp(armyInfo.getWall().determinedHp);
		return battleLayout;
	}

	public ReplayArmyViewController(WarManager manager, WarViewScene.WarViewInfoData data)
	{
		super(manager, data);
		addEventType(EventType.GraphicsCreated);

		textMsg = data.infoText;
	}

	@Override
	protected void initWarUI() 
	{
		if (viewUI == null)
		{
			viewUI = new MultiArmyViewUI(warManager, this);
			warManager.addChildUI(viewUI);
			viewUI.setLayout();
			// The tech panel sits at 65 percent of the screen width, halfway up the bottom UI
			// band.
			viewUI.addShowTechUI(WarManager.screenWidth * 0.65f, WarManager.ButtomUISize * 0.5f);
			// -1 starts the view with no army selected.
			activeArmyIndex = -1;
		}	
	}

	@Override
	protected void handleCancelInternal()
	{
		if (infoData.fightData != null)
			EventManager.instance.postEvent(new ChangeSceneEvent(new WarFightScene(infoData.fightData, null, null)));
		else
		{
			WarReplayScene replayScene = new WarReplayScene(null, null, infoData.replayData);
			EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
		}
	}

	@Override
	public void sendResultToServer()
	{
		;
	}

	public class MultiArmyViewUI extends WarViewUI
	{
		public MultiArmyViewUI(WarManager manager, ViewSceneController sceneController) 
		{
			super(manager, sceneController);
		}

		private ScaleButton swtichViewButton;

		@Override
		public void setLayout()
		{
			super.setLayout();

			// The condition reduces to isLeftView or a present left layout: the left view always
			// gets the switch button, and the right view gets it only when there is a left layout
			// to switch to.
			if (infoData.isLeftView || (!infoData.isLeftView && infoData.leftBattleLayout != null))
			{
				float size = WarManager.RightUISize;
				// The button sits near the right edge in the left view and near the left edge
				// otherwise, and its texture is mirrored on X in the left view.
				float x = infoData.isLeftView ? WarManager.screenWidth * 0.85f : WarManager.screenWidth * 0.15f;
				swtichViewButton = new ScaleButton();
				swtichViewButton.initiateByHeight(R.array.altas6_view_switch,size);
				swtichViewButton.setPosition(x, WarManager.ArmyTopPos + 6 * WarManager.GridSize * 0.5f);
				swtichViewButton.getTexture().setMappingType(infoData.isLeftView ? Sprite2D.InverseX : Sprite2D.NoInverse);
				swtichViewButton.setFunctionCallback(new Callback() 
				{
					@Override
					public void excute(UI ui) 
					{
						infoData.isLeftView = !infoData.isLeftView;
						// The toggled flag travels with the reused info data, so it decides which
						// side the rebuilt scene shows.
						WarViewScene viewScene = new WarViewScene(HandlerActivity.currentActivity().getClass(), null);
						viewScene.setWarViewInfoData(infoData);
						EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
					}
				});			
				swtichViewButton.setHitTestScale(1.2f);		
				warManager.addMoveChildUI(swtichViewButton);
			}
		}

		@Override
		protected boolean HandleSingleTapEvent(float x, float y)
		{
			// Base tap handling runs first, then the tap is converted to world coordinates for the
			// switch button's hit test; the method reports every tap as handled.
			super.HandleSingleTapEvent(x, y);

			Vector2 pos = WarSceneController.screenToWorld(x, y);
			if (swtichViewButton != null && swtichViewButton.hitTest(pos.X, pos.Y))
				swtichViewButton.trigger();

			return true;
		}
	}
}
