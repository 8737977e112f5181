/*
 * Shows a price as reward-style items. While doing so it records whether the player holds enough
 * of each item and whether mojo is part of the cost.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;

public class PriceLayout extends RewardItemLayout {

	private boolean enoughResource;
	private boolean needMojo;
	
	public PriceLayout(Context context) {
		super(context);
	}

	public PriceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void show(Price price) {
		show(price.toIdCount());
	}
	
	/**
	 * If the count held in DataManager is below the required count, the entry turns dark red and
	 * enoughResource is cleared; needing 50 while holding 30 does both. Mojo with a count above
	 * zero sets needMojo.
	 */
	@Override
	protected String getContentString(int typeId, int count) {
		String content = super.getContentString(typeId, count);
		int temp = DataManager.instance.getTypeCount(typeId);
		if (temp < count) {
			content = MyUIUtility.wrapDarkRedColor(content);
			enoughResource = false;
		}
		if (typeId == GlobalType.mojo.getId() && count > 0)
			needMojo = true;
		return content;
	}
	
	/**
	 * Resets both flags so they reflect only the price now being shown.
	 */
	@Override
	protected void preShow() {
		enoughResource = true;
		needMojo = false;
	}
	
	public boolean isEnoughResource() {
		return enoughResource;
	}
	
	public boolean isNeedMojo() {
		return needMojo;
	}
}
