/*
 * Gives city planning a single camera toggle button at the bottom-right corner, which switches
 * between the normal and top-down views, and shows the player's own data on the user board.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class CityPlanningUI extends CityUI
{
    private ScaleButton resetCameraButton;

    /**
     * true means the next press switches to the normal view; it is flipped after every press.
     */
    private boolean topDownMode = true;

    public CityPlanningUI()
    {
        float pixelRate = getPixelRate();

        resetCameraButton = createButton(R.array.altas1_reset, pixelRate * 0.8f, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                if (topDownMode)
                    CityManipulator.camera.changeToNormalView();
                else
                    CityManipulator.camera.changeToTopDownView();
                topDownMode = !topDownMode;
                buttonGroup.fadeIn();
            }
        });

        // Keeps a margin of 0.2 of the button's size from the right and bottom edges; a 100px
        // button on 1280x720 lands at 1160, 600.
        float deltaX = resetCameraButton.getWidth() * 1.2f;
        float deltaY = resetCameraButton.getHeight() * 1.2f;

        float left = GraphicsManager.viewportWidth() - deltaX;
        float top = GraphicsManager.viewportHeight() - deltaY;
        resetCameraButton.setLeftTop(left, top);
    }

    @Override
    public void begin()
    {
        super.begin();
        buttonGroup.addChild(resetCameraButton);
    }

    @Override
    public void syncData()
    {
        syncUserBoard(DataManager.instance.getOwnData());
    }
}
