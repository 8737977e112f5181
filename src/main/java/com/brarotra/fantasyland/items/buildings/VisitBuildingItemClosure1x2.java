/*
 * Callback whose only effect is to show the help_harvested notice.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

class VisitBuildingItemClosure1x2 implements Callback {
    final VisitBuildingItemClosure outer;

    VisitBuildingItemClosure1x2(VisitBuildingItemClosure closure) {
        outer = closure;
    }

    public void excute(UI ui) {
        // notifyDailog is called from a runnable posted through HandlerActivity, whereas 1x12 uses
        // DialogUtils.postNotifyDialog directly.
        HandlerActivity.postRunnable(new Runnable() {
            public void run() {
                DialogUtils.notifyDailog(R.string.help_harvested);
            }
        });
    }
}
