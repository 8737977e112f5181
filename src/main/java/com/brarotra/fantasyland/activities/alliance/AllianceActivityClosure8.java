/*
 * Runnable that sends a reject-join-alliance request for the draft's key and starts it with
 * progressStart, running the reject callback only after a successful response.
 */
package com.brarotra.fantasyland.activities.alliance;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;

import org.json.JSONObject;

class AllianceActivityClosure8 implements Runnable {
    private final UserAccount.DraftInfo user;
    private final Runnable rejectCallback;

    AllianceActivityClosure8(UserAccount.DraftInfo draftInfo, Runnable runnable) {
        this.user = draftInfo;
        this.rejectCallback = runnable;
    }

    public void run() {
        MyAsyncHttpRequest.Callback callback = new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The callback may be null: the request is still sent and the successful response
                // is simply ignored.
                if (rejectCallback != null) rejectCallback.run();
            }
        };
        MyAsyncHttpRequest.rejectJoinAlliance(this.user.key, callback).progressStart();
    }
}
