/*
 * Points the arrow at the first building of the given type in CityBuildingScene. The camera is
 * re-centred on the building when it is first found. Each frame, the building's world position is
 * projected to the screen so the arrow follows it.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.SceneManager;

class BuildingSelectUIArrowStep extends ArrowStep
{
    private final GlobalType type;
    private Item buildingItem;

    public BuildingSelectUIArrowStep(GlobalType type)
    {
        this.type = type;
    }

    @Override
    public boolean canStart(Message message)
    {
        return getTarget() != null;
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
        // Clearing the item makes the next start look it up again and re-centre the camera.
        buildingItem = null;
    }

    @Override
    public boolean updatePosition()
    {
        if (buildingItem == null)
        {
            buildingItem = getTarget();
            if (buildingItem != null)
                CityManipulator.camera.resetPosition(buildingItem.getX(), buildingItem.getZ(), false);
        }

        if (buildingItem != null)
        {
            // Lifts the arrow by its own height so it sits above the projected point; before the
            // image exists, the height is 0. For example, screen point (300, 400) with an 80-pixel
            // image gives target (300, 320).
            int tipViewHeight = 0;
            if (currentTipView != null)
                tipViewHeight = currentTipView.getHeight();
            Vector3 screenPosition = CityManipulator.camera.worldToScreen(buildingItem.getPosition());
            setTargetPosition(screenPosition.X, screenPosition.Y, 0, -tipViewHeight);
            return true;
        }
        else
            return false;
    }

    private Item getTarget()
    {
        if (TipsManager.inRightScene(CityBuildingScene.class))
        {   
            CityBuildingScene cityScene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
            City city = cityScene.getCity();
            return city.getFirstBuilding(type);
        }

        return null;
    }
}
