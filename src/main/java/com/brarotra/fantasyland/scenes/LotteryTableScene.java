/*
 * Runs a turntable lottery. With rewards it builds a free table in its prepare state; otherwise it
 * builds a mojo table of the stored type in its wait state. The table goes to lottery mode through
 * a manipulator and is deleted on finish.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TurnTableManipulator;
import com.brarotra.fantasyland.ui.turnreward.FreeTurnTable;
import com.brarotra.fantasyland.ui.turnreward.MojoTurnTable;
import com.brarotra.fantasyland.ui.turnreward.TurntableBase;

public class LotteryTableScene extends LotteryScene
{
	private String infoText;
	private TurntableBase turnTable;
	private int baseType;

	public LotteryTableScene(int type)
	{
		// The implicit super() runs the base no-arg constructor, which reads the "loty" extra, so
		// tableRewards can still be non-null and select the free table.
		baseType = type;
	}

	public LotteryTableScene(int[] tableRewards)
	{
		super(tableRewards);
	}

	@Override
	public void startInternal()
	{
		super.startInternal();

		if (tableRewards != null)
		{
			turnTable = new FreeTurnTable();
			turnTable.toPrepareState(tableRewards);
		}
		else
		{
			turnTable = new MojoTurnTable(baseType, infoText);
			turnTable.toWaitState();
		}
		GameManager.instance.setMode(GameManager.Mode.Lottery, new TurnTableManipulator(turnTable));
	}
	
	@Override
	public void finishInternal()
	{
		super.finishInternal();
		turnTable.delete();
	}

}
