/*
 * Points the arrow at the button that getHarvestButton returns on the first building
 * City.getFirstSpeedupBuilding finds for buildingType. When the button is first found, the camera
 * is re-centred on that building. After that the arrow follows the cached button each frame, and
 * needRestart returns true.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

public class BuildingSpeedupArrowStep extends ArrowStep
{
    private final GlobalType buildingType;
    private final Class<? extends Scene> sceneClass;
    /**
     * Cached target button, cleared in finish so the next start searches and re-centres again.
     */
    private FloatPickableUI harvestUI;

    public BuildingSpeedupArrowStep(Class<? extends Scene> sceneClass, GlobalType productsType)
    {
        this.sceneClass = sceneClass;
        // The constructor's productsType argument is the building type passed to
        // getFirstSpeedupBuilding.
        this.buildingType = productsType;
    }

    @Override
    public boolean canStart(Message message)
    {
        return getTargetUI() != null;
    }

    @Override
    public void start()
    {   
        updatePosition();
        super.start();
    }

    @Override
    public void update(long deltaTime)
    {
        updatePosition();
        super.update(deltaTime);
    }
    
    @Override
    public void finish()
    {
        super.finish();
        harvestUI = null;
    }

    @Override
    public boolean needRestart()
    {
        return true;
    }

    @Override
    public boolean updatePosition()
    {
        // The camera moves only on the first successful lookup, not on every frame.
        if (harvestUI == null)
        {
            harvestUI = getTargetUI();
            if (harvestUI != null)
            {
                Item buildingItem = harvestUI.getBuildingItem();
                CityManipulator.camera.resetPosition(buildingItem.getX(), buildingItem.getZ(), false);
            }
        }

        if (harvestUI != null)
        {
            setTargetPosition(harvestUI);
            return true;
        }
        else 
        {
            return false;
        }
    }
    
    private FloatPickableUI getTargetUI()
    {
        if (TipsManager.inRightScene(sceneClass))
        {   
            // The cast relies on sceneClass naming CityScene or a subclass of it.
            CityScene cityScene = (CityScene) SceneManager.instance.getCurrentScene();
            City city = cityScene.getCity();
            BuildingItem buildingItem = city.getFirstSpeedupBuilding(buildingType);
            if (buildingItem != null)
                return buildingItem.getHarvestButton();
        }

        return null;
    }
}
