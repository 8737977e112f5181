/*
 * Applies one server response. It routes the response to the callback's success or failure handler
 * and updates the tutorial's waiting or paused state to match. It then applies side data the
 * response may carry, a sync stamp and notifications. Finally it posts SyncData so the main
 * activity refreshes. The steps run in this fixed order, so the callback sees the response before
 * the stamp is stored or notifications go out.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ga.Tracker;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import org.json.JSONObject;

class ResponseHandlerRunnable implements Runnable
{
    final MyAsyncHttpRequest.Callback callback;
    private final JSONObject response;

    ResponseHandlerRunnable(MyAsyncHttpRequest.Callback callback, JSONObject response)
    {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        if (ServerUtility.isSuccess(response))
        {
            callback.onSuccessResponse(response);
            TutorialManager.instance.setWaitingForServer(false);
        }
        else
        {
            callback.onFailedResponse(response);
            // A stopped tutorial is left alone on failure. Otherwise the callback decides: either
            // the tutorial pauses and the failing step index is tracked, or it just stops waiting
            // for the server.
            if (!TutorialManager.instance.isStopped())
            {
                if (MyAsyncHttpRequest.Callback.shouldPauseTutorialOnError(callback))
                {
                    TutorialManager.instance.setPause(true);
                    Tracker.trackEvent("tutorial", "con_error", "step" + TutorialManager.instance.getStepIndex(), 0L);
                }
                else
                    TutorialManager.instance.setWaitingForServer(false);
            }
        }

        // The stamp is stored only while logged in, so a response arriving after logout writes
        // none; the has check skips responses without the key.
        if (response.has("sync_s") && DataManager.instance.isLoggedIn())
        {
            long syncStamp = response.optLong("sync_s");
            LocalUserStorage.instance.setSyncStamp(syncStamp);
        }

        if (response.has("notis"))
            DataManager.instance.sendNotifications(response.optJSONArray("notis"));

        if (GameManager.instance.isMainActivityActive())
            EventManager.instance.postEvent(EventType.SyncData);
    }
}
