/*
 * Runnable that sends an agree-join-alliance request for the draft's key and starts it with
 * progressStart, passing the confirm callback to an AllianceActivityClosure7x1 response handler.
 */
package com.brarotra.fantasyland.activities.alliance;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;

class AllianceActivityClosure7 implements Runnable {
    private final UserAccount.DraftInfo user;
    private final Runnable confirmCallback;

    AllianceActivityClosure7(UserAccount.DraftInfo draftInfo, Runnable runnable) {
        this.user = draftInfo;
        this.confirmCallback = runnable;
    }

    public void run() {
        MyAsyncHttpRequest.Callback callback = new AllianceActivityClosure7x1(this, this.confirmCallback);
        MyAsyncHttpRequest.agreeJoinAlliance(this.user.key, callback).progressStart();
    }
}
