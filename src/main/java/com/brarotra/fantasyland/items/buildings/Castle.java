/*
 * A castle building that adds a spinning head effect as a child and subscribes to SyncData events,
 * which refresh its status UI. Disposal unsubscribes before the base class tears down. Producing
 * lays out defence through CastleActivity, and checking out posts a start of that activity. While
 * the army data reports slaved, taps are refused and the idle UI gains a rescue button.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.CastleActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class Castle extends BuildingItem implements EventListener
{
	public static final int initialLeftGrid = -3;
	public static final int initialTopGrid = -8;
	
	/**
	 * Bound to this listener; event types must be registered before addListener is called.
	 */
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);

	protected Castle(GlobalType globalType, int buildingLevel, City city)
	{
		super(globalType, buildingLevel, city);
		
		// add the effect of a rotating head
		addChild(new CastleEffect(this));
		
		// setup event listener
		eventListenerUtil.addEventType(EventType.SyncData);
		// Runs after addEventType so the subscription covers SyncData from the start.
		eventListenerUtil.addListener();
		
	}
	
	@Override
	protected void disposeInternal()
	{
		// Unsubscribes first, so SyncData no longer reaches this building once the base dispose
		// runs.
		eventListenerUtil.removeListener();
		super.disposeInternal();
	}
	
	@Override
	public void produce()
	{
		CastleActivity.layoutDefence(null);
	}
	
	@Override
	public void checkout()
	{
		HandlerActivity.postStartActivity(CastleActivity.class);
	}

	@Override
	public boolean onHit()
	{
		// Returns false while the army data reports slaved, and true otherwise.
		return !DataManager.instance.getArmyData().isSlaved();
	}

	@Override
	public void HandleEvent(AbstractEvent event)
	{
		switch (event.getType())
		{
		case SyncData:
			refreshStatusUI();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setIdleStatusUI()
	{
		// The rescue button is only added in the slaved state; otherwise this method adds nothing.
		if (!DataManager.instance.getArmyData().isSlaved())
			return;
		
		cityUI.addFloatButton(R.array.altas3_rescurse, 0, 0, this, new Callback()
		{
			
			@Override
			public void excute(UI ui)
			{
				// Requests a rescue for the current user's own key, passing true as the second
				// argument.
				DataManager.instance.serverTryToRescue(DataManager.instance.getUserKey(), true);
			}
		});
	}
}
