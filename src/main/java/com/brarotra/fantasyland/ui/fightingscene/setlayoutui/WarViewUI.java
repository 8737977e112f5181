/*
 * Shows a read-only prepare screen for a battle view and adds a bottom-right cancel button that
 * posts a Cancel event. The tech toast and the warrior-level display both follow the controller's
 * active army index. The left or right army is chosen by the view data's isLeftView flag.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.dialog.tech.TechDataToast;
import com.brarotra.fantasyland.ui.fightingscene.PrepareBaseUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class WarViewUI extends PrepareBaseUI
{
    protected ViewSceneController sceneController;

    public WarViewUI(WarManager warManager, ViewSceneController sceneController)
    {
        super(warManager);

        this.sceneController = sceneController;
    }

    @Override
    public void setLayout()
    {
        super.setLayout();

        float size = WarManager.ButtomUISize;
        // The centre lies 0.6 button sizes in from the right edge and 0.6 up from the bottom. For
        // a 100-pixel bar this gives screenWidth - 60 and 60, and the hit area is scaled to 80%.
        addButton(WarManager.screenWidth - size * 0.6f, size * 0.6f, size, R.array.altas1_cancel_button,
                new Callback()
                {
                    @Override
                    public void excute(UI area)
                    {
                        EventManager.instance.postEvent(EventType.Cancel);
                        buttonGroup.fadeIn();
                    }
                }).setHitTestScale(0.8f);
    }

    @Override
    protected void showTechDataToast()
    {
        // An active index of -1 means no army is selected, so segment 0 is used. An index of 2 on
        // a right-side view shows the right army's segment 2.
        int index = sceneController.getActiveArmyIndex() != -1 ? sceneController.getActiveArmyIndex() : 0;
        if (sceneController.getViewInfoData().isLeftView)
            TechDataToast.showArmyTech(warManager.getBattleManager().getLeftArmy().getTechSegment(index), null);
        else
            TechDataToast.showArmyTech(warManager.getBattleManager().getRightArmy().getTechSegment(index), null);
    }

    @Override
    protected void showWarriorLevel()
    {
        // The index is passed as is, including -1 when no army is active.
        warManager.showWarriorLevel(sceneController.getActiveArmyIndex());
    }
}
