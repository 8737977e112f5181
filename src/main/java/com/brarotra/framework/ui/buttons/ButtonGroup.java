/*
 * Routes taps and fade-ins to the node's inherited children list, which may be null, and reports
 * whether any Button child has been triggered. Only Triggerable children are faded or triggered,
 * and only Button children count for isTriggered.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.RenderCompositable;
import com.brarotra.framework.ui.RenderCompositableNode;

/**
 * A node holding buttons: a tap that hits one of them triggers it, and the group fades them in
 * together.
 */
public class ButtonGroup extends RenderCompositableNode
{
    public void fadeIn()
    {
        if (children == null)
            return;

        for (int i = 0; i < children.size(); i++)
        {
            RenderCompositable child = children.get(i);
            if (child instanceof Triggerable)
                ((Triggerable) child).fadeIn();
        }
    }

    /**
     * Children are tested last-added first, as in hitTestChildren; the first one hit takes the tap
     * and is triggered, which does nothing unless it is ready.
     */
    @Override
    public boolean hitTest(float x, float y)
    {
        if (children == null)
            return false;

        for (int i = children.size() - 1; i >= 0; i--)
        {
            RenderCompositable child = children.get(i);
            if (child.hitTest(x, y))
            {
                if (child instanceof Triggerable)
                    ((Triggerable) child).trigger();
                // Any child that is hit takes the tap, Triggerable or not, so the children below
                // it are never tested.
                return true;
            }
        }

        return false;
    }

    public boolean isTriggered()
    {
        if (children == null)
            return false;

        for (int i = 0; i < children.size(); i++)
        {
            RenderCompositable child = children.get(i);
            // A Triggerable that is not a Button never counts here.
            if (child instanceof Button && ((Button) child).isTriggered())
                return true;
        }

        return false;
    }
}
