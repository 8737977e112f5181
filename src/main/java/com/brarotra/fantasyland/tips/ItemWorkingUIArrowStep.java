/*
 * Tip step in the city building scene that leads to a building of a given type and minimum level,
 * then to one button of that building's working panel. findBuilding prefers the building whose
 * panel is already open, else the first qualifying building in the city, and isValidBuilding
 * applies the level bound and the Type's state rule. updatePosition caches the building and
 * recentres the camera on it once. Each frame after that, it targets the panel button if the panel
 * shows that building, or else the building's screen position. isValid reports false as soon as no
 * building passes the checks.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.ArrayList;

public class ItemWorkingUIArrowStep extends ArrowStep
{
    public enum Type
    {
        check,              // Check produced item
        produce,            // Produce item
        upgrade,            // Upgrade building
        speedup,            // Speedup for producing
    }

    private final Type type;
    /**
     * Only buildings of this type are scanned in the city; the building of an already open panel
     * is checked by isValidBuilding alone, which does not test its type.
     */
    private final GlobalType buildingType;
    /**
     * Inclusive lower bound: a building with a lower level is rejected.
     */
    private final int minBuildingLevel;
    private ScaleButton button;
    private BuildingItem buildingItem;

    public ItemWorkingUIArrowStep(Type type, GlobalType buildingType, int minBuildingLevel)
    {
        this.type = type;
        this.buildingType = buildingType;
        this.minBuildingLevel = minBuildingLevel;
    }

    @Override
    public boolean canStart(Message message)
    {
        return findBuilding() != null;
    }

    @Override
    public void update(long milliseconds)
    {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public void finish()
    {
        super.finish();
        button = null;
        buildingItem = null;
    }

    @Override
    public boolean isValid()
    {
        return findBuilding() != null;
    }

    @Override
    public boolean updatePosition()
    {
        // Stays true while a building is known, even if only its world position can be targeted.
        boolean result = true;
        if (buildingItem == null)
        {
            buildingItem = findBuilding();
            // The camera is recentred only when the building is first found, so later frames do
            // not move it again.
            if (buildingItem != null)
                CityManipulator.camera.resetPosition(buildingItem.getX(), buildingItem.getZ(), false);
        }

        if (buildingItem != null)
        {
            // Cleared each frame so a closed panel, or one showing another building, falls back to
            // targeting the building itself.
            button = null;
            ItemWorkingUI workingUI = buildingItem.getCityUI().getItemWorkingUI();
            if (workingUI.getBuildingItem() == buildingItem)
            {
                switch (type)
                {
                case check:
                    button = workingUI.getCheckoutButton();
                    break;
                case produce:
                    button = workingUI.getProduceButton();
                    break;
                case upgrade:
                    button = workingUI.getUpgradeButton();
                    break;
                case speedup:
                    button = workingUI.getSpeedupButton();
                    break;
                default:
                    break;
                }
            }

            if (button != null)
            {
                // subStepIndex records the active stage: 1 for the panel button, 0 for the
                // building.
                subStepIndex = 1;
                setTargetPosition(button);
            }
            else
            {
                subStepIndex = 0;
                // The vertical offset is minus the tip view's height, e.g. a 120-pixel view gives
                // -120; it is 0 before a tip view exists.
                int offsetY = 0;
                if (currentTipView != null)
                    offsetY = currentTipView.getHeight();
                Vector3 position = CityManipulator.camera.worldToScreen(buildingItem.getPosition());
                setTargetPosition(position.X, position.Y, 0, -offsetY);
            }
        }
        else
            result = false;

        return result;
    }

    private BuildingItem findBuilding()
    {
        Scene scene = SceneManager.instance.getCurrentScene();
        if (scene instanceof CityBuildingScene)
        {
            CityBuildingScene cityScene = (CityBuildingScene) scene;
            ItemWorkingUI workingUI = cityScene.getCityUI().getItemWorkingUI();

            BuildingItem building = workingUI.getBuildingItem();
            // An open panel wins when its building passes the checks, so the step stays on the
            // building already selected.
            if (building != null && isValidBuilding(building))
                return building;

            City city = cityScene.getCity();
            ArrayList<BuildingItem> buildings = city.getBuildings(buildingType);
            // First qualifying building in the list order; null if none qualifies.
            for (BuildingItem buildingItem : buildings)
            {
                if (isValidBuilding(buildingItem))
                    return buildingItem;
            }

            return null;
        }

        return null;
    }

    private boolean isValidBuilding(BuildingItem building)
    {
        if (building == null)
            return false;

        // Example: minBuildingLevel 3 rejects a level-2 building before any state check.
        if (building.getData().getLevel() < minBuildingLevel)
            return false;

        // check accepts any state; produce needs an idle building; upgrade needs an idle one with
        // a further level; speedup needs one that is producing.
        switch (type)
        {
        case check:
            return true;
        case produce:
            return building.getData().isIdle();
        case upgrade:
            return building.getData().isIdle() && building.hasLevelToUpgrade();
        case speedup:
            return building.getData().isProducing();
        default:
            break;
        }

        return false;
    }
}
