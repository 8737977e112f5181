/*
 * Callback that opens WarSetLayoutScene in ConquerLayout mode for the visited user's castle, with
 * CityVisitingScene as the scene class; it matches 1x10 apart from the layout type.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x7 implements Callback {
    final VisitBuildingItemClosure outer;

    VisitBuildingItemClosure1x7(VisitBuildingItemClosure closure) {
        outer = closure;
    }

    public void excute(UI ui) {
        // Key and castle layout come from DataManager's visiting state at click time; no range
        // check runs here, unlike the conquest path in 1x11.
        PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.ConquerLayout, DataManager.instance.getVisitingUserKey(), DataManager.instance.getVisitingData().getArmyData().getCastleLayout());
        EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, null, CityVisitingScene.class)));
    }
}
