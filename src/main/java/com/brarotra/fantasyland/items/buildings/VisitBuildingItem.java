/*
 * Builds a building item for a visited city: an ordinary BuildingItem whose status UI is replaced
 * by a VisitBuildingItemClosure given the same data, city UI and the item itself.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;

public class VisitBuildingItem
{
    public static BuildingItem create(final BuildingData data, City city, final CityUI cityUI)
    {
        final BuildingItem building = BuildingItem.create(data, city, cityUI);
        building.setStatusUIImpl(new VisitBuildingItemClosure(data, cityUI, building));
        return building;
    }
}
