/*
 * Starts as a plain 2D scene and switches the game into CityOpenning mode with no manipulator.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;

public class CityOpenning2Scene extends TwoDimensionScene
{
	public CityOpenning2Scene()
	{
		this(null, null);
	}
	
	public CityOpenning2Scene(Class<?> activityClassRestored, Class<?> sceneRestored)
	{
		super(activityClassRestored, sceneRestored);
	}

	@Override
	public void startInternal()
	{
		super.startInternal();
		// A null manipulator here means this scene installs no input handling of its own for the
		// mode.
		GameManager.instance.setMode(GameManager.Mode.CityOpenning, null);		
	}
}
