/*
 * Behaves the same as NotifyUpgradeRunnable. It logs out to the main menu first, then posts a step
 * that reads and removes the "c_d_url" extra and opens it through UIUtility.startActionView, using
 * this activity as the context.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * Logs out to the main menu, then opens the client download link stored as the "c_d_url" extra.
 */
final class PleaseUpgradeRunnable implements Runnable {
    /**
     * The activity is both the context for the view intent and the only state kept here; the link
     * itself is looked up at run time.
     */
    private final HandlerActivity context;

    PleaseUpgradeRunnable(HandlerActivity activity) {
        this.context = activity;
    }

    public final void run() {
        DataManager.instance.logoutToMainMenu();

        // Posted so the link opens after the logout step has been queued, not in the middle of it.
        HandlerActivity.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The extra is removed as it is read, so a second run gets whatever remains under
                // that key.
                String cliendUrl = HandlerActivity.getAndRemoveStringExtra("c_d_url");
                UIUtility.startActionView(context, cliendUrl);
            }
        });
    }
}
