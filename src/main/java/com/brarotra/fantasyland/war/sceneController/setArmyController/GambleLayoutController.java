/*
 * Runs the set-army scene for a gamble match, showing the player's own soldiers and handing the
 * finished layout to GambleManager. The constructor subscribes to the gamble timeout and exit
 * events. begin() registers a one-shot result callback. Giving up, timing out and sending the
 * layout each open the shared waiting dialog before calling GambleManager. Every ending either
 * restores the previous scene or leaves it to the waiting dialog's callback, which clears the
 * result listener first.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.WaitingMessageDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.GambleSoldierLayoutUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

import java.util.HashMap;
import java.util.Map;

public class GambleLayoutController extends SetArmySceneController
{
	private WaitingMessageDialog dlg;
	public GambleLayoutController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);	
		
		addEventType(EventType.GambleTimeout);
		addEventType(EventType.GambleExit);
	}
	
	@Override
	protected void initWarUI()
	{
		// ownSoldiers is read as flat triples: type id at i, level at i+1, count at i+2. For
		// example, [a, 3, 10] gives availableMap {a:10} and warriorLevels {a:3}. A length that is
		// not a multiple of three throws ArrayIndexOutOfBoundsException.
		PrepareLayoutData.GambleLayoutData data = (PrepareLayoutData.GambleLayoutData) infoData;
		Map<GlobalType, Integer> availableMap = new HashMap<>();
		Map<GlobalType, Integer> warriorLevels = new HashMap<>();
		for (int i = 0; i < data.ownSoldiers.length; i += 3)
		{
			GlobalType gType = GlobalType.get(data.ownSoldiers[i]);
			availableMap.put(gType, data.ownSoldiers[i + 2]);
			warriorLevels.put(gType, data.ownSoldiers[i + 1]);
		}
		// The base layout comes from the account's draft info, so the drag UI starts from that
		// arrangement.
		dragUIManager.initArmyData(availableMap, warriorLevels, null, new BattleSegmentLayout(DataManager.instance.getOwnData().getUserAccount().getDraftInfo(), null), -1);
		prepareUI = new GambleSoldierLayoutUI(dragUIManager, this);
		warManager.addChildUI(prepareUI);
		prepareUI.setLayout();
	}
	
	@Override
	public void begin()
	{
		super.begin();
		warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_setarmy);
		
		// Register listener
		GambleManager.instance.setGambleResultListener(new GambleManager.GambleCallback() {					
			@Override
			public void onGambleDataReady(boolean succeed, int errorId)
			{
				// A result closes the waiting dialog opened by showWaitDialog, if it is still up,
				// and drops the reference so the next showWaitDialog creates a new one.
				if (dlg != null)
				{
					dlg.hide();
					dlg = null;
				}
				// The listener unregisters itself, so a repeated result cannot show a second
				// dialog or restore the scene twice.
				GambleManager.instance.setGambleResultListener(null);
				
				if (succeed)
				{
					GambleManager.instance.showGambleResultDialog(new Runnable() {						
						@Override
						public void run()
						{	
							// exit() runs before restoreScene() only after the result dialog
							// finishes.
							GambleManager.instance.exit();
							GameManager.instance.restoreScene();
						}
					});
				}
				else
				{
					DialogUtils.postNotifyDailog(GambleManager.instance.getErrorMessage(errorId));
					GameManager.instance.restoreScene();
				}				
			}
		});
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
			case Cancel:
				// Giving up needs confirmation; only then does the wait dialog cover the scene
				// while the server processes the forfeit.
				DialogUtils.postConfirmDialog(R.string.gamble_exit, new Runnable() {
					@Override
					public void run()
					{
						showWaitDialog();
						GambleManager.instance.selfGiveup();
					}
				});
				break;
							
			case GambleExit:
				GameManager.instance.restoreScene();
				break;
				
			case GambleTimeout:
				showWaitDialog();
				GambleManager.instance.timeout();
				break;
				
			default:
				super.HandleEvent(e);
				break;
		}
	}

	@Override
	protected void initWarData()
	{
		
	}
	
	@Override
	public void sendResultToServer()
	{
		// The prepare UI is removed so the layout can't be changed while the server answers.
		showWaitDialog();
		
		GambleManager.instance.sendPlayerSoldierLayout(warManager.getRenderableArmy().getLayoutDatas(true));
	}
	
	private void showWaitDialog()
	{
		warManager.removeChidUI(prepareUI);
		if (dlg == null)
			dlg = new WaitingMessageDialog();
		// If this callback runs, it detaches the result listener before showing the force-close
		// notice. That stops onGambleDataReady from also restoring the scene.
		dlg.show(5, new Runnable() {					
			@Override
			public void run()
			{
				GambleManager.instance.setGambleResultListener(null);
				DialogUtils.postNotifyDialog(R.string.gamble_forceclose, new Runnable() {				
					@Override
					public void run()
					{
						GambleManager.instance.exit();
						GameManager.instance.restoreScene();
					}
				});
			}
		});
	}
}
