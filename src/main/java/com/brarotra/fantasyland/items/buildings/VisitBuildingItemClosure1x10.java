/*
 * Callback that switches to WarSetLayoutScene in DefenceForFriend mode for the visited user's
 * castle, with CityVisitingScene as the scene class; unlike 1x12 it runs no checks and does not go
 * through HandlerActivity.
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

class VisitBuildingItemClosure1x10 implements Callback {
    final VisitBuildingItemClosure outer;

    VisitBuildingItemClosure1x10(VisitBuildingItemClosure closure) {
        outer = closure;
    }

    public void excute(UI ui) {
        // The user key and castle layout are both read from DataManager's visiting state at click
        // time, not captured at construction.
        PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.DefenceForFriend, DataManager.instance.getVisitingUserKey(), DataManager.instance.getVisitingData().getArmyData().getCastleLayout());
        EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, null, CityVisitingScene.class)));
    }
}
