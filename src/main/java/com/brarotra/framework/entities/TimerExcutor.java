/*
 * Entity that runs a callback once after a delay in seconds and then deletes itself.
 */
package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.utilities.Excute;

public class TimerExcutor extends AbstractEntity
{
	private Excute excute;
	private float time;
	
	public TimerExcutor(float delay, Excute excute)
	{
		this.excute = excute;
		time = delay;
	}

	@Override
	public void update(float elapsedSeconds) 
	{
		time -= elapsedSeconds;
		// Example: a delay of 1.0 with 0.4-second frames fires on the third update, when time
		// reaches -0.2; a delay of 0 fires on the first update.
		if(time <= 0)
		{
			excute.execute();
			delete();
		}
	}
}
