/*
 * One source's contribution to an effect: a value and its remaining seconds, counted down by
 * update.
 */
package com.brarotra.fantasyland.battle.warriors.status;

import com.brarotra.fantasyland.battle.warriors.Warrior;

class StatusDuration
{
	public static final float InfinityDuration = -1;
	private float duration;
	private Warrior source;
	float value;

	public StatusDuration(Warrior source, float value, float duration)
	{
		this.source = source;
		this.value = value;
		this.duration = duration;
	}

	public void reset(float value, float duration)
	{
		this.value = value;
		this.duration = duration;
	}

	public boolean isSameSource(Warrior source)
	{
		return this.source == source;
	}

	public boolean update(float elapsedTime)
	{
		boolean expired = false;
		// Only positive durations count down, so -1 and any other non-positive value never expire.
		// With 0.2 left and 0.25 elapsed, duration becomes -0.05 and the entry expires.
		if (InfinityDuration != duration && duration > 0)
		{
			duration -= elapsedTime;
			if (duration <= 0)
				expired = true;
		}
		return expired;
	}
}
