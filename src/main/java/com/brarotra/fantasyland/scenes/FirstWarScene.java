/*
 * Starts the first war in tutorial mode and shows an opening text panel that the player can skip.
 * On start, the base class sets up first. The scene then hands GameManager a
 * FirstWarSceneController built on the inherited warManager, points the graphics at the 2D
 * manipulator's camera, resets that camera and shows the panel. Skipping posts WarBegin and
 * removes the panel, and finishing the scene removes it too if it is still up.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.OpenningUI;
import com.brarotra.fantasyland.war.sceneController.FirstWarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;

public class FirstWarScene extends WarSceneBase
{
    private OpenningUI ui;

    public FirstWarScene()
    {
        super(null, null);
    }

    @Override
    public void startInternal()
    {
        super.startInternal();
        GameManager.instance.setMode(GameManager.Mode.WarTutorial, new FirstWarSceneController(warManager));

        GraphicsManager.instance.setCamera(TwoDManipulator.camera);
        TwoDManipulator.camera.reset();

        ui = new OpenningUI(UIUtility.getStringArray(R.array.openning_des2),
                UIUtility.getString(R.string.skip),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Skip opening
                        EventManager.instance.postEvent(EventType.WarBegin);
                        // Checking for null and then clearing ui means the panel is finished only
                        // once, whether the skip runs first or finishInternal does.
                        if (ui != null)
                        {
                            ui.finish();
                            ui.setVisible(false);
                            ui = null;
                        }
                    }
                });
        ui.begin();
        ui.setVisible(true);
    }

    @Override
    protected void finishInternal()
    {
        super.finishInternal();
        // This is null once the skip has already removed the panel.
        if (ui != null)
        {
            ui.finish();
            ui.setVisible(false);
            ui = null;
        }
    }
}
