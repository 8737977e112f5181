/*
 * Builds ButtonGroups of 100 by 50 buttons and checks what hitTest returns and which buttons, and
 * the group itself, end up triggered, with and without fadeIn having been called on the group
 * first.
 */
package com.brarotra.framework.ui.buttons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A tap that falls on one of the group's buttons triggers that button and is taken by the group.
public class ButtonGroupTest {
    /**
     * Adds a 100 by 50 button at the given position to the group and returns it so the test can
     * check it afterwards.
     */
    private static Button button(ButtonGroup group, float x, float y) {
        Button button = new Button();
        button.setSize(100, 50);
        button.setPosition(x, y);
        group.addChild(button);
        return button;
    }

    @Test
    public void aHitTriggersTheButtonUnderIt() {
        ButtonGroup group = new ButtonGroup();
        Button left = button(group, 100, 100);
        Button right = button(group, 300, 100);
        group.fadeIn();

        // 320,110 lies inside the right button at 300,100 and outside the left one, whether the
        // position names a corner or the centre of a 100 by 50 button.
        assertTrue(group.hitTest(320, 110));

        assertTrue(right.isTriggered());
        assertFalse(left.isTriggered());
        assertTrue(group.isTriggered());
    }

    @Test
    public void aMissTriggersNothing() {
        ButtonGroup group = new ButtonGroup();
        Button only = button(group, 100, 100);
        group.fadeIn();

        // 100,200 is 100 below the button's position, outside a button 50 high whichever point the
        // position names.
        assertFalse(group.hitTest(100, 200));

        assertFalse(only.isTriggered());
        assertFalse(group.isTriggered());
    }

    @Test
    public void aButtonNotFadedInTakesTheTapButStaysUntriggered() {
        ButtonGroup group = new ButtonGroup();
        Button only = button(group, 100, 100);

        // The group still takes the tap, as the true result shows, but without fadeIn the hit does
        // not trigger the button.
        assertTrue(group.hitTest(100, 100));

        assertFalse(only.isTriggered());
    }
}
