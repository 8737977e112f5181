/*
 * A toggle button that owns a group of corner buttons, drawn and hit-tested only while showButtons
 * is true. Hitting the toggle triggers it, fades the group in and starts every child's slide
 * action. Buttons are added at the bottom, left or right edge. Each gets a MoveAction slip whose
 * start and stop points come from the viewport size, running counts and gaps of 1.2 times this
 * button's size. clearButtons empties the group and resets the counts.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ToggleButton;

import javax.microedition.khronos.opengles.GL10;

public class ToggleButtons extends ToggleButton
{
    /**
     * The group is rendered before this button, so the toggle draws on top of its children.
     */
    protected ButtonGroup buttonGroup = new ButtonGroup();

    protected boolean showButtons = true;
    /**
     * These are running slot counts used to stack the buttons. rightCount starts at -1 after
     * clearButtons, so the first right button sits one verticalGap below mid-height.
     */
    protected int leftCount;
    protected int bottomCount;
    protected int rightCount;

    protected float horizontalGap;
    protected float verticalGap;

    public ToggleButtons(int unSelectedResId, int selectedResId, float pixelRate)
    {
        super(unSelectedResId, selectedResId);
        initiateByPixelRate(unSelectedResId, pixelRate);
        // The gaps are computed after initiateByPixelRate, so the button size is known. For
        // example, width 50 gives horizontalGap 60.
        horizontalGap = getWidth() * 1.2f;
        verticalGap = getHeight() * 1.2f;
        setHitTestScale(1.1f);
        setTriggerTime(0.3f);
        setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                setReady();
            }
        });
        clearButtons();
    }

    @Override
    public void begin()
    {
        // The listener is added before super.begin() and removed after super.finish().
        addListener();
        super.begin();
    }

    @Override
    public void finish()
    {
        super.finish();
        removeListener();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        if (showButtons)
            buttonGroup.render(gl, elapsedTime);
        super.render(gl, elapsedTime);
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // When the buttons are hidden, nothing receives hits, not even this toggle itself.
        if (showButtons)
        {
            if (super.hitTest(x, y))
            {
                // A hit on the toggle triggers it explicitly and consumes the hit; otherwise the
                // group gets the hit test.
                trigger();
                return true;
            }
            return buttonGroup.hitTest(x, y);
        }
        return false;
    }

    @Override
    public void trigger()
    {
        super.trigger();
        buttonGroup.fadeIn();
        // getChildren yields Object, so each child is cast to AbstractUI to start its slide
        // action.
        for (Object ui : buttonGroup.getChildren())
        {
            ((AbstractUI) ui).startAction();
        }
    }

    public float getLeftAlignX()
    {
        return getWidth() * 0.5f;
    }

    protected void clearButtons()
    {
        buttonGroup.clearChildren();
        leftCount = 0;
        bottomCount = 0;
        rightCount = -1;
    }

    protected CornerButton addBottomButton(float pixelRate, int texResId, Callback callback)
    {
        CornerButton button = addButton(pixelRate, texResId, callback);
        // The count is incremented before use, so the first bottom button starts 1.5 gaps out.
        // With a gap of 60 it starts at 90 and the next at 150. All bottom buttons stop just left
        // of x = 0 and slide only horizontally.
        bottomCount++;
        float startX = horizontalGap * 0.5f + bottomCount * horizontalGap;
        float stopX = -button.getWidth() * 0.65f;
        float startY = GraphicsManager.viewportHeight() - getHeight() * 0.45f;
        float stopY = startY;
        MoveAction.addSlipAction(button, startX, startY, stopX, stopY, 0.3f);
        return button;
    }

    protected CornerButton addLeftButton(float pixelRate, int texResId, Callback callback)
    {
        CornerButton button = addButton(pixelRate, texResId, callback);
        float alignX = getLeftAlignX();
        // The count is used before it is incremented, so the first left button sits at mid-height
        // and each later one one verticalGap further.
        float alignY = GraphicsManager.viewportHeight(0.5f) + leftCount * verticalGap;
        leftCount++;
        addVerticalButton(button, alignX, alignY);
        return button;
    }

    protected void addVerticalButton(Button button, float alignX, float alignY)
    {
        float startX = alignX;
        float startY = alignY;
        float stopX = alignX;
        // Every vertical button slides to just beyond viewportHeight, by 0.65 of its own height,
        // keeping its x.
        float stopY = GraphicsManager.viewportHeight() + button.getHeight() * 0.65f;
        MoveAction.addSlipAction(button, startX, startY, stopX, stopY, 0.3f);
    }

    protected CornerButton addRightButton(float pixelRate, int texResId, Callback callback)
    {
        CornerButton button = addButton(pixelRate, texResId, callback);
        float alignY = GraphicsManager.viewportHeight(0.5f) + rightCount * verticalGap;
        rightCount++;
        // Right buttons start half a gap inside the right edge and stop half a gap beyond it,
        // moving only horizontally.
        float startX = GraphicsManager.viewportWidth() - horizontalGap * 0.5f;
        float stopX = GraphicsManager.viewportWidth() + horizontalGap * 0.5f;
        float startY = alignY;
        float stopY = alignY;
        MoveAction.addSlipAction(button, startX, startY, stopX, stopY, 0.3f);
        return button;
    }

    protected CornerButton addButton(float pixelRate, int texResId, Callback callback)
    {
        CornerButton button = new CornerButton();
        initButton(button, pixelRate, texResId, callback);
        // Joining the group is what makes the button rendered, hit-tested and started together
        // with the others.
        buttonGroup.addChild(button);
        return button;
    }

    protected void initButton(CornerButton cornerButton, float pixelRate, int texResId, Callback callback)
    {
        cornerButton.initiateByPixelRate(texResId, pixelRate);
        cornerButton.setFunctionCallback(callback);
        // Child buttons get a 1.2 hit-area scale, against 1.1 for the toggle itself.
        cornerButton.setHitTestScale(1.2f);
    }
}
