/*
 * Holds the 2D camera that every instance shares and drives it. Beginning installs the camera in
 * GraphicsManager and resets it, each update advances it by the elapsed time, and finishing resets
 * it again. The touch handlers only record the latest position and time for subclasses to use.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.touch.TapGesture;

/*
 * 2D camera
 */
public class TwoDManipulator extends Manipulator
{
    /**
     * The camera is static, so all instances move the same camera.
     */
    public static My2DCamera camera = new My2DCamera();

    /**
     * Half the square of the tap radius; a radius of 10 gives 50.
     */
    protected final float moveThreshold = TapGesture.radius * TapGesture.radius * 0.5f;
    protected float previousX;
    protected float previousY;
    protected long previousTimeStamp;

    @Override
    public void begin()
    {
	super.begin();
	GraphicsManager.instance.setCamera(camera);
	camera.reset();
    }

    @Override
    public void finish()
    {
	super.finish();
	camera.reset();
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
	super.updateInternal(elapsedTime);
	camera.update(elapsedTime);
    }

    @Override
    protected void touchDown(float x, float y, long timeStamp)
    {
	previousX = x;
	previousY = y;
	previousTimeStamp = timeStamp;
    }

    @Override
    protected void touchMove(float x, float y, long timeStamp)
    {
	previousX = x;
	previousY = y;
	previousTimeStamp = timeStamp;
    }

    @Override
    protected void touchUp(float x, float y, long timeStamp)
    {
	previousX = x;
	previousY = y;
	previousTimeStamp = timeStamp;
    }
}
