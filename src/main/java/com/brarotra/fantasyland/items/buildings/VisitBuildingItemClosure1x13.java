/*
 * Callback that calls DataManager.serverTryToRescue for the user key fixed at construction with
 * false as its flag, directly in excute rather than through HandlerActivity.postRunnable.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x13 implements Callback {
    final VisitBuildingItemClosure outer;
    private final String targetUserKey;

    VisitBuildingItemClosure1x13(VisitBuildingItemClosure closure, String userKey) {
        outer = closure;
        targetUserKey = userKey;
    }

    public void excute(UI ui) {
        DataManager.instance.serverTryToRescue(targetUserKey, false);
    }
}
