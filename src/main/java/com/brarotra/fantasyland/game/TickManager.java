/*
 * A permanent singleton entity that turns wall-clock time, scaled by speed, into whole-second
 * ticks. On each update that crosses a second it posts the same reused SecondTickEvent with the
 * number of seconds passed.
 */
package com.brarotra.fantasyland.game;

import com.brarotra.fantasyland.events.SecondTickEvent;
import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.events.EventManager;

public class TickManager extends AbstractEntity
{
	public static final TickManager instance = new TickManager();

	private int currentTick;
	private int speed = 1;
	private long previousSystemTime = System.currentTimeMillis();
	private SecondTickEvent secondTickEvent = new SecondTickEvent();

	private TickManager()
	{
		setPermanent(true);
	}

	@Override
	public void update(float elapsedTime)
	{
		long currentTime = System.currentTimeMillis();
		int tickIncrease = (int) ((currentTime - previousSystemTime) * speed);
		// Only whole seconds are consumed and the rest carries over. At speed 2, 1300 ms of real
		// time gives 2600, which is 2 seconds; previousSystemTime advances 1000 ms and keeps 300
		// ms pending.
		if (tickIncrease > 1000)
		{
			int secondsPast = tickIncrease / 1000;
			currentTick += secondsPast;
			previousSystemTime += (long) (secondsPast * 1000 / speed);
			
			secondTickEvent.setElapsedTick(secondsPast);
			EventManager.instance.postEvent(secondTickEvent);
		}
	}

	public int getCurrentTick()
	{
		return currentTick;
	}

	public int getSpeed()
	{
		return speed;
	}

	public void setSpeed(int speed)
	{
		// Non-positive speeds are ignored, which keeps the division in update away from zero.
		if (speed > 0)
			this.speed = speed;
	}
}
