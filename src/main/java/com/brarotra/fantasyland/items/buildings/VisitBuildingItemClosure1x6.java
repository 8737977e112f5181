/*
 * Callback that stores the visited user's key as the user_k extra and then posts dialog 257; the
 * extra is set first so it is in place when the dialog is posted.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x6 implements Callback {
    final VisitBuildingItemClosure outer;

    VisitBuildingItemClosure1x6(VisitBuildingItemClosure closure) {
        outer = closure;
    }

    public void excute(UI ui) {
        HandlerActivity.putExtra("user_k", DataManager.instance.getVisitingUserKey());
        HandlerActivity.postShowDialog(257);
    }
}
