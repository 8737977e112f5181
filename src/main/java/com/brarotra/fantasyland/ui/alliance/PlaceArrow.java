/*
 * Draws a place marker arrow that keeps moving from a start point to an end point and back while
 * scaling up and down. initiate sizes the sprite by height and attaches the motion, and the two
 * constants give the texture ids for the player and target arrows.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.RepeatAction;

public class PlaceArrow extends SpriteUI {

    public static final int playerArrow = R.array.altas12_arrow_yellow;
    public static final int targetArrow = R.array.altas12_arrow_red;
    
    
    
    
    private int previousResId = 0;

    private static RepeatAction createAction(float startX, float startY, float endX, float endY) {

        // Both the move and the scale use these two 0.5-second segments, so each cycle lasts one
        // second.
        float[] time = { 0.5f, 0.5f };

        // Three points, start to end and back to start, match the two time segments.
        float[] movePos = { startX, startY, endX, endY, startX, startY };
        MultipleMoveAction moveAction = new MultipleMoveAction();
        moveAction.initiate(movePos, time);

        MultipleScaleAction scaleAction = new MultipleScaleAction();
        // The scale goes from 1 to 1.2 and back to 1 in step with the move, with the peak at the
        // end point.
        scaleAction.initiate(new float[] { 1f, 1.2f, 1f }, time);

        ParallelAction pa = new ParallelAction();
        pa.add(moveAction);
        pa.add(scaleAction);

        RepeatAction ra = new RepeatAction();
        // The pair is wrapped in a RepeatAction with a count of -1.
        ra.initiate(pa, -1);

        return ra;
    }
    
    public void initiate(int texID, float startX, float startY, float endX, float endY, float height) {
        initiateByHeight(texID, height);
        setAction(createAction(startX, startY, endX, endY));
    }
    
    @Override
    public void setTexId(int resourceId) {
        if (resourceId != previousResId) {
            super.setTexId(resourceId);
        }
    }
}
