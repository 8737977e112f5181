/*
 * Tracks how much gold, crystal and coupon can still be claimed, loaded from JSON by initiate, and
 * grants each request only up to what remains, deducting the grant. Until initiate runs, every
 * count is zero.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.items.GlobalType;

import org.json.JSONObject;

public class PickRewards {

	private int goldLeft;
	private int crystalLeft;
	private int couponLeft;

	public void initiate(JSONObject jo) {
		// Absent keys leave that count at zero, so every pick of it returns zero.
		goldLeft = jo.optInt("g_left", 0);
		crystalLeft = jo.optInt("cr_left", 0);
		couponLeft = jo.optInt("m_left", 0);
	}

	public int goldLeft() {
		return goldLeft;
	}

	public int crystalLeft() {
		return crystalLeft;
	}

	public int couponLeft() {
		return couponLeft;
	}

	public int pick(GlobalType type, int count) {
		switch (type) {
		case gold:
			return pickGold(count);
		case crystal:
			return pickCrystal(count);
		case coupon:
			return pickCoupon(count);
		}

		// Any other type grants nothing and changes no count.
		return 0;
	}

	public int pickGold(int gold) {
		// With goldLeft 5, pickGold(8) grants 5 and leaves 0; pickGold(-3) grants 0.
		int pickCount = pickCount(goldLeft, gold);
		goldLeft -= pickCount;
		return pickCount;
	}

	public int pickCrystal(int crystal) {
		int pickCount = pickCount(crystalLeft, crystal);
		crystalLeft -= pickCount;
		return pickCount;
	}

	public int pickCoupon(int coupon) {
		int pickCount = pickCount(couponLeft, coupon);
		couponLeft -= pickCount;
		return pickCount;
	}

	// Clamps the requested amount to [0, left].
	private int pickCount(int left, int pickCount) {
		if (pickCount < 0) {
			pickCount = 0;
		}

		return left < pickCount ? left : pickCount;
	}

}
