/*
 * Logs out to the main menu, then posts a second step that takes the client link out of the stored
 * extras and opens it in a view intent.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * Logs out to the main menu, then opens the client link read from the "c_d_url" extra.
 */
final class NotifyUpgradeRunnable implements Runnable {
    private final HandlerActivity context;

    NotifyUpgradeRunnable(HandlerActivity activity) {
        this.context = activity;
    }

    public final void run() {
        DataManager.instance.logoutToMainMenu();

        HandlerActivity.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The extra is removed on read, so the link is used once per stored value.
                String cliendUrl = HandlerActivity.getAndRemoveStringExtra("c_d_url");
                // No check is made on the looked-up value before it is passed on.
                UIUtility.startActionView(context, cliendUrl);
            }
        });
    }
}
