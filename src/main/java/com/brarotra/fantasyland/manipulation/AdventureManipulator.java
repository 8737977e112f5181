/*
 * Scrolls a horizontal background by touch drags and lets it keep gliding after release. touchMove
 * moves the background by each drag step and keeps a smoothed speed. If that speed passes a
 * threshold, a slide is flagged. Once the finger lifts, updateInternal decays the speed each frame
 * and scrolls by it until it falls below the threshold. A Cancel event calls restoreScene on
 * GameManager.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.adventure.ScrollBackgroundH;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class AdventureManipulator extends TwoDManipulator
{
    private ScrollBackgroundH sb;

    private boolean sliping;
    private boolean touching;

    private float speed;

    /**
     * Compared against speed squared, so this sets the square of the speed threshold.
     */
    private final float minSpeed = UIUtility.getDisplayHeight(0.05f);

    public AdventureManipulator(ScrollBackgroundH sb)
    {
        this.sb = sb;
        addEventType(EventType.Cancel);
    }

    @Override
    public void begin()
    {
        super.begin();
        sb.begin();
    }

    @Override
    public void finish()
    {
        super.finish();
        sb.finish();
    }

    @Override
    protected void touchDown(float curX, float curY, long timeStamp)
    {
        // A new touch stops any glide that is still running.
        speed = 0.0f;
        sliping = false;
        touching = true;
        super.touchDown(curX, curY, timeStamp);
    }

    @Override
    protected void touchUp(float x, float y, long timeStamp)
    {
        touching = false;
        super.touchUp(x, y, timeStamp);
    }

    @Override
    protected void touchMove(float x, float y, long timeStamp)
    {
        float dX = x - previousX;
        if (dX != 0)
            sb.moveX(dX);

        float elapsedSeconds = 0.001f * (timeStamp - previousTimeStamp);
        // Gaps of 10 ms or less leave speed unchanged, so tiny intervals do not inflate the
        // division.
        if (elapsedSeconds > 0.01f)
        {
            // For example, speed 100 with dX 3 over 0.02 s (150) gives 125.
            speed = 0.5f * speed + 0.5f * (dX / elapsedSeconds);

            if (speed * speed > minSpeed)
                sliping = true;
        }

        super.touchMove(x, y, timeStamp);
    }

    @Override
    protected void handleEventInternal(AbstractEvent event)
    {
        switch (event.getType())
        {
        case Cancel:
            GameManager.instance.restoreScene();
            break;
        default:
            super.handleEventInternal(event);
        }
    }

    @Override
    protected void updateInternal(float elapsedSeconds)
    {
        super.updateInternal(elapsedSeconds);
        if (sliping && !touching)
        {
            // At 60 frames per second, m is about 0.933, so roughly 6.7% of the speed is lost per
            // frame.
            float m = 1 - 4.0f * elapsedSeconds;
            speed *= m;

            if (speed * speed < minSpeed)
                sliping = false;
            else
                sb.moveX(speed * elapsedSeconds);
        }
    }
}
