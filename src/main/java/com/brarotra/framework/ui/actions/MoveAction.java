/*
 * Moves the bound UI in a straight line from a start point to an end point. prepareStart takes an
 * offset from the two points, and each update places the UI at start + offset * percent. The
 * static helpers build configured instances. The slip variant's finish callback swaps the
 * endpoints, so the next start moves the UI back.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class MoveAction extends AtomAction
{
    private Vector2 startPos = new Vector2();
    private Vector2 endPos = new Vector2();

    private Vector2 deltaDis = new Vector2();

    /**
     * The element is placed at the start point at once, so it does not show at an old position
     * before the action begins.
     */
    public static void addSlipAction(final AbstractUI uiElement, float start_x, float start_y, float stay_x, float stay_y, float movingTime)
    {
        uiElement.setPosition(start_x, start_y);
        uiElement.setAction(createSlipAction(start_x, start_y, stay_x, stay_y, movingTime));
    }

    public static MoveAction createMoveAction(float beginX, float beginY, float targetX, float targetY, float time)
    {
        MoveAction moveAction = new MoveAction();

        moveAction.setStart(beginX, beginY);
        moveAction.setEnd(targetX, targetY);
        moveAction.setWholeActionTime(time);

        return moveAction;
    }

    /**
     * The finish callback flips the endpoints after each run. A slide from (-100, 0) to (0, 0)
     * therefore slides back to (-100, 0) on the next start. AtomAction stops the action before
     * calling the callback, and the next prepareStart recomputes the offset.
     */
    public static MoveAction createSlipAction(float start_x, float start_y, float stay_x, float stay_y, final float movingTime)
    {
        final MoveAction slipInAction = new MoveAction();

        slipInAction.setStart(start_x, start_y);
        slipInAction.setEnd(stay_x, stay_y);
        slipInAction.setWholeActionTime(movingTime);
        slipInAction.bindCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                slipInAction.flip();
            }
        });

        return slipInAction;
    }

    public void setStart(float x, float y)
    {
        startPos.X = x;
        startPos.Y = y;
    }

    public void setEnd(float x, float y)
    {
        endPos.X = x;
        endPos.Y = y;
    }

    /**
     * This swaps the vector references. The offset picks up the swap only at the next
     * prepareStart.
     */
    public void flip()
    {
        Vector2 temp = startPos;
        startPos = endPos;
        endPos = temp;
    }

    @Override
    protected void prepareStart()
    {
        // The offset is taken once per start, so setStart or setEnd calls made while running
        // affect only the next run.
        deltaDis = Vector2.substract(endPos, startPos);

        super.prepareStart();
    }

    /**
     * These two methods set the position directly and leave the status and elapsed time unchanged.
     */
    public void moveToStart()
    {
        bindingUI.setPosition(startPos.X, startPos.Y);
    }

    public void moveToEnd()
    {
        bindingUI.setPosition(endPos.X, endPos.Y);
    }

    @Override
    protected void action(float percent)
    {
        bindingUI.setPosition(startPos.X + deltaDis.X * percent, startPos.Y + deltaDis.Y * percent);
    }
}
