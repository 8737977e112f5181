/*
 * Callback that asks the player to confirm helping remove a burn on the building for the target
 * user; both are fixed at construction, while the activity is whatever
 * HandlerActivity.currentActivity() returns at click time.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x3 implements Callback {
    final VisitBuildingItemClosure outer;
    private final BuildingItem building;
    private final String targetUserKey;

    VisitBuildingItemClosure1x3(VisitBuildingItemClosure closure, BuildingItem buildingItem, String userKey) {
        outer = closure;
        building = buildingItem;
        targetUserKey = userKey;
    }

    public void excute(UI ui) {
        DialogUtils.confirmToHelpRemoveBurn(HandlerActivity.currentActivity(), building, targetUserKey);
    }
}
