/*
 * A local opponent that answers the other side's operation with a fixed reply: codes 20 and 24 get
 * a 22 with the same chip count, 21 gets a 20 betting chipOption[0], and other codes get no reply.
 * setLastOperation is made a no-op, so only tellPlayerOperation records the robot's moves. The
 * constructor passes a null user, so updateUserInfo and setGambleType must be called before
 * tellPlayerOperation.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;

public class GambleRobot extends GamblePlayer
{

	public GambleRobot()
	{
		super(false, null);
	}

	@Override
	public void setLastOperation(GambleOperation operation) 
	{
		// do nothing
	}
	
	public void tellPlayerOperation(GambleOperation lastOppoperation)
	{
		int actionCode = -1;
		int chip = 0;
		int oppoActionCode = lastOppoperation.getOperationCode();
		if (oppoActionCode == 20)
		{
			actionCode = 22;
			chip = lastOppoperation.getChipCount();
		}
		else if (oppoActionCode == 21)
		{
			actionCode = 20;
			chip = gambleType.chipOption[0];
		}
		else if (oppoActionCode == 24)
		{
			actionCode = 22;
			chip = lastOppoperation.getChipCount();
		}

		// Any code other than 20, 21 and 24 leaves actionCode at -1, and nothing is sent.
		if (actionCode < 0)
		{
			return;
		}
		GambleOperation operation = new GambleOperation(actionCode, user.key);
		operation.setChipCount(chip);
		if (actionCode == 24
			|| actionCode == 22
			|| actionCode == 20)
		{
			user.totalChip -= chip;
		}
		this.lastOperation = operation;
		
		if (operationListener != null)
		{
			operationListener.sendOperation(operation);
		}	
	}
	
	@Override
	public void join()
	{
		cards = null;
		currentCard = 0;
		lastOperation = null;
	}
}
