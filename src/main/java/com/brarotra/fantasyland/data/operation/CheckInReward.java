/*
 * A plain data holder with public fields and no logic of its own.
 */
package com.brarotra.fantasyland.data.operation;

/**
 * One day of the check-in calendar: its rewards as flat (type id, count) pairs and whether they
 * were claimed.
 */
public class CheckInReward
{
	public int[] rewards;
	public boolean claimed;
}
