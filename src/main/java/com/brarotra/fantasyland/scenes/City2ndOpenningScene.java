/*
 * Plays the opening sequence for a player's second city. The scene reuses the city scene machinery
 * in CityOpenning mode, with the current city's data and an opening manipulator. It builds a
 * camera route around the first castle and an opening UI with the second-city descriptions. The
 * UI's button leads to hero selection for a side city.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.CameraRouting;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityOpenningManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityOpenningUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class City2ndOpenningScene extends CityScene
{
	public City2ndOpenningScene()
	{
		this(null, null);
	}
	
	public City2ndOpenningScene(Class<?> activityRestored, Class<?> sceneRestored)
	{
		// The mode is fixed to CityOpenning, while the restore classes pass through to CityScene.
		super(GameManager.Mode.CityOpenning, activityRestored, sceneRestored);
	}

	@Override
	protected CityData getData()
	{
		return DataManager.instance.getCurrentCityData();
	}

	@Override
	protected CityManipulator createManipulator(City city, CityUI cityUI)
	{	
		// Only the city is passed; the opening manipulator ignores cityUI.
		return new CityOpenningManipulator(city);
	}
	
	@Override
    protected CityUI createUI()
    {
		// These are the fallback look-at coordinates, used when no castle building exists.
		float lookatX = -3;
		float lookatZ = -8;
		BuildingData castleData = DataManager.instance.getFirstBuilding(GlobalType.castle);
		if (castleData != null)
		{
			// The building's Y position is used as the camera's Z look-at, since the city lies on
			// the X-Z plane of the camera route.
			lookatX = castleData.getPositionX();
			lookatZ = castleData.getPositionY();
		}
		// The first clip changes between two camera states that share the angle, the last value
		// and the castle look-at point, and move the second value from 42 to 25.2 at rate 0.1. A
		// rotation loop clip follows.
		CameraRouting cameraRouting = new CameraRouting(
				new CameraRouting.Clip[] {
						CameraRouting.Clip.createChange((float) (Math.PI * 0.75), 42f, 0.64f, lookatX, lookatZ, (float) (Math.PI * 0.75), 25.2f, 0.64f, lookatX, lookatZ, 0.1f),
						CameraRouting.Clip.creatRotationLoop((float) (-Math.PI / 4), 0.2f) });
		
		return new CityOpenningUI(cameraRouting, UIUtility.getStringArray(R.array.openning_des_2nd), UIUtility.getString(R.string.select_hero),
				new Runnable()
				{

					@Override
					public void run()
					{
						// The button's action replaces this scene with a HeroChooseScene of type
						// sideCity.
						EventManager.instance.postEvent(new ChangeSceneEvent(new HeroChooseScene(HeroChooseScene.ChooseType.sideCity)));
					}
				});
    }
	
}
