/*
 * Carries a warrior and a dead-or-alive flag as an event of the WarriorDeadAlive type.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class WarriorDeadAliveEvent extends AbstractEvent
{
	private RenderableWarrior warrior;
	private boolean isDead;
	
	public WarriorDeadAliveEvent(RenderableWarrior warrior, boolean isDead)
	{
		super(EventType.WarriorDeadAlive);
		this.warrior = warrior;
		this.isDead = isDead;
	}
	
	/**
	 * Delegates to the stored warrior, so an event built with a null warrior throws here.
	 */
	public boolean isHeroEvent()
	{
		return warrior.isHero();
	}

	public RenderableWarrior getWarrior()
	{
		return warrior;
	}

	public boolean isDead()
	{
		return isDead;
	}
}
