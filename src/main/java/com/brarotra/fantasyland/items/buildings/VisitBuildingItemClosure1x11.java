/*
 * Callback that tries to conquer the visited user, whose key is fixed at construction, with the
 * work deferred through HandlerActivity.postRunnable.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x11 implements Callback {
    final VisitBuildingItemClosure outer;
    private final String visitUserKey;

    VisitBuildingItemClosure1x11(VisitBuildingItemClosure closure, String userKey) {
        outer = closure;
        visitUserKey = userKey;
    }

    public void excute(UI ui) {
        HandlerActivity.postRunnable(new Runnable() {
            public void run() {
                // The level is read from DataManager's visiting data when the runnable runs; if it
                // is outside the conquer range nothing happens and no message is shown.
                if (ConquerActivity.inConquerRange(DataManager.instance.getVisitingData().getLevel())) {
                    ConquerActivity.tryToConquer(visitUserKey, null, null, null, CityVisitingScene.class);
                }
            }
        });
    }
}
