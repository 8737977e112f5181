/*
 * One state of a state-driven input handler. begin must be supplied, while finish and the touch,
 * tap and update callbacks default to doing nothing.
 */
package com.brarotra.framework.mani;

public abstract class ActionState
{
	public abstract void begin();
	public void finish(){};
	
	public void touchDown(float posX, float posY, long timeStamp){};
	public void touchMove(float posX, float posY, long timeStamp){};
	public void touchUp(float posX, float posY, long timeStamp){};
	
	public void singleTap(float posX, float posY){};
	public void doubleTap(float posX, float posY){};
	
	public void update(float elapsedTime){};
}
