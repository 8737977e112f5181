/*
 * Planning scene for the player's current city. It gives CityScene a CityPlanningUI and a
 * manipulator, and it is the only subclass here whose manipulator receives the UI as well as the
 * city.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityPlanningManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityPlanningUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;

public class CityPlanningScene extends CityScene {
	public CityPlanningScene()
	{
		this(null, null);
	}
	
	public CityPlanningScene(Class<?> activityRestored, Class<?> sceneRestored) {
		super(GameManager.Mode.CityPlanning, activityRestored, sceneRestored);
	}
	
	@Override
	public String getToken() {
		// The current city index is appended to the class name, so each city gets its own token;
		// for example, index 2 gives "CityPlanningScene2".
		return getClass().getSimpleName() + DataManager.instance.getCityIndex();
	}
	
	@Override
	protected CityUI createUI() {
		return new CityPlanningUI();
	}

	@Override
	protected CityData getData() {
		return DataManager.instance.getCurrentCityData();
	}

	@Override
	protected CityManipulator createManipulator(City city, CityUI cityUI) {
        return new CityPlanningManipulator(city, cityUI);
	}
}
