/*
 * Keeps CityManipulator's camera and gesture setup but drops single-finger input: the touch
 * handlers are empty, and begin calls removeListener after the base setup.
 */
package com.brarotra.fantasyland.manipulation.city;

import com.brarotra.fantasyland.items.City;

public class CityOpenningManipulator extends CityManipulator {

	public CityOpenningManipulator(City city) {
		super(city);
	}

	@Override
	public void begin() {
		super.begin();
		removeListener();
	}

	@Override
	protected void touchDown(float x, float y, long timeStamp) {
	}

	@Override
	protected void touchMove(float x, float y, long timeStamp) {
	}

	@Override
	protected void touchUp(float x, float y, long timeStamp) {
	}
}
