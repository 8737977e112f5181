/*
 * Corner button that mirrors the multiplayer PVP state from DataManager: a counting-up timer while
 * waiting, a fight icon while fighting, and neither when idle or cooling down. The state last
 * applied is kept in currentState, so refresh rebuilds the overlays only when the state changes
 * and otherwise just resets the timer to the current waiting duration.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.MultiPVPState.MultiState;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;

public class ArenaButton extends CornerButton 
{
	private Second2DUI waitingTimer;
	private SpriteUI fightIcon;
	private MultiState currentState;

	public ArenaButton() 
	{

	}
	
	@Override
	public void setSize(float width, float height) 
	{
		super.setSize(width, height);
		updateUIState();
	}
	
	/**
	 * Also run from setSize so the overlays are sized from the new height; in the Waiting state
	 * this restarts the timer.
	 */
	private void updateUIState()
	{
		MultiPVPState pvpState = DataManager.instance.getMPVPState();
		if (pvpState == null)
			return;
		
		currentState = pvpState.getState();
		switch (currentState) 
		{
		case idle:
		case coolDown:
			cleanWaitingUI();
			cleanFightIcon();
			break;
		case Waiting:
			cleanFightIcon();
			initWaitingUI(pvpState.getWaitingDuration());
			break;
		case Fighting:
			cleanWaitingUI();
			initFightIcon();
			break;
		}
	}

	@Override
	public void finish() 
	{
		cleanWaitingUI();
		cleanFightIcon();
		super.finish();
	}

	@Override
	public void refresh() 
	{
		MultiPVPState pvpState = DataManager.instance.getMPVPState();
		if (pvpState == null)
			return;
		
		if (pvpState.getState() != currentState)
		{
			updateUIState();
		}
		else
		{
			if (currentState == MultiState.Waiting && waitingTimer != null)
			{
				waitingTimer.reset();
				waitingTimer.setTimeLeft(pvpState.getWaitingDuration());
			}
		}
	}

	/**
	 * The timer is built once, sized from a quarter of the button height, with the font's
	 * width-to-height rate giving the digit width; later calls only reposition it and restart it
	 * from waitingTime.
	 */
	private void initWaitingUI(int waitingTime)
	{		
		if (waitingTimer == null)
		{
			waitingTimer = new Second2DUI();
			int iconHeight = (int) (height / 4);
			int seperator = (int) (CityUI.bigFont.getWidthHeightRate() * iconHeight);
			waitingTimer.initiate(
					CityUI.bigFont.getTextBuilder(), 
					seperator, 
					iconHeight, 
					seperator, 
					';');
			
			waitingTimer.setCountDown(false);
			addChild(waitingTimer);
		}
		
		updatePosition();
		waitingTimer.start(waitingTime);
	}
	
	/**
	 * Clears the time-up callback before detaching and finishing the timer; nulling the field lets
	 * initWaitingUI build a fresh one next time.
	 */
	private void cleanWaitingUI()
	{
		if (waitingTimer != null)
		{
			waitingTimer.setTimeUpCallback(null);
			removeChild(waitingTimer);
			waitingTimer.finish();
			waitingTimer = null;
		}
	}
	
	private void initFightIcon()
	{
		if (fightIcon == null)
		{
			fightIcon = new SpriteUI();
			addChild(fightIcon);
		}
		
		
		fightIcon.initiateByHeight(R.array.altas1_pvp_begin , height / 2);
		updatePosition();
	}
	
	/**
	 * Offsets scale with cornerOffset, 0.4 by default: on a 100x100 button the icon sits at (40,
	 * 20) and the timer at (0, about 13.3).
	 */
	private void updatePosition()
	{
		if (fightIcon != null)
			fightIcon.setPosition(width * cornerOffset, height * cornerOffset / 2);
		if (waitingTimer != null)
			waitingTimer.setPosition(0, height * cornerOffset / 3);
	}
	
	private void cleanFightIcon()
	{
		if (fightIcon != null)
		{
			removeChild(fightIcon);
			fightIcon.finish();
			fightIcon = null;
		}
	}
}
