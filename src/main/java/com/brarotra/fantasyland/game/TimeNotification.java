/*
 * Contract for objects advanced in time steps that report their remaining time.
 */
package com.brarotra.fantasyland.game;

public interface TimeNotification
{
	void tick(int gap);
	
	int getTimeLeft();
	
}
