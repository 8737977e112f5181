/*
 * Handles moving buildings in the current city on top of CityScene. It pairs the current city's
 * data with a moving UI and a manipulator that receives both the city and the UI. It has a
 * per-city token.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityMovingManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityMovingUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;

public class CityMovingScene extends CityScene
{
	public CityMovingScene()
	{
		this(null, null);
	}
	
	public CityMovingScene(Class<?> activityRestored, Class<?> sceneRestored)
	{
		super(GameManager.Mode.CityMoving, activityRestored, sceneRestored);
	}

	@Override
	protected CityData getData()
	{
		return DataManager.instance.getCurrentCityData();
	}

	@Override
	protected CityManipulator createManipulator(City city, CityUI cityUI)
	{
		// The manipulator receives the UI built by createUI, so the two share state through that
		// instance.
		return new CityMovingManipulator(city, cityUI);
	}

	@Override
	protected CityUI createUI()
	{
		return new CityMovingUI();
	}
	
	@Override
	public String getToken()
	{
		// Appending the city index gives each city its own token, so index 1 gives
		// "CityMovingScene1".
		return getClass().getSimpleName() + DataManager.instance.getCityIndex();
	}
}
