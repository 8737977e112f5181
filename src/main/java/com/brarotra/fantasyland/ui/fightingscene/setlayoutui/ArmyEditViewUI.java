/*
 * Base for war view screens that edit armies. At layout it adds a tech display. It shows warrior
 * levels for the controller's active army, and it lazily creates a pair of switch buttons that
 * move the controller's current army forward or back. Both casts require sceneController to be an
 * ArmyEditViewController.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.viewController.ArmyEditViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.SpriteRects;

public class ArmyEditViewUI extends WarViewUI
{

    public ArmyEditViewUI(WarManager warManager, ViewSceneController sceneController)
    {
        super(warManager, sceneController);
    }

    private ScaleButton forwardButton;
    private ScaleButton backButton;

    /**
     * Both buttons use the same sprite at the vertical centre of the screen, and the forward one
     * is mirrored. The initial x of 0 is replaced by showSwitchArmyButton.
     */
    private ScaleButton createSwitchUI(final boolean forward)
    {
        ScaleButton sb = addButton(0, WarManager.screenHeight * 0.5f, WarManager.ButtomUISize, R.array.altas6_switcharmy, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                switchArmy(forward);
                // After switching, the shared button group is faded in again.
                buttonGroup.fadeIn();
            }
        });

        if (forward)
            sb.getTexture().setMappingType(SpriteRects.InverseX);

        return sb;
    }

    @Override
    public void setLayout()
    {
        super.setLayout();
        // The tech display sits at 65% of screen width and half a bottom-UI size down.
        addShowTechUI(WarManager.screenWidth * 0.65f, WarManager.ButtomUISize * 0.5f);
    }

    @Override
    protected void showWarriorLevel()
    {
        ArmyEditViewController editViewController = (ArmyEditViewController) sceneController;
        warManager.showWarriorLevel(editViewController.getActiveArmyIndex());
    }

    public void showSwitchArmyButton(float forwardX, float backX)
    {
        // The buttons are built only on the first call, and later calls just reposition them.
        // Checking forwardButton alone covers both fields because they are always created
        // together.
        if (forwardButton == null)
        {
            forwardButton = createSwitchUI(true);
            backButton = createSwitchUI(false);
        }

        forwardButton.setPosition(forwardX, WarManager.screenHeight * 0.5f);
        backButton.setPosition(backX, WarManager.screenHeight * 0.5f);
    }

    private void switchArmy(boolean forward)
    {
        ArmyEditViewController editViewController = (ArmyEditViewController) sceneController;
        editViewController.switchCurrentArmy(forward);
    }
}
