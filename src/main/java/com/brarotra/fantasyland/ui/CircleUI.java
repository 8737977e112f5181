/*
 * Sprite that arranges item buttons in a ring around its centre. Subclasses add buttons with
 * tryAddButton or addButton, which skip unavailable ones; begin lays them out on a circle of
 * radius half the sprite width and fades them in. Only the button group answers hit tests, and a
 * click on an available button marks the circle as triggering until finish.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.ArrayList;

public class CircleUI extends SpriteUI
{
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected ArrayList<ItemButton> buttons = new ArrayList<ItemButton>();

    private boolean isTriggering;

    public CircleUI(int resID, float size)
    {
        initiateByHeight(resID, size);
        addChild(buttonGroup);
    }

    public boolean isTriggering()
    {
        return isTriggering;
    }

    @Override
    public void begin()
    {
        layoutButtons();
        buttonGroup.fadeIn();
        super.begin();
    }

    @Override
    public void finish()
    {
        isTriggering = false;
        detachFromParent();
        super.finish();
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        return buttonGroup.hitTest(x, y);
    }

    /**
     * Angles are in radians and y is negated. One button sits at pi/2, i.e. (0, -radius); three
     * use a step of -pi/2, giving angles 0, pi/2 and pi; five start at pi/10 and step by 2pi/5;
     * any other count starts at 0 with an even step. With no buttons the step is infinite, but the
     * loop never runs.
     */
    private void layoutButtons()
    {
        buttonGroup.clearChildren();

        int size = buttons.size();
        float fromDegree = 0;
        // angles in radians: full circle divided among the buttons
        float eachDegree = 6.2831855f / size;
        switch (size)
        {
        case 1:
            fromDegree = 1.5707964f;
            break;
        case 3:
            eachDegree = -1.5707964f;
            break;
        case 5:
            fromDegree = 0.31415927f;
            break;
        }
        float radius = getWidth() * 0.5f;
        int index = 0;
        for (ItemButton item : buttons)
        {
            float degree = fromDegree - index * eachDegree;
            float x = radius * (float) Math.cos(degree);
            float y = -radius * (float) Math.sin(degree);
            item.setPosition(x, y);
            buttonGroup.addChild(item);
            index++;
        }
    }

    protected ItemButton createButton(float height, int resId, Callback callback)
    {
        ItemButton button = new ItemButton();
        button.initiateByPixelRate(resId, height);
        button.setFunctionCallback(callback);
        button.setHitTestScale(1.2f);
        return button;
    }

    /**
     * A resId of zero or less leaves the button out and returns false; otherwise the texture is
     * swapped and true is returned, even when addButton then drops the button as unavailable.
     */
    protected boolean tryAddButton(int resId, ItemButton itemButton)
    {
        if (resId > 0)
        {
            itemButton.getTexture().setTexId(resId);
            addButton(itemButton);
            return true;
        }

        return false;
    }

    protected void addButton(ItemButton itemButton)
    {
        if (itemButton.isAvailable())
        {
            buttons.add(itemButton);
        }
    }

    /**
     * The returned callback posts the event and then removes this circle from its parent.
     */
    protected Callback createCallback(final UICommandEvent callbackEvent)
    {
        return new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                EventManager.instance.postEvent(callbackEvent);
                detachFromParent();
            }
        };
    }

    protected void onItemClicked(UI ui)
    {
        isTriggering = true;
        ScaleButton.defaultOnTriggering.excute(ui);
    }

    public interface Verifier
    {
        boolean isTrue();
        float getColor();
    }

    public class ItemButton extends ScaleButton
    {
        private Verifier availableVerifier;

        public void setAvailableVerifier(Verifier availableVerifier)
        {
            this.availableVerifier = availableVerifier;
        }

        /**
         * Clicks on an available button go to onItemClicked; otherwise finish() is called instead.
         */
        public ItemButton()
        {
            setTriggeringCallback(new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    if (isAvailable())
                    {
                        onItemClicked(ui);
                    }
                    else
                    {
                        finish();
                    }
                }
            });
        }

        /**
         * The verifier's getColor becomes a grey level for all three channels, so 0.5 dims the
         * button; without a verifier it stays white.
         */
        @Override
        public void fadeIn()
        {
            super.fadeIn();
            float value = 1.0f;
            if (availableVerifier != null)
            {
                value = availableVerifier.getColor();
            }

            setColor(value, value, value, 1);
        }

        /**
         * A button with no verifier always counts as available.
         */
        private boolean isAvailable()
        {
            return (availableVerifier == null) || availableVerifier.isTrue();
        }
    }
}
