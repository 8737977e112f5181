/*
 * Holds all concurrent applications of one effect, keyed by source warrior, and caches their
 * summed value. addStatusDuration replaces the entry of a matching source or appends one, update
 * drops expired entries, and both recompute the total. For example, poison of 2 from one warrior
 * and 3 from another gives 5; a repeat from the first warrior with 4 gives 7.
 */
package com.brarotra.fantasyland.battle.warriors.status;

import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.framework.utilities.CompactArray;

class Status
{
	private float totalValue;
	private CompactArray<StatusDuration> durations = new CompactArray<StatusDuration>();

	boolean update(float elapsedTime)
	{
		boolean removed = false;
		for (int i = 0; i < durations.size(); i++)
		{
			StatusDuration data = durations.get(i);
			if (data.update(elapsedTime))
			{
				// Expired slots are nulled in place and compacted after the scan, so indices don't
				// shift mid-loop and the total is recomputed only when something left.
				durations.setNull(i);
				removed = true;
			}
		}
		if (removed)
		{
			durations.compact();
			updateTotalValue();
		}
		// True once every entry has expired, which tells MagicStatus to clear the flag.
		return durations.isEmpty();
	}

	void addStatusDuration(Warrior source, float duration, float value)
	{
		boolean find = false;
		for (int i = 0; i < durations.size(); i++)
		{
			StatusDuration data = durations.get(i);
			if (data.isSameSource(source))
			{
				data.reset(value, duration);
				find = true;
				break;
			}
		}
		if (!find)
			durations.add(new StatusDuration(source, value, duration));
		updateTotalValue();
	}

	void reset()
	{
		totalValue = 0;
		durations.clear();
	}

	float getValue()
	{
		return totalValue;
	}

	private void updateTotalValue()
	{
		totalValue = 0;
		int count = durations.size();
		for (int i = 0; i < count; i++)
			totalValue += durations.get(i).value;
	}
}
