/*
 * Builds and shows a confirmation dialog for skipping the tutorial. Confirming calls
 * TutorialManager.chooseSkip and saves local user storage. Cancelling clears the tutorial's
 * waiting-for-server flag, which run sets right after showing the dialog so the tutorial holds
 * still while the player decides.
 */
package com.brarotra.fantasyland.dialog;

import android.content.DialogInterface;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * Asks the player to confirm skipping the tutorial and holds the tutorial while the dialog is
 * open.
 */
final class SkipTutorialRunnable implements Runnable {
    private final HandlerActivity context;

    SkipTutorialRunnable(HandlerActivity activity) {
        this.context = activity;
    }

    public final void run() {
        String title = UIUtility.getString(R.string.skip_tutorial_title);
        String message = UIUtility
                .getString(R.string.skip_tutorial_warnning);
        MessageDialog.Builder builder = new MessageDialog.Builder(this.context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(R.string.skip_anyway, new Runnable() {
                    public final void run() {
                        TutorialManager.instance.chooseSkip();
                        // Saving right after chooseSkip persists the skip as part of the same
                        // confirm action.
                        LocalUserStorage.instance.save();
                    }
                });
        // The dialog is created before it is shown so the cancel listener can be attached first.
        MessageDialog confirmDialog = builder.create();
        // Cancelling releases the wait flag set below; otherwise the tutorial would stay blocked.
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
                TutorialManager.instance.setWaitingForServer(false);
            }
        });
        confirmDialog.show();
        // Set after show so the tutorial pauses only once the dialog is actually up.
        TutorialManager.instance.setWaitingForServer(true);
    }
}
