/*
 * Callback that, after three checks, opens WarSetLayoutScene so the current user can lay out
 * troops to help defend the visited user's castle. All work runs in a runnable posted through
 * HandlerActivity, and the castle layout, keys and levels are read from DataManager at that point.
 * Only the help-defence limit failure shows a notice from this code; if either DialogUtils check
 * returns true the runnable simply ends.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x12 implements Callback {
    final VisitBuildingItemClosure outer;
    private final String visitUserKey;

    VisitBuildingItemClosure1x12(VisitBuildingItemClosure closure, String userKey) {
        outer = closure;
        visitUserKey = userKey;
    }

    public void excute(UI ui) {
        HandlerActivity.postRunnable(new Runnable() {
            public void run() {
                BattleLayout castleLayout = DataManager.instance.getVisitingData().getArmyData().getCastleLayout();
                // canHelpDefence gets the visited user's key and the current user's key; false
                // shows error_max_help_defence and stops.
                if (!castleLayout.canHelpDefence(DataManager.instance.getVisitingUserKey(), DataManager.instance.getUserKey())) {
                    DialogUtils.postNotifyDialog(R.string.error_max_help_defence);
                } else if (!DialogUtils.checkHelpDefenceLowLevel(DataManager.instance.getMainCityLevel(), DataManager.instance.getVisitingData().getLevel()) && !DialogUtils.checkNoAvaiableArmy(DataManager.instance.getMainCityArmyData(), ArmyData.HeroInType.NoHero)) {
                    // The layout key here is visitUserKey fixed at construction, whereas the limit
                    // check above used DataManager's visiting key.
                    PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.DefenceForFriend, visitUserKey, castleLayout);
                    EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, null, CityVisitingScene.class)));
                }
            }
        });
    }
}
