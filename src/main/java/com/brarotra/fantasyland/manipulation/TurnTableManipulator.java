/*
 * Turns drags and taps into turntable actions. While the turntable is in its prepare state, each
 * drag rotates it by the change in angle around the screen centre, and the last few angle samples
 * are kept. On release, the angular speed from those samples decides whether the turntable is set
 * turning. Taps and cancels are passed straight to the turntable.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.ui.turnreward.TurntableBase;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.math.MathUtils;

import java.util.LinkedList;

public class TurnTableManipulator extends Manipulator
{
    private static final int maxSpeed = 5;
    private static final int minSpeed = 1;
    /**
     * The centre is fixed once, when the class loads, with integer division, so an odd width such
     * as 1081 gives 540.
     */
    private static final int CenterX = WarManager.screenWidth / 2;
    private static final int CenterY = WarManager.screenHeight / 2;

    protected float preAngle = 0;
    /**
     * At most this many samples are kept, so the release speed reflects only the end of the drag.
     */
    private int maxTouchCount = 4;
    private LinkedList<TouchInfo> touches = new LinkedList<TouchInfo>();
    protected TurntableBase turnTable;

    public TurnTableManipulator(TurntableBase turntable)
    {
	addEventType(EventType.SingleTap);
	addEventType(EventType.Cancel);
	turnTable = turntable;
    }

    // starts the turntable in its prepare state with the given data
    public TurnTableManipulator(int[] previousAngles, TurntableBase turntable)
    {
	addEventType(EventType.SingleTap);
	addEventType(EventType.Cancel);
	turnTable = turntable;
	// Rather than leaving the turntable's state as it is, this constructor moves it into the
	// prepare state, so drags take effect at once.
	turnTable.toPrepareState(previousAngles);
    }

    @Override
    public void begin()
    {
	super.begin();
	// Clears samples left from an earlier session so they don't skew the next release speed.
	touches.clear();
    }

    @Override
    protected void handleEventInternal(AbstractEvent event)
    {
	switch (event.getType())
	{
	case SingleTap:
	    TapEvent tapEvent = (TapEvent)event;
	    turnTable.singleTap(tapEvent.getX(), tapEvent.getY());
	    // The event is marked cancelled only after the turntable has handled the tap.
	    event.setCancel(true);
	    break;
	case Cancel:
	    turnTable.onCancel();
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void touchDown(float x, float y, long timeStamp)
    {
	if (!turnTable.isPrepareState())
	    return;

	preAngle = this.getCurrentAngle(x, y);
	addTouch(preAngle, timeStamp);
    }

    @Override
    protected void touchMove(float x, float y, long timeStamp)
    {
	if (!turnTable.isPrepareState())
	    return;

	float currentAngle = this.getCurrentAngle(x, y);
	// Rotates by the difference from the previous sample, so the table follows the finger step by
	// step rather than jumping to an absolute angle.
	turnTable.updatePostionByAngle(currentAngle - preAngle);
	preAngle = currentAngle;
	addTouch(preAngle, timeStamp);
    }

    @Override
    protected void touchUp(float x, float y, long timeStamp)
    {
	if (!turnTable.isPrepareState())
	    return;

	addTouch(this.getCurrentAngle(x, y), timeStamp);
	float speed = getSpeed();

	boolean counterClock = false;
	if (speed < 0)
	{
	    counterClock = true;
	    speed = -speed;
	}

	// Speeds of 0.7 or less count as a plain release and don't start a turn. Larger speeds are
	// clamped to 1..5, and the cast then truncates, so 0.8 becomes 1, 4.9 becomes 4 and 7 becomes
	// 5. The sign sets the direction.
	if (speed > 0.7f)
	{
	    if (speed > maxSpeed)
		speed = maxSpeed;
	    else if (speed < minSpeed)
		speed = minSpeed;

	    if (counterClock)
		speed = -speed;

	    turnTable.toTurnState((int)speed);
	}
	else
	{
	    // A slow release drops the samples, so they don't feed into the next drag.
	    touches.clear();
	}
    }

    protected float getCurrentAngle(float x, float y)
    {
	return MathUtils.angleFromTo(1, 0, x - CenterX, y - CenterY);
    }

    private void addTouch(float angle, long timeStamp)
    {
	TouchInfo touch = new TouchInfo(angle, timeStamp);
	touches.add(touch);
	if (touches.size() > maxTouchCount)
	    touches.removeFirst();
    }

    private float getSpeed()
    {
	float speed = 0;
	int count = touches.size();
	if (count < 2)
	    return speed;

	float sumSpeed = 0;
	float sumCount = 0;
	// Averages the per-second angle rate of each pair of neighbouring samples, skipping pairs 1 ms
	// or less apart to avoid dividing by near zero. Example: two samples 100 ms apart with a 0.6
	// rad difference give 6 rad/s, and 6 / (2π·1·0.6) ≈ 1.59.
	for (int i = 0; i < count - 1; i++)
	{
	    TouchInfo preTouch = touches.get(i);
	    TouchInfo nexTouch = touches.get(i + 1);
	    float deltaTime = (nexTouch.timeStamp - preTouch.timeStamp) * 0.001f;
	    if (deltaTime > 0.001f)
	    {
		sumSpeed += (MathUtils.constrainPi(nexTouch.angle - preTouch.angle)) / deltaTime;
		++sumCount;
	    }
	}

	if (sumCount > 0)
	    speed = sumSpeed / ((float)Math.PI * 2 * sumCount * 0.6f);
	return speed;
    }

    private static class TouchInfo
    {
	float angle;
	long timeStamp;

	TouchInfo(float angle, long timeStamp)
	{
	    this.angle = angle;
	    this.timeStamp = timeStamp;
	}
    }
}
