/*
 * Scene for visiting another user's city, with its data taken from the visiting data rather than
 * the player's own cities. Buildings become VisitBuildingItem objects. After the manipulator is
 * set, the scene drops rewards keyed to the visited user and builds a HeroTextPanel describing
 * that city's hero. Whether the visited city is the main city is remembered at start and checked
 * on finish, where the panel is deleted and, outside the main city, the city selection is reset.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.heropanel.HeroPanelBase;
import com.brarotra.fantasyland.hero.heropanel.HeroTextPanel;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.buildings.VisitBuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityVisitingManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.CityVisitingUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineSkeleton;

public class CityVisitingScene extends CityScene {
	
	/**
	 * The panel's left edge sits 1.02 panel widths from the right edge, leaving a gap of 0.02
	 * panel width. Its top is at 3% and its height is 60% of screen height. These values are
	 * computed once, when the class is initialised.
	 */
	private static final float ModelPanelX = WarManager.screenWidth - HeroPanelBase.PanelWidth * 1.02f;
	private static final float ModelPanelY = WarManager.screenHeight * 0.03f;
	private static final float HeroHeight = WarManager.screenHeight * 0.6f;
	
	protected HeroTextPanel modelPanel;
	private boolean isInMainCity;
	
	public CityVisitingScene()
	{
		this(null, null);
	}
	
	public CityVisitingScene(Class<?> activityRestored, Class<?> sceneRestored) {
		super(GameManager.Mode.CityVisiting, activityRestored, sceneRestored);
	}
	
	@Override
	public String getToken() {
		// The token uses the visited user's city index, not the player's own.
		return getClass().getSimpleName() + DataManager.instance.getVisitingData().getCityIndex();
	}

	@Override
	protected CityUI createUI() {
		return new CityVisitingUI();
	}
 
    @Override
    protected CityData getData() {
        return DataManager.instance.getVisitingData().getCurrentCityData();
    }
	
	@Override
    protected CityManipulator createManipulator(City city, CityUI cityUI) {
        return new CityVisitingManipulator(city);
    }
	
	@Override
	protected void initiateInternal() {

		CityData cityData = getData();
    	dropRewards(DataManager.instance.getVisitingData().getUserKey());

    	// The skeleton, hero stats and Hero object all come from the same city data; the Hero
    	// feeds the ability data set below.
    	SpineSkeleton skeleton = WarriorSkeletonHelper.createHeroSkeleton(cityData, false);
		GlobalType heroType = cityData.getArmyData().getHeroType();
		int herolevel = cityData.getArmyData().getHeroLevel();
		int heroExp = cityData.getArmyData().getHeroXp();
		Hero hero = WarriorSkeletonHelper.createHero(cityData);
		int medalLevel = cityData.getArmyData().getHeroMedalLevel();
		String alliName = DataManager.instance.getVisitingData().getUserAccount().getAllianceName();
		
    	modelPanel = new HeroTextPanel(skeleton, heroType, herolevel, heroExp, medalLevel, alliName, ModelPanelX, ModelPanelY, HeroPanelBase.PanelWidth, HeroHeight);
    	
    	modelPanel.getBackUI().setTexId(R.array.altas9_visit_bk_9);

    	modelPanel.updataHeroAbilityData(hero);

    	// This is kept in a field because finishInternal needs it after the visiting data may have
    	// changed.
    	isInMainCity = DataManager.instance.getVisitingData().isInMainCity();
		if (isInMainCity) {
			modelPanel.showWelcomeToast();
		}
	}

	@Override
	protected void finishInternal() {
		super.finishInternal();
		// modelPanel is created only in initiateInternal, so this assumes the scene was started.
		modelPanel.delete();
	
        // when leaving a city other than the main city, the visited city selection is reset to 0
		if (!isInMainCity)
		{
	    	DataManager.instance.getVisitingData().setCurrentCityData(0);
		}
	}

	@Override
	protected BuildingItem createBuilding(BuildingData data, City city, CityUI cityUI) {
		// createCity calls this override, so every building in a visited city becomes a
		// VisitBuildingItem.
		return VisitBuildingItem.create(data, city, cityUI);
	}
}
