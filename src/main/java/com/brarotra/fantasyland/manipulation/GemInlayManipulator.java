/*
 * Runs the gem inlay screen as a two-dimensional manipulator. begin creates a GemInlayUIView and
 * lays out its left and right groups from screen-size ratios, offset by the system UI height.
 * Single taps and touch-downs are forwarded to the view, and a Cancel event calls
 * GameManager.restoreScene. Every other method uses the view, so begin must run first.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.gem.GemInlayUIView;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;

import javax.microedition.khronos.opengles.GL10;

public class GemInlayManipulator extends TwoDRenderManipulator
{
	private GemInlayUIView gemInlayView;
	
	public GemInlayManipulator()
	{
		super();
		addEventType(EventType.Cancel);
		addEventType(EventType.SingleTap);
	}
	
	@Override
	public void begin()
	{
		super.begin();
		// A new view is built on each begin; until then gemInlayView is null.
		gemInlayView = new GemInlayUIView();
		gemInlayView.initLeftGroup(
				ScreenWidth * MarginEdgeRate, SystemUIHeight + ScreenHeight * MarginTopEdgeRate,
				ScreenWidth * LeftGroupWidthRate, ScreenHeight * GroupHeightRate - SystemUIHeight);
		gemInlayView.initRightGroup(
				ScreenWidth * MarginEdgeRate, ScreenHeight * MarginTopEdgeRate,
				ScreenWidth * 0.346F, SystemUIHeight + ScreenHeight * MarginTopEdgeRate,
				ScreenWidth * RightGroupWidthRate, ScreenHeight * GroupHeightRate - SystemUIHeight);
		gemInlayView.toNoneState();
	}
	
	@Override
	public void finish()
	{
		// The view is reset to its none state before the base class finishes.
		gemInlayView.toNoneState();
		super.finish();
	}
	
	@Override
	public void HandleEvent(AbstractEvent e) 
	{
		switch(e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent)e;
			gemInlayView.onSingleTap(te.getX(), te.getY());
			break;
		case Cancel:
			GameManager.instance.restoreScene();
			break;
		}
	}
	
	@Override
	public void touchDown(float x, float y, long timeStamp)
	{
		gemInlayView.touchDown(x, y);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);
		// The view is drawn after the base render, so it is painted over it.
		gemInlayView.render(gl, elapsedTime);
	}
}
