/*
 * Builds the bottom control bar of a battle replay screen: a play button, restart, stop,
 * screenshot share, send-to-friends share, an army view button and the tech button from the base
 * class. Buttons act by posting framework events (Replay, Cancel, scene change) or by handing work
 * to the activity through HandlerActivity for dialogs and toasts. Both share actions hide the bar
 * first and restore it from a UICommandEvent posted with a 0.001 delay. setLayout must run before
 * showAllButton, because it assigns replayData and every button that method toggles.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.chat.SelectFriendDialog;
import com.brarotra.fantasyland.dialog.tech.TechDataToast;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ReplaySceneController;
import com.brarotra.fantasyland.war.sceneController.viewController.ReplayArmyViewController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.LinkedList;

public class ReplayUI extends PrepareBaseUI
{
	/**
	 * Ten percent larger than WarManager.ButtomUISize; used both as button size and as the spacing
	 * unit between buttons.
	 */
	public static final float UISize = WarManager.ButtomUISize * 1.1f;
	/**
	 * Candidate centers for the bar at 35%, 50% and 65% of screen width; setLayout picks one.
	 */
	public static final float[] UIStartX_Array = new float[] { WarManager.screenWidth * 0.35f, WarManager.screenWidth * 0.5f, WarManager.screenWidth * 0.65f };

	private WarReplayData replayData;
	private FastWarUI playButton;
	private ScaleButton viewButton;
	private ScaleButton replayButton;
	private ScaleButton cancelButton;
	private ScaleButton sharedButton;
	private ScaleButton playbackSharedButton;

	/**
	 * Offset into PlayResIDs; the first play click shows the texture at fastPlayIndex + 1.
	 */
	private int fastPlayIndex = 0;
	private ReplaySceneController sceneController;

	public ReplayUI(ReplaySceneController sceneController)
	{
		super(sceneController.getWarManager());
		this.sceneController = sceneController;
	}

	@Override
	public void setLayout()
	{
		super.setLayout();

		// Cached here because showAllButton reads it later to decide the friend-share button.
		replayData = sceneController.getReplayData();

		final float uiX;
		// Same castle owner centers the bar; otherwise an inverted replay shifts it right and a
		// normal one left. With screenWidth 1000 an inverted replay gives uiX 650.
		if (!replayData.isDiffCastleOwner())
			uiX = UIStartX_Array[1];
		else if (replayData.isInverted())
			uiX = UIStartX_Array[2];
		else
			uiX = UIStartX_Array[0];
		// Buttons sit 1.5 UISize apart around uiX: screenshot at -3, play at -1.5, restart at 0,
		// stop at +1.5, friend share at +3. With uiX 500 and UISize 100 that is 200, 350, 500, 650
		// and 800.
		playButton = new ReplayFastUI(warManager, buttonGroup, uiX - UISize * 1.5f, WarManager.screenHeight - UISize * 0.6f, UISize);
		playButton.setHitTestScale(0.8f);
		// Built directly rather than through addButton, so it is added to rootUI and buttonGroup
		// by hand; hidePlayUI undoes both.
		rootUI.addChild(playButton);
		buttonGroup.addChild(playButton);

		replayButton = addButton(uiX, WarManager.screenHeight - UISize * 0.6f, UISize, R.array.altas6_replay_restart, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				EventManager.instance.postEvent(EventType.Replay);
				buttonGroup.fadeIn();
			}
		});
		replayButton.setHitTestScale(0.8f);

		cancelButton = addButton(uiX + UISize * 1.5f, WarManager.screenHeight - UISize * 0.6f, UISize, R.array.altas6_replay_stop, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				EventManager.instance.postEvent(EventType.Cancel);
				buttonGroup.fadeIn();
			}
		});
		cancelButton.setHitTestScale(0.8f);

		sharedButton = addButton(uiX - UISize * 3f, WarManager.screenHeight - UISize * 0.6f, UISize, R.array.altas1_screenshot, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				// The bar is hidden before the capture, which runs inside the posted event, so the
				// hide can take effect before the screenshot is taken.
				showAllButton(false);
				EventManager.instance.postEvent(new UICommandEvent()
				{
					@Override
					public void run()
					{
						SocialUtility.shareGLScreenshot();
						buttonGroup.fadeIn();
						showAllButton(true);
					}
				}, 0.001f);
			}
		});
		sharedButton.setHitTestScale(0.8f);

		playbackSharedButton = addButton(uiX + UISize * 3f, WarManager.screenHeight - UISize * 0.6f, UISize, R.array.altas6_war_replay_shared, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				showAllButton(false);
				// The friend dialog is opened on the activity side; its extras are set before
				// showSafeDialog(380) so the dialog can read them.
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						HandlerActivity.putExtra("success", new SelectFriendDialog.SelectFriend()
						{
							@Override
							public void onSelectFriend(LinkedList<UserAccount.DraftInfo> userList)
							{
								// A null or empty selection skips the upload but still restores
								// the buttons below. Keys are joined with a trailing separator:
								// keys a and b give "a;b;".
								if (userList != null && userList.size() > 0)
								{
									StringBuilder strBuilder = new StringBuilder();
									for (final UserAccount.DraftInfo user : userList)
									{
										strBuilder.append(user.key);
										strBuilder.append(";");
									}
									MyAsyncHttpRequest.shareFightPlayback(strBuilder.toString(), sceneController.getReplayData().toJSONString(), null)
											.progressStart();
								}
								// Restoring the bar is posted back as a UICommandEvent so it runs
								// through the game's event queue rather than the dialog callback.
								EventManager.instance.postEvent(new UICommandEvent()
								{
									@Override
									public void run()
									{
										buttonGroup.fadeIn();
										showAllButton(true);
									}
								}, 0.001f);
							}
						});

						HandlerActivity.putExtra("title", UIUtility.getString(R.string.share_battle_report));
						HandlerActivity.putExtra("type", false);
						HandlerActivity.putExtra("self", true);
						HandlerActivity.showSafeDialog(380);
					}
				});

			}
		});
		playbackSharedButton.setHitTestScale(0.8f);
		// Retreat replays never show the friend-share button, here or in showAllButton.
		showButton(playbackSharedButton, !replayData.isRetreat());

		// Tech button at the top center of the screen.
		addShowTechUI(WarManager.screenWidth * 0.5f, WarManager.ButtomUISize * 0.5f);
		
		chechArmyInfoViewButton();
	}
	
	/**
	 * Both layouts are built once here and captured by the callback, so every later click reuses
	 * them. The view button sits 1.2 ButtomUISize right of the tech button.
	 */
	private void chechArmyInfoViewButton()
	{
		final WarReplayData replayData = sceneController.getReplayData();
		final BattleLayout leftBattleLayout = ReplayArmyViewController.getBattlelayoutForReplayView(replayData.getArmyInfoBySide(true), replayData.getUserInfoBySide(true));
		final BattleLayout rightBattleLayout = ReplayArmyViewController.getBattlelayoutForReplayView(replayData.getArmyInfoBySide(false), replayData.getUserInfoBySide(false));
		
		float viewButtonX = WarManager.screenWidth * 0.5f + WarManager.ButtomUISize * 1.2f;
		viewButton = addButton(viewButtonX, WarManager.ButtomUISize * 0.5f, UISize * 0.8f, R.array.altas6_armyview, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				WarViewScene.WarViewInfoData viewInfoData = new WarViewScene.WarViewInfoData();
				viewInfoData.viewType = WarViewScene.WarViewType.DoubleEnemyView;
				viewInfoData.replayData = sceneController.getReplayData();
				// Both sides' layouts are filled, with the double enemy view type, so the view
				// scene has each army to show.
				viewInfoData.isLeftView = false;
				viewInfoData.leftBattleLayout = leftBattleLayout; 
				viewInfoData.rightBattleLayout = rightBattleLayout;
				
				WarViewScene viewScene = new WarViewScene(HandlerActivity.currentActivity().getClass(), null);
				viewScene.setWarViewInfoData(viewInfoData);
				EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
			}
		});
		viewButton.setHitTestScale(0.8f);
	}
	
	/**
	 * playbackSharedButton stays hidden for retreat replays even when isShow is true.
	 */
	private void showAllButton(boolean isShow)
	{
		showButton(playButton, isShow);
		showButton(replayButton, isShow);
		showButton(cancelButton, isShow);
		showButton(sharedButton, isShow);
		showButton(levelButton, isShow);
		showButton(playbackSharedButton, isShow && !replayData.isRetreat());
		showButton(viewButton, isShow);
	}

	@Override
	protected void showTechDataToast()
	{
		Playback playback = sceneController.getReplayData().playback;
		// When the battle manager shows the battle reversed, the right army's tech goes first so
		// the toast follows the screen's sides; only segment 0 of each army is shown.
		if (sceneController.getWarManager().getBattleManager().isRevertShow())
			TechDataToast.showArmyTech(playback.getRightArmy().getTechSegment(0), playback.getLeftArmy().getTechSegment(0));
		else
			TechDataToast.showArmyTech(playback.getLeftArmy().getTechSegment(0), playback.getRightArmy().getTechSegment(0));
	}

	/**
	 * Removes the play button from both containers setLayout added it to.
	 */
	public void hidePlayUI()
	{
		buttonGroup.removeChild(playButton);
		rootUI.removeChild(playButton);
	}

	private class ReplayFastUI extends FastWarUI
	{
		public ReplayFastUI(WarManager warManager, ButtonGroup buttonGroup, float centerX, float y, float height)
		{
			super(warManager, buttonGroup, centerX, y, height);
		}

		@Override
		protected void onClicked()
		{
			// The first click while the war is still preparing starts the fight: it resets the
			// camera, enters the fight state, swaps the texture and hides the level, share and
			// view buttons. Later clicks fall through to FastWarUI.
			if (ReplayUI.this.warManager.isWarPreparing())
			{
				TwoDManipulator.camera.reset();
				ReplayUI.this.warManager.enterFightState(null, null);
				ReplayUI.this.playButton.setTexId(PlayResIDs[ReplayUI.this.fastPlayIndex + 1]);

				ReplayUI.this.showButton(ReplayUI.this.levelButton, false);
				ReplayUI.this.showButton(ReplayUI.this.sharedButton, false);
				ReplayUI.this.showButton(ReplayUI.this.playbackSharedButton, false);
				ReplayUI.this.showButton(ReplayUI.this.viewButton, false);
				
				// If the replay's war configuration differs, a warning toast is shown through the
				// activity handler.
				if (ReplayUI.this.sceneController.getReplayData().isWarConfigDiff())
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							MyUIUtility.showToast(UIUtility.getString(R.string.playback_diffwarn), true, 0.01f, false);
						}
					});
			}
			else
				super.onClicked();
		}
	}
}
