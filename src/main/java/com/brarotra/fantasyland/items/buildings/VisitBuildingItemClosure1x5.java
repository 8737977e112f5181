/*
 * Callback that asks DataManager to change to the city whose key visitingData.getCityKey(1)
 * returns, handing over a new CityVisitingScene.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x5 implements Callback {
    final VisitBuildingItemClosure outer;
    private final BasicData visitingData;

    VisitBuildingItemClosure1x5(VisitBuildingItemClosure closure, BasicData basicData) {
        outer = closure;
        visitingData = basicData;
    }

    public void excute(UI ui) {
        // A new scene is built on each click, from null and its own class, and given to
        // serverChangeCity along with the current activity.
        CityVisitingScene visitingScene = new CityVisitingScene(null, CityVisitingScene.class);
        DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), visitingData.getCityKey(1), visitingScene);
    }
}
