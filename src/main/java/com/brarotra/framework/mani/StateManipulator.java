/*
 * A Manipulator that sends taps, touches and updates to one current ActionState, or drops them
 * while there is none. States are swapped through changeState. It also records the last touch
 * position and time, and takes the viewport center at begin, for use by subclasses. finish
 * unregisters the manipulator and then ends and clears the active state.
 */
package com.brarotra.framework.mani;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.touch.TapGesture;

public class StateManipulator extends Manipulator
{	
	protected ActionState currentState;
	
	// record previous touch action
	protected long previousTimeStamp;
	protected float previousX;
	protected float previousY;
	
	// position of screen center
	protected float screenCenterX;
	protected float screenCenterY;
		
	// thresholds
	protected final float moveThreshold = 0.5f * TapGesture.radius * TapGesture.radius;
	
	public StateManipulator()
	{
		addEventType(EventType.SingleTap);
		addEventType(EventType.DoubleTap);
	}
	
	@Override
	public void begin()
	{
		super.begin();
		// The center is read once per begin, so a viewport change during a session is not
		// reflected until the next begin.
		screenCenterX = GraphicsManager.viewportWidth(0.5f);
		screenCenterY = GraphicsManager.viewportHeight(0.5f);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		changeState(null);
	}
	
	/**
	 * The old state always finishes before the new one begins. Passing the same state restarts it,
	 * and passing null only ends the current one.
	 */
	public void changeState(ActionState nextState)
	{
		if (currentState != null)
			currentState.finish();
		currentState = nextState;
		if (currentState != null)
			currentState.begin();
	}
	
	@Override
	protected void handleEventInternal(AbstractEvent e)
	{
		switch(e.getType())
		{
		case SingleTap:
			if (currentState != null)
			{
				TapEvent te = (TapEvent) e;
				// Coordinates are cast to int before being passed as floats, so the fraction is
				// dropped: 12.7 arrives as 12.0.
				currentState.singleTap((int)te.getX(), (int)te.getY());
			}
			break;
		case DoubleTap:
			if (currentState != null)
			{
				TapEvent te = (TapEvent) e;
				currentState.doubleTap((int)te.getX(), (int)te.getY());
			}
			break;
		}
	}
	
	@Override
	protected void touchDown(float posX, float posY, long timeStamp)
	{
		// The state runs before the previous-touch fields are overwritten, so during its call they
		// still hold the last touch and can be used for deltas.
		if (currentState != null)
			currentState.touchDown(posX, posY, timeStamp);
		
		previousX = posX;
		previousY = posY;
		previousTimeStamp = timeStamp;
	}
	
	@Override
	protected void touchMove(float posX, float posY, long timeStamp)
	{
		if (currentState != null)
			currentState.touchMove(posX, posY, timeStamp);
		
		previousX = posX;
		previousY = posY;
		previousTimeStamp = timeStamp;
	}
	
	@Override
	protected void touchUp(float posX, float posY, long timeStamp)
	{
		if (currentState != null)
			currentState.touchUp(posX, posY, timeStamp);
		
		previousX = posX;
		previousY = posY;
		previousTimeStamp = timeStamp;
	}
	
	@Override
	protected void updateInternal(float elapsedTime)
	{
		if (currentState != null)
			currentState.update(elapsedTime);
	}
}
