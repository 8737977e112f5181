/*
 * A resource bar that can show a balance minus a pending reward, then, after a delay, restore the
 * real balance and play a fly effect for that reward. showFake stores the reward that fly later
 * reads, so it must run first.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;

public class FakeResourceUI extends ResourceUI {
	/**
	 * Set by showFake and read when the delayed fly command runs.
	 */
	private int rewardID;
	private int rewardCount;
	
	public FakeResourceUI() {
		float posX = GraphicsManager.viewportWidth() - getWidth() * 0.505f;
		float posY = getHeight() * 0.9f;
		setPosition(posX, posY);
		syncData();
		
		letItCanSettleStraight();
	}
	
	// Shows the balance as it was before the reward, so that fly() can animate it up to the real value.
	public void showFake(int id, int count) {
		rewardID = id;
		rewardCount = count;
		// A zero count or unknown id still stores the fields but leaves the shown values
		// unchanged.
		if (rewardCount == 0)
			return;
		GlobalType itemType = GlobalType.get(rewardID);
		if (itemType == null)
			return;
		
		switch (itemType) {
		case gold:
			updateGold(DataManager.instance.getGold() - rewardCount);
			break;
		case crystal:
			updateCrystal(DataManager.instance.getCrystal() - rewardCount);
			break;
		case mojo:
			updateMojo(DataManager.instance.getMojo() - rewardCount);
			break;
		case stone:
			updateStone(DataManager.instance.getStone() - rewardCount);
			break;
		case coupon:
			updateCoupon(DataManager.instance.getCoupon() - rewardCount);
			break;
		default:
			break;
		}
	}
	
	public void fly(final float startX, final float startY, float delay) {
		EventManager.instance.postEvent(new UICommandEvent() {
			@Override
			public void run() {
				// Restores the real balance before the effect: with 500 gold and a 100 reward,
				// showFake shows 400 and this shows 500.
				syncData();
				flyEffect(GlobalType.get(rewardID), startX, startY, rewardCount);
			}
		}, delay);
	}
}
