/*
 * Plays back an alliance battle as a 2D scene. Starting it begins the replay UI, switches the game
 * into the AlliReplay mode with its manipulator and plays the alliance war music. Finishing it
 * drops listeners, finishes the UI, closes any open dialogs on the activity's handler, and resets
 * the tick speed.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.TickManager;
import com.brarotra.fantasyland.manipulation.AlliReplayManipulator;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.ui.alliance.AllianceReplayUI;

public class AlliBattleReplayScene extends TwoDimensionScene
{
    public AlliBattleReplayScene()
    {
        this(null, null);
    }

    public AlliBattleReplayScene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    private AllianceReplayUI allianceUI;

    @Override
    public void startInternal()
    {
        super.startInternal();

        // Created only once per scene object; later starts call begin on the same UI again.
        if (allianceUI == null)
            allianceUI = new AllianceReplayUI();

        allianceUI.begin();

        GameManager.instance.setMode(GameManager.Mode.AlliReplay, new AlliReplayManipulator());
        SoundManager.instance.playAlliWarMusic();
        
    }

    /**
     * Dialog dismissal is posted through HandlerActivity, not called directly, so it runs as a
     * posted runnable rather than inside this finish call.
     */
    protected void finishInternal()
    {
        removeListener();
        allianceUI.finish();
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                HandlerDialog.dismissAllDialogs();
            }
        });

        // Restores normal tick speed, so a playback speed chosen during the replay does not carry
        // over into the next scene.
        TickManager.instance.setSpeed(1);
    }
}
