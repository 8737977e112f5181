/*
 * Extends the army edit view with two optional buttons that open a new allied-battle war view at a
 * chosen start index. Each button reuses the current controller's view info data, overwrites its
 * start index, builds a WarViewScene for AlliBattleScene and posts a scene change event. Taps
 * first go to the parent handler. They are then converted from screen to world coordinates and
 * passed to whichever switch button they hit. Until addSwitchBattlelayoutUI has been called, both
 * button fields are null and taps skip them.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.SpriteRects;

public class AlliArmyViewUI extends ArmyEditViewUI
{
    private ScaleButton preButton;
    private ScaleButton nextButton;

    public AlliArmyViewUI(WarManager warManager, ViewSceneController sceneController)
    {
        super(warManager, sceneController);
    }

    /**
     * When forward is true the button is stored as preButton. Otherwise it is mirrored
     * horizontally and stored as nextButton. Calling again with the same flag replaces the field,
     * but the earlier button stays registered with warManager.
     */
    public void addSwitchBattlelayoutUI(final boolean forward, final int startIndex, float x, float y)
    {
        float size = 1.5f * WarManager.RightUISize;
        ScaleButton sb = new ScaleButton();
        sb.initiateByHeight(R.array.altas6_slidbutton, size);
        sb.setPosition(x, y);
        sb.setFunctionCallback(new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                // The cast requires the controller's info data to be an AlliViewInfoData. That
                // same object is mutated and then handed to the new scene, so anything else
                // holding it also sees the new startIndex.
                WarViewScene.AlliViewInfoData leftInfoData = (WarViewScene.AlliViewInfoData) sceneController.getViewInfoData();
                leftInfoData.startIndex = startIndex;
                WarViewScene rightScene = new WarViewScene(null, AlliBattleScene.class);
                rightScene.setWarViewInfoData(leftInfoData);
                EventManager.instance.postEvent(new ChangeSceneEvent(rightScene));
            }
        });
        // A hit-test scale of 2 widens the tap target relative to the drawn sprite.
        sb.setHitTestScale(2);

        if (forward)
            preButton = sb;
        else
        {
            sb.getTexture().setMappingType(SpriteRects.InverseX);
            nextButton = sb;
        }

        // The button is registered with warManager rather than with this UI's children, and
        // HandleSingleTapEvent below routes hits to it explicitly.
        warManager.addMoveChildUI(sb);
    }

    @Override
    protected boolean HandleSingleTapEvent(float x, float y)
    {
        // The parent's return value is ignored, and this override always returns true, whether or
        // not a button was hit.
        super.HandleSingleTapEvent(x, y);

        Vector2 pos = WarSceneController.screenToWorld(x, y);
        // At most one button fires per tap. If the two hit areas overlap, preButton takes
        // precedence.
        if (preButton != null && preButton.hitTest(pos.X, pos.Y))
        {
            preButton.trigger();
        }
        else if (nextButton != null && nextButton.hitTest(pos.X, pos.Y))
        {
            nextButton.trigger();
        }
        return true;
    }
}
