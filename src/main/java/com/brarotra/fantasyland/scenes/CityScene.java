/*
 * Base class for the city scenes. startInternal runs a fixed build order: 3D GL setup, game mode,
 * UI, city, manipulator, subclass setup, UI data sync, music, then an optional resource download.
 * Subclasses supply the data, UI and manipulator, and can override building creation and
 * initiateInternal. The city and cityUI fields are set during start and read by finish and the
 * getters.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.DropItemManager;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.network.ResourceDownloadManager;

import java.util.Collection;

public abstract class CityScene extends RestorableScene {
	private GameManager.Mode mode;
    private City city;
    private CityUI cityUI;
    
    public CityScene(GameManager.Mode mode, Class<?> activityRestored, Class<?> sceneRestored) {
        super(activityRestored, sceneRestored);
        this.mode = mode;
        // This subscription lets HandleEvent redo the 3D GL preparation when graphics are
        // recreated.
        addEventType(EventType.GraphicsCreated);
    }

    @Override
    protected void finishInternal() {
    	super.finishInternal();
        
    	// cityUI is assigned only in startInternal, so this assumes the scene was started.
    	cityUI.finish();
    }

 
    @Override
    protected final void startInternal() {
        super.startInternal();

        GLScreenView.prepare3DGL();
        
        GameManager.instance.setMode(mode);

        cityUI = createUI();
        cityUI.begin();
        city = createCity(getData());
        GameManager.instance.changeManipulator(createManipulator(city, cityUI));
        // The subclass hook runs after the manipulator is installed and before syncData, so its
        // setup is included in the UI sync.
        initiateInternal();
        cityUI.syncData();
 
        SoundManager.instance.playCityMusic();
        
        // resources are only downloaded once the tutorial has stopped
        if (TutorialManager.instance.isStopped()){
        	ResourceDownloadManager.getInstance().startResourceDownload();
        }
        
    }
    
    @Override
    public void HandleEvent(AbstractEvent e) {
    	switch (e.getType()) {
		case GraphicsCreated:
			// This repeats the same preparation done in startInternal, for a newly created
			// graphics context.
			GLScreenView.prepare3DGL();
			break;
		default:
			break;
		}
    }
    
    protected abstract CityManipulator createManipulator(City city, CityUI cityUI);
    protected abstract CityUI createUI();
    protected abstract CityData getData();
    
    public CityUI getCityUI() {
        return cityUI;
    }
    
    public City getCity() {
        return city;
    }
    
	/**
	 * Drops are attempted for the given user key; CityVisitingScene passes the visited user's key.
	 */
	protected void dropRewards(String userKey) {
		DropItemManager.instance.tryToDrop(userKey);
	}
	
	/**
	 * This is an empty default, so scenes without extra setup need no override.
	 */
	protected void initiateInternal() {
		
	}
	
	/**
	 * createCity calls this once per BuildingData, letting a subclass substitute its own item
	 * type.
	 */
	protected BuildingItem createBuilding(BuildingData data, City city, CityUI cityUI) {
		return BuildingItem.create(data, city, cityUI);
	}
	
	/**
	 * The data is synced before anything reads it. Any previous city is deleted before a new one
	 * replaces it. A null building collection leaves the new city without buildings.
	 */
	private City createCity(CityData data) {
        data.syncData();
        
        if (city != null) {
        	city.delete();
        	city = null;
        }
        
        // This assigns the field as well as returning it, and startInternal then stores the same
        // object again.
        city = new City(data, cityUI);
        
        Collection<BuildingData> buildings = data.getBuildings();
        if (buildings != null) {
            for (BuildingData buidingData : buildings) {
            	BuildingItem building = createBuilding(buidingData, city, cityUI);
            	city.add(building);
            }
        }
        
        return city;
    }
}
