/*
 * Click callback that posts one of two dialogs, 313 or 13, depending on whether the clicked
 * building allows stealing.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x1 implements Callback {
    final VisitBuildingItemClosure outer;
    private final BuildingItem building;
    private final BuildingData data;

    VisitBuildingItemClosure1x1(VisitBuildingItemClosure closure, BuildingItem buildingItem, BuildingData buildingData) {
        outer = closure;
        building = buildingItem;
        data = buildingData;
    }

    public void excute(UI ui) {
        // The check reads building.getData(), while the extras below come from the separately
        // passed data field.
        if (building.getData().canSteal()) {
            // Both extras are set before the dialog is posted so they are already in place when
            // dialog 313 is shown.
            HandlerActivity.putExtra("buildings", data.getKey());
            HandlerActivity.putExtra("p_type", data.getProductType());
            HandlerActivity.postShowDialog(313);
            return;
        } else {
            HandlerActivity.postShowDialog(13);
            return;
        }
    }
}
