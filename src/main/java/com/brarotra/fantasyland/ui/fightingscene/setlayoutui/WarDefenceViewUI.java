/*
 * Defence view that adds one button in the bottom-right corner to the army edit layout. The button
 * asks the DefenceViewController to show its army dialog and then fades the button group back in.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.viewController.DefenceViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class WarDefenceViewUI extends ArmyEditViewUI
{
    public WarDefenceViewUI(WarManager warManager, ViewSceneController sceneController)
    {
        super(warManager, sceneController);
    }

    @Override
    public void setLayout()
    {
        super.setLayout();

        initRemoveArmyUI();
    }

    private void initRemoveArmyUI()
    {
        float size = WarManager.RightUISize;
        // The button is inset 0.6 × size from the right and bottom edges and reuses the
        // cancel-attack sprite. Its callback requires sceneController to be a
        // DefenceViewController.
        addButton(WarManager.screenWidth - size * 0.6f, WarManager.screenHeight - size * 0.6f, size, R.array.altas3_cancelattack, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                DefenceViewController controller = (DefenceViewController) sceneController;
                controller.showArmyDialog();
                buttonGroup.fadeIn();
            }
        });
    }
}
