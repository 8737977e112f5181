/*
 * Alliance battle result dialog that adds a replay button to the shared war-result dialog.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

public class AlliBattleResultDialog extends WarResultDialog {

    public AlliBattleResultDialog(HandlerActivity context) {
        super(context);

        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replayData comes from the parent class. Without it, the button only closes this
                // dialog. With it, every open dialog is dismissed and the scene switches to a
                // replay that returns to AlliBattleScene.
                if (replayData != null) {
                    HandlerDialog.dismissAllDialogs();
                    EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(null, AlliBattleScene.class, replayData)));
                }
                dismiss();
            }
        });
    }
}
