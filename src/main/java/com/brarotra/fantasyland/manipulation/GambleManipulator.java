/*
 * Runs the gamble screen. begin creates and starts a new GambleView and makes the manipulator
 * visible. finish hides it and drops the view. Visibility and priority are delegated to a
 * RenderableUtil.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.ui.gamble.GambleView;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;

import javax.microedition.khronos.opengles.GL10;

public class GambleManipulator extends TwoDManipulator implements Renderable {
    private GambleView gambleView;
	private RenderableUtil rendrableUtil = new RenderableUtil();
	
	@Override
	public void begin() {
		super.begin();
		// Each begin starts a fresh view, so no gamble state carries over between sessions.
		gambleView = new GambleView();
		gambleView.start();
		setVisible(true);
	}

	@Override
	public void finish() {
		super.finish();
		setVisible(false);
		// gambleView is set only in begin, so render must be called only between begin and finish.
		gambleView = null;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// Render ///////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
	    gambleView.render(gl, elapsedTime);
	}

	@Override 
	public void setVisible(boolean isVisible) {
        // RenderableUtil keeps the visibility keyed on this manipulator.
        rendrableUtil.setVisible(this, isVisible);
	}
	
	@Override 
	public boolean isVisible() {
        return rendrableUtil.isVisible(this);
	}
	
	@Override
	public PRIORITY getPriority() {
		return rendrableUtil.getPriority();
	}
}
