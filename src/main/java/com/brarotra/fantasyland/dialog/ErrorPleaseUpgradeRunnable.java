/*
 * Logs the player out to the main menu and then, in a second posted step, opens a client link in a
 * view intent.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * Same flow as the link-opening variants, but the URL is passed in when the dialog is built
 * instead of read from an extra.
 */
final class ErrorPleaseUpgradeRunnable implements Runnable {
    private final HandlerActivity context;
    /**
     * The link is fixed at construction, so every run opens the same link, unlike the variants
     * that remove a stored extra.
     */
    private final String clientUrl;

    ErrorPleaseUpgradeRunnable(HandlerActivity activity, String s) {
        this.context = activity;
        this.clientUrl = s;
    }

    public final void run() {
        DataManager.instance.logoutToMainMenu();

        // Posted so the view intent starts after the logout to the main menu.
        HandlerActivity.postRunnable(new Runnable() {
            public final void run() {
                UIUtility.startActionView(context, clientUrl);
            }
        });
    }
}
