/*
 * Shows another city to visit. After the base begin, the camera position is reset from the stored
 * visiting data.
 */
package com.brarotra.fantasyland.manipulation.city;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.City;

public class CityVisitingManipulator extends CityManipulator
{
	public CityVisitingManipulator(City world)
	{
		super(world);
	}
	
	@Override
	public void begin()
	{
		super.begin();
		camera.resetPosition(DataManager.instance.getVisitingData());
	}
}
