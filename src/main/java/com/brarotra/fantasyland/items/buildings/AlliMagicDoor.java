/*
 * Draws a glowing mesh above an alliance building and repaints the building's status UI whenever a
 * SyncData event arrives. The constructor builds the glow as a child and registers the event
 * listener. disposeInternal removes that listener before the parent disposes. setPosition moves
 * the glow along with the building, at a fixed offset.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.DynamicMesh;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public class AlliMagicDoor extends AllianceBuildingItem implements EventListener
{
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	private DynamicMesh glow = new DynamicMesh();

	protected AlliMagicDoor(GlobalType type, int level, City city)
	{
		super(type, level, city);

		glow.initiate(R.raw.circledynamic, R.drawable.dymanicblue, -0.5f, -0.5f);
		glow.setColor(0.2901961f, 0.15686275f, 0.14901961f, 1);
		glow.setScale(0.8f);
		addChild(glow);

		eventListenerUtil.addEventType(EventType.SyncData);
		// Registering here is paired with removeListener in disposeInternal, so the door listens
		// for SyncData for its whole lifetime.
		eventListenerUtil.addListener();
	}

	@Override
	protected void disposeInternal()
	{
		eventListenerUtil.removeListener();
		super.disposeInternal();
	}

	@Override
	protected void setIdleStatusUI()
	{
		// While idle, the door reuses AlliDoor's war UI in adventure mode on a normal map.
		AlliDoor.setWarUI(this, AllianceBattlePlan.Mode.adventure, MapConfig.Mode.Normal);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SyncData:
			refreshStatusUI();
			break;
		}
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// In Java, field initializers run only after the superclass constructor returns, so glow
		// is still null if setPosition is called during that constructor.
		if (glow != null)
			glow.setPosition(0.2f + x, 3f + y, z);
	}
}
