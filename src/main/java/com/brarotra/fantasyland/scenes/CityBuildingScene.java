/*
 * Provides the main building view of the current city on top of CityScene. It supplies the current
 * city's data, a building UI and a building manipulator that gets both the city and its UI. Its
 * token includes the city index, so each city gets its own scene identity. Initiation handles
 * reward drops and loads a texture atlas.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.manipulation.city.CityBuildingManipulator;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityBuildingUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.TextureManager;

public class CityBuildingScene extends CityScene
{
	public CityBuildingScene()
	{
		this(null, null);
	}
	
	public CityBuildingScene(Class<?> activityRestored, Class<?> sceneRestored)
	{
		super(GameManager.Mode.CityBuilding, activityRestored, sceneRestored); 
		if (walkAroundSprite != null)
		{
            walkAroundSprite = new SpriteUI();
            walkAroundSprite.setPriority(Renderable.PRIORITY.LOW_X);
            walkAroundSprite.initiateByWidth(R.array.altas1_mask, 1);
            walkAroundSprite.setVisible(true);
		}
	}
	
    private static SpriteUI walkAroundSprite = null;
	
	@Override
	public String getToken()
	{
		// The token is the class's simple name plus the city index, so index 2 gives
		// "CityBuildingScene2".
		return getClass().getSimpleName() + DataManager.instance.getCityIndex();
	}

	@Override
	protected CityUI createUI()
	{
		return new CityBuildingUI();
	}

	@Override
	protected CityData getData()
	{
		return DataManager.instance.getCurrentCityData();
	}

	@Override
	protected CityManipulator createManipulator(City city, CityUI cityUI)
	{
		return new CityBuildingManipulator(city, cityUI);
	}
		
	@Override
	protected void initiateInternal()
	{
		BasicData basicData = DataManager.instance.getOwnData();
		// Rewards drop only in the main city, for the player's own user key; elsewhere any pending
		// DropItem events are cancelled.
		if (basicData.isInMainCity())
			dropRewards(basicData.getUserKey());
		else
			EventManager.instance.cancelEvent(EventType.DropItem);

		// Loads the altas3 atlas during initiation, whichever branch ran.
		TextureManager.instance.loadTexture(R.drawable.altas3);
	}
}
