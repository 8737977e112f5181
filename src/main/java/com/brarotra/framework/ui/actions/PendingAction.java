/*
 * An action that touches no UI and only lets the given time pass, so it finishes and fires its
 * callback after that delay.
 */
package com.brarotra.framework.ui.actions;

public class PendingAction extends AtomAction
{
	public PendingAction(float time)
	{
		setWholeActionTime(time);
	}

	@Override
	protected void action(float percent)
	{

	}

}
