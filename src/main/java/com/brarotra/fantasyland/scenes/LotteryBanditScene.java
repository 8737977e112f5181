/*
 * Shows a bandit table filled from the inherited reward array and puts the game in lottery mode
 * without a manipulator. On Cancel, once the table reports it is finished, it calls GameManager's
 * restoreScene.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.turnreward.BanditTable;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class LotteryBanditScene extends LotteryScene
{
	private BanditTable bt;
	
	public LotteryBanditScene()
	{
		addEventType(EventType.Cancel);
	}

	@Override
	public void startInternal()
	{
		super.startInternal();
		bt = new BanditTable();
		bt.prepare(tableRewards);
		GameManager.instance.setMode(GameManager.Mode.Lottery, null);
	}
	
	@Override
	public void finishInternal()
	{
		super.finishInternal();
		bt.delete();
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case Cancel:
			// A Cancel that arrives before the table has finished is dropped and is not kept for
			// later.
			if (bt != null && bt.isFinished())
			{
				GameManager.instance.restoreScene();
			}
			break;
		}
	}

}
