/*
 * Plays back a recorded war from WarReplayData. On start it chooses a replay controller by the
 * recorded fight type and puts the game into WarReplay mode with that controller.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.war.sceneController.GambleReplayController;
import com.brarotra.fantasyland.war.sceneController.ReplaySceneController;
import com.brarotra.framework.mani.Manipulator;

public class WarReplayScene extends WarSceneBase {

    private WarReplayData replayData;

    public WarReplayScene(Class<? extends HandlerActivity> activityClassRestored, Class<? extends RestorableScene> sceneRestored, WarReplayData reportData) {
        super(activityClassRestored, sceneRestored);
        this.replayData = reportData;
    }

    @Override
    public void startInternal() {
        // Creates warManager in the parent start, so it is set before the controllers below
        // receive it.
        super.startInternal();

        Manipulator manipulator;
        // Gamble replays get their own controller; every other fight type uses the general replay
        // controller.
        if (replayData.fightType == FightingInfoData.FightingType.Gamble)
            manipulator = new GambleReplayController(warManager, replayData);
        else
            manipulator = new ReplaySceneController(warManager, replayData);

        GameManager.instance.setMode(GameManager.Mode.WarReplay, manipulator);
    }
}
