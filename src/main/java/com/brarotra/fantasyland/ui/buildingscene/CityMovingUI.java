/*
 * Builds the controls shown while a city is being moved or rearranged: raise, camera toggle,
 * confirm, reset, a pick/move toggle pair and a corner button that shows a count. Each button
 * callback either posts an event through EventManager or switches the active CityMovingManipulator
 * directly, and every button callback ends with buttonGroup.fadeIn(). The constructor creates the
 * buttons and places them against the viewport's bottom-right, bottom-left and bottom-center, but
 * only begin() adds them to buttonGroup. Outside code uses changeMode, showCaseButton and
 * showResetButton to switch pick/move, update the count and show or hide reset.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityMovingManipulator;
import com.brarotra.fantasyland.ui.CornerButton;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.ui.buttons.ToggleButton;

public class CityMovingUI extends CityUI
{
    private ScaleButton raiseCityButton;
    private ScaleButton cameraModeButton;
    private ScaleButton confirmButton;
    private ScaleButton resetButton;
    private CornerButton caseButton;
    private ToggleButton pickButton;
    private ToggleButton moveButton;

    /**
     * Tells which view the next camera-button press leaves: true switches to the normal view,
     * false back to top-down. It starts true and only the camera callback flips it, after each
     * switch.
     */
    private boolean topDownMode = true;

    public CityMovingUI()
    {
        float pixelRate = getPixelRate();
        raiseCityButton = createButton(R.array.altas1_upcity, pixelRate * 0.8f, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                EventManager.instance.postEvent(EventType.DragCity);
                buttonGroup.fadeIn();
            }
        });
        raiseCityButton.setHitTestScale(1.2f);

        cameraModeButton = createButton(R.array.altas1_reset, pixelRate * 0.8f, new Callback()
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
        cameraModeButton.setHitTestScale(1.2f);

        confirmButton = createButton(R.array.altas1_confirm_button, pixelRate, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                EventManager.instance.postEvent(EventType.Cancel);
                buttonGroup.fadeIn();
            }
        });

        resetButton = createButton(R.array.altas1_reset2, pixelRate, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                // The Reset event is posted only from the confirmation dialog's runnable, while
                // fadeIn runs at once whatever the answer turns out to be.
                DialogUtils.postConfirmDialog(R.string.move_reset, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        EventManager.instance.postEvent(EventType.Reset);
                    }
                });
                buttonGroup.fadeIn();
            }
        });
        // Reset starts inactive; a later showResetButton(true) is needed before it can be used.
        showResetButton(false);

        pickButton = createToggleButton(R.array.altas1_charge, R.array.altas1_bk0, R.array.altas1_bk1, pixelRate, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                // moveButton is only assigned further down, which works because this callback runs
                // on a click, after the constructor has finished. The manipulator switch and toast
                // happen only when pickButton reports itself selected; the button bookkeeping
                // below runs in every case.
                if (pickButton.isSelected())
                {
                    Manipulator manipulator = GameManager.instance.getActiveManipulator();
                    // With any other manipulator active there is no state change and no toast, yet
                    // the pair below still flips to pick.
                    if (manipulator instanceof CityMovingManipulator)
                    {
                        CityMovingManipulator cityMovingManipulator = (CityMovingManipulator)manipulator;
                        cityMovingManipulator.changeToCollapseState();
                        // The toast is handed to HandlerActivity.postRunnable rather than shown
                        // inside this callback.
                        HandlerActivity.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MyUIUtility.showToast(UIUtility.getString(R.string.switch_fetch), false, 0.75f, false);
                            }
                        });
                    }
                }
                // Makes the pair act like radio buttons: the chosen one is selected and inactive
                // so it cannot be pressed again, and the other becomes unselected and active.
                moveButton.select(false);
                moveButton.setActive(true);
                pickButton.select(true);
                pickButton.setActive(false);
                pickButton.setVisible(true);
                buttonGroup.fadeIn();
            }
        });

        moveButton = createToggleButton(R.array.altas1_move, R.array.altas1_bk0, R.array.altas1_bk1, pixelRate, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                // Mirror image of the pick callback: switches the manipulator to its wait state
                // and leaves move selected and inactive, pick unselected and active.
                if (moveButton.isSelected())
                {
                    Manipulator manipulator = GameManager.instance.getActiveManipulator();
                    if (manipulator instanceof CityMovingManipulator)
                    {
                        CityMovingManipulator cityMovingManipulator = (CityMovingManipulator)manipulator;
                        cityMovingManipulator.changeToWaitState();
                        HandlerActivity.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MyUIUtility.showToast(UIUtility.getString(R.string.switch_move), false, 0.75f, false);
                            }
                        });
                    }
                }
                pickButton.select(false);
                pickButton.setActive(true);
                moveButton.select(true);
                moveButton.setActive(false);
                moveButton.setVisible(true);
                buttonGroup.fadeIn();
            }
        });

        caseButton = createCornerButton(R.array.altas1_box, pixelRate, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                EventManager.instance.postEvent(EventType.OpenShrinkageBuildings);
                buttonGroup.fadeIn();
            }
        });
        caseButton.setCornerOffset(0.35f);
        // With a count of zero the case button is not enabled until showCaseButton gets a positive
        // number.
        showCaseButton(0);

        // Margins are 0.2 of the camera button's size. For a 100x100 button on a 1280x720
        // viewport, left = 1280 - 120 = 1160 and top = 720 - 120 = 600; the raise button sits
        // above it, a further 1.2 times its own height up.
        float deltaX = cameraModeButton.getWidth() * 1.2f;
        float deltaY = cameraModeButton.getHeight() * 1.2f;

        float left = GraphicsManager.viewportWidth() - deltaX;
        float top = GraphicsManager.viewportHeight() - deltaY;
        cameraModeButton.setLeftTop(left, top);
        raiseCityButton.setLeftTop(left, cameraModeButton.getTop() - raiseCityButton.getHeight() * 1.2f);

        // Confirm is inset from the left edge by 10% of its own width on the same row, and reset
        // follows it with a gap of 10% of confirm's width.
        confirmButton.setLeftTop(confirmButton.getWidth() * 0.1f, top);
        resetButton.setLeftTop(confirmButton.getLeft() + confirmButton.getWidth() * 1.1f, confirmButton.getTop());

        // Centers the pair on the viewport: pick ends 0.1 of its width left of center, and move
        // starts at pickLeft + 1.2w = center + 0.1w. With w = 100 and center 640, pick spans 530
        // to 630 and move starts at 650.
        pickButton.setLeftTop(GraphicsManager.viewportWidth(0.5f) - pickButton.getWidth() * 1.1f, top);
        pickButton.setDisableGray(1f);
        moveButton.setLeftTop(pickButton.getLeft() + pickButton.getWidth() * 1.2f, pickButton.getTop());
        moveButton.setDisableGray(1f);

        // The case button sits left of pick with a gap of 0.2 of its own width.
        caseButton.setLeftTop(pickButton.getLeft() - caseButton.getWidth() * 1.2f, pickButton.getTop());
    }

    /**
     * Switches mode through the toggle buttons' trigger() instead of calling the manipulator here,
     * so the state changes stay with the button callbacks.
     */
    public void changeMode(boolean moveMode)
    {
        if (moveMode)
            moveButton.trigger();
        else
            pickButton.trigger();
    }

    /**
     * The number is always updated, but enable or disable runs only when the wanted state differs
     * from isActive(). For example, 3 while inactive calls enable(), and 0 while active calls
     * disable(0.5f). Negative counts are treated like zero.
     */
    public void showCaseButton(int number)
    {
        caseButton.setNumber(number);
        boolean enabled = number > 0;
        if (enabled != caseButton.isActive())
        {
            if (enabled)
                caseButton.enable();
            else
                caseButton.disable(0.5f);
        }
    }

    /**
     * The buttons already exist from the constructor; they are attached to buttonGroup only here,
     * after super.begin().
     */
    @Override
    public void begin()
    {
        super.begin();
        buttonGroup.addChild(confirmButton);
        buttonGroup.addChild(resetButton);
        buttonGroup.addChild(raiseCityButton);
        buttonGroup.addChild(cameraModeButton);
        buttonGroup.addChild(caseButton);
        buttonGroup.addChild(pickButton);
        buttonGroup.addChild(moveButton);
    }

    @Override
    public void syncData()
    {
        // The board always shows the player's own data, not a visited city's data.
        syncUserBoard(DataManager.instance.getOwnData());
    }

    /**
     * setActive is called only when the requested visibility differs from the current state.
     */
    public void showResetButton(boolean show)
    {
        if (resetButton.isActive() != show)
            resetButton.setActive(show);
    }
}
