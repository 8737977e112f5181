/*
 * Callback that calls DataManager.serverHelpSpeedUp with the current activity and the building
 * captured at construction; no confirmation or check runs here, so every click makes the call.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x4 implements Callback {
    final VisitBuildingItemClosure outer;
    private final BuildingItem building;

    VisitBuildingItemClosure1x4(VisitBuildingItemClosure closure, BuildingItem buildingItem) {
        outer = closure;
        building = buildingItem;
    }

    public void excute(UI ui) {
        DataManager.instance.serverHelpSpeedUp(HandlerActivity.currentActivity(), building);
    }
}
