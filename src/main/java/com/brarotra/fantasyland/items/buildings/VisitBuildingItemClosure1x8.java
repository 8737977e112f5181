/*
 * Callback that requests conquest tax from the target user and spawns an item animation for each
 * reward at the clicked UI element. The response callback is attached when the request is built,
 * and progressStart is called on the result; only a successful response is handled here.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import org.json.JSONObject;

class VisitBuildingItemClosure1x8 implements Callback {
    final VisitBuildingItemClosure outer;
    private final UserAccount targetUser;

    VisitBuildingItemClosure1x8(VisitBuildingItemClosure closure, UserAccount userAccount) {
        outer = closure;
        targetUser = userAccount;
    }

    public void excute(final UI ui) {
        MyAsyncHttpRequest.conquerTax(HandlerActivity.currentActivity(), targetUser.getKey(), new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                Reward[] rewards = Reward.getTaxRewards(response);
                for (Reward reward : rewards) {
                    GlobalType type = GlobalType.get(reward.id);
                    // Each reward id is mapped to a GlobalType and posted as a CatchItemEvent at
                    // the clicked UI's actual position, with 0.2F as the second argument; ui is
                    // final so the callback can still read it after excute returns.
                    EventManager.instance.postEvent(new CatchItemEvent(type, reward.count, ui.getActualX(), ui.getActualY()), 0.2F);
                }
            }
        }).progressStart();
    }
}
