/*
 * Store building whose produce step opens the lottery scene. checkout posts a dialog request by
 * id. getStatus always reports Idle and couldSpeedUp is always false, while the underlying data
 * still tracks Producing and time left. A tap during Producing shows a board with the remaining
 * time. Harvest asks the server for a free lottery. The producing and harvest status UIs stay
 * hidden until the city's tutorial is finished.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.LotteryTableScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

public class Store extends BuildingItem
{
	protected Store(GlobalType globalType, int cityIndex, City city)
	{
		super(globalType, cityIndex, city);
		addChild(new StoreEffects(this));
	}

	@Override
	public void checkout()
	{
		HandlerActivity.postShowDialog(306);
	}
	
	@Override
	public void produce()
	{
		EventManager.instance.postEvent(new ChangeSceneEvent(new LotteryTableScene(GlobalType.mojo.getId())));
	}
	
	@Override
	public boolean couldSpeedUp()
	{
		return false;
	}
	
	@Override
	public boolean onHit()
	{
		// Reads the data's own status rather than the overridden getStatus, which would always say
		// Idle.
		if (Status.Producing.equals(getData().getStatus()))
		{
			// The board is built inside a Runnable posted through HandlerActivity, not inline in
			// the hit handler.
			HandlerActivity.postRunnable(new Runnable()
			{	
				@Override
				public void run()
				{
					IconTextData data = new IconTextData(R.drawable.icon_turntablefree, UIUtility.getString(R.string.free_lottery_des, MyUIUtility.toMinSecString(getData().getTimeLeft())));
					BoardSimpleItem.showAlignRight(data);
				}
			});
		}
		// The base hit handling still runs after the board is posted.
		return super.onHit();
	}
	
	@Override
	public Status getStatus()
	{
		return Status.Idle;
	}
	
	@Override
	protected void setProducingStatusUI()
	{
		if (city.getData().isTutorialFinished())
			super.setProducingStatusUI();
	}
	
	@Override
	protected void setHarvestStatusUI()
	{
		// The harvest button only appears once the tutorial is finished. Its callback goes
		// straight to harvest.
		if (city.getData().isTutorialFinished())
			cityUI.addFloatButtonOnTop(R.array.altas1_freelottery, this, new Callback()
			{
				@Override
				public void excute(UI nui)
				{
					harvest();
				}
			});
	}
	
	@Override
	protected void harvest()
	{
		DataManager.instance.serverTryToFreeLottery(this, null);
	}
}
