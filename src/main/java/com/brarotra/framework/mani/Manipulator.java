/*
 * An input handler that gets framework events as a listener and raw touches through TouchManager.
 * Both of these and per-frame updates pass a stop flag before reaching protected hooks that
 * subclasses override. begin registers it with both sources and clears the flag; finish
 * unregisters it and sets the flag. setStoped pauses or resumes the handler without changing
 * either registration.
 */
package com.brarotra.framework.mani;

import android.view.MotionEvent;

import com.brarotra.framework.Skeleton.AbstractListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.touch.TouchManager;

public class Manipulator extends AbstractListener implements TouchManager.TouchProcessor
{
	/**
	 * Defaults to false, so a new instance passes updates through even before begin.
	 */
	private boolean isStoped;
	
	public void setStoped(boolean value)
	{
		isStoped = value;
	}
	
	public boolean isStoped()
	{
		return isStoped;
	}
	
	@Override
	public void HandleEvent(AbstractEvent e) 
	{
		if (isStoped)
			return;
		handleEventInternal(e);
	}

	@Override
	public void touchAction(float posX, float posY, long timeStamp, int action) 
	{
		if (isStoped)
			return;
		// Only down, move and up reach the hooks; any other action code, such as cancel, is
		// dropped.
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(posX, posY, timeStamp);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(posX, posY, timeStamp);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(posX, posY, timeStamp);
			break;
		}
	}

	public void update(float elapsedTime)
	{
		if (isStoped)
			return;
		updateInternal(elapsedTime);
	}
	
	protected void updateInternal(float elapsedTime){};
	protected void handleEventInternal(AbstractEvent e){};
	protected void touchDown(float posX, float posY, long timeStamp){};
	protected void touchMove(float posX, float posY, long timeStamp){};
	protected void touchUp(float posX, float posY, long timeStamp){};
	
	public void begin()
	{
		addListener();
		TouchManager.instance.add(this);
		isStoped = false;			
	}
	
	public void finish()
	{
		removeListener();
		TouchManager.instance.remove(this);
		isStoped = true;
	}
}
