/*
 * Points the arrow at the harvest button of the first building that City.getFirstHarvestBuilding
 * returns for the product type and canSteal flag. When the button is first found, the camera is
 * re-centred on its building. After that the arrow follows the cached button every frame.
 * needRestart returns true, unlike the ArrowStep default.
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

public class BuildingHarvestArrowStep extends ArrowStep
{
    private final GlobalType productsType;
    private final Class<? extends Scene> sceneClass;
    private final boolean canSteal;
    private FloatPickableUI harvestUI;

    public BuildingHarvestArrowStep(Class<? extends Scene> sceneClass, GlobalType productsType, boolean canSteal)
    {
        this.sceneClass = sceneClass;
        this.productsType = productsType;
        this.canSteal = canSteal;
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
        // The camera moves only on the first successful lookup. Later frames reuse the cached
        // button, so the camera is not touched again until finish clears it.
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
            // Re-reading the button's actual position each frame keeps the arrow on it as the view
            // changes.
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
            BuildingItem buildingItem = city.getFirstHarvestBuilding(productsType, canSteal);
            if (buildingItem != null)
                return buildingItem.getHarvestButton();
        }

        return null;
    }
}
