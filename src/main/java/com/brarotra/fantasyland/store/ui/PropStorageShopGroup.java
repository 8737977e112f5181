/*
 * A props storage grid that passes each touch-down selection to its owning counter. On touch-up it
 * clears both the active and the switch slot without calling the parent group's touchUp.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.myitemui.PropUIGroup;

public class PropStorageShopGroup extends PropUIGroup
{
	private ShopCounter parentCounter;

	public PropStorageShopGroup(ShopCounter parentCounter, HeroItemHelper.HeroViewType viewType)
	{
		super(viewType);
		this.parentCounter = parentCounter;
	}

	@Override
	public void touchDown(float x, float y)
	{
		super.touchDown(x, y);
		if (activeUI != null)
			parentCounter.selectStorageItemUI(activeUI);
	}

	@Override
	public void touchUp(float x, float y)
	{
		switchUI = null;
		activeUI = null;
	}
}
