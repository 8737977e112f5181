/*
 * Ends a gamble battle replay: onCancel pauses fighting, clears the rendered army and the recycled
 * render items, then picks where to go next. If the gamble manager has finished server setup, it
 * posts a gamble message dialog with two actions. The third-argument action either offers dialog
 * 349 with a cancel that restores the scene, or leaves gambling, shows a chip-shortage toast, sets
 * the "tab0" extra and restores the scene. The fourth-argument action leaves gambling and restores
 * the scene.
 */
package com.brarotra.fantasyland.war.sceneController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.gamble.GambleActivity;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class GambleReplayController extends ReplaySceneController
{
	public GambleReplayController(WarManager warManager, WarReplayData warReplayData)
	{
		super(warManager, warReplayData);
	}

	@Override
	protected void onCancel()
	{
		warManager.pauseFighting(true);
		warManager.getRenderableArmy().clear();	
		RecycleItemRenderManager.instance.clear();
		// Without server setup there is no gamble state to offer, so the previous scene is
		// restored at once.
		if (GambleManager.instance.isServerInit())
		{
			HandlerActivity.postRunnable(new Runnable ()
			{
				@Override
				public void run()
				{
					GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_replay_title), null, new Runnable () 
					{
						@Override
						public void run()
						{
							if (GambleManager.instance.canPlayAgain())
							{
								Runnable cancelCall = new Runnable()
								{
									@Override
									public void run()
									{
										GameManager.instance.restoreScene();
									}
								};
								HandlerActivity.putExtra("cancel", cancelCall);
								HandlerActivity.postShowDialog(349);
							}
							else
							{
								GambleManager.instance.exit();
								// The toast text and the "tab0" value (0 or 1) depend on whether
								// any chips remain, and both toasts show the gamble type's minimum
								// chip limit.
								if (GambleManager.instance.hasChipsLeft())
								{
									MyUIUtility.showToast(UIUtility.getString(R.string.gamble_chip_notenough_curr, Integer.toString(GambleManager.instance.getGambleType().getMinChipLimitation())), false, 0.05f, false);
									HandlerActivity.putExtra("tab0", 0);
								}
								else
								{
									MyUIUtility.showToast(UIUtility.getString(R.string.gamble_chip_notenough, Integer.toString(GambleManager.instance.getGambleType().getMinChipLimitation())), false, 0.05f, false);
									HandlerActivity.putExtra("tab0", 1);
								}
								GameManager.instance.restoreScene();
							}
						}
					}, new Runnable () 
					{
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
		else
		{
			GameManager.instance.restoreScene();
		}
	}
}
