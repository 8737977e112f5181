/*
 * Moves a scrolling background vertically as a finger drags, then lets it glide after release.
 * touchMove scrolls by each drag step and keeps a smoothed vertical speed; when the squared speed
 * exceeds minSpeed, sliping is set. After touchUp, updateInternal keeps moving the background with
 * decaying speed until it falls below that threshold. A Cancel event restores the previous scene.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.adventure.ScrollBackground;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class Adventure2Manipulator extends TwoDManipulator
{
    private float speed;
    private final float minSpeed;
    private boolean sliping;
    private boolean touching;
    private ScrollBackground sb;

    public Adventure2Manipulator(ScrollBackground sb)
    {
        minSpeed = UIUtility.getDisplayHeight(0.05f);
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
    protected void touchDown(float x, float y, long timeStamp)
    {
        // A new touch zeroes speed and clears sliping, which stops any glide already in progress.
        speed = 0;
        sliping = false;
        touching = true;
        super.touchDown(x, y, timeStamp);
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
        float deltaY = y - previousY;
        if (deltaY != 0)
            sb.moveY(deltaY);

        float elapsedTime = (timeStamp - previousTimeStamp) * 0.001f;
        // Samples 10 ms apart or less are skipped, so a tiny interval cannot inflate the speed
        // estimate.
        if (elapsedTime > 0.01f)
        {
            // Averages half the old speed with half the new instant speed. For example, speed 0
            // and deltaY 10 over 0.02 s gives an instant speed of 500, so speed becomes 250.
            speed = speed * 0.5f + 0.5f * deltaY / elapsedTime;
            if (speed * speed > minSpeed)
                sliping = true;
        }

        super.touchMove(x, y, timeStamp);
    }

    @Override
    protected void handleEventInternal(AbstractEvent e)
    {
        switch (e.getType())
        {
        case Cancel:
            GameManager.instance.restoreScene();
            break;

        default:
            super.handleEventInternal(e);
            break;
        }
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
        super.updateInternal(elapsedTime);

        if (sliping && !touching)
        {
            // The speed shrinks in proportion to frame time. A 0.016 s frame gives a damping
            // factor of 0.936.
            float damping = 1.0f - 4.0f * elapsedTime;
            speed *= damping;
            if (speed * speed < minSpeed)
            {
                sliping = false;
            }
            else
                sb.moveY(speed * elapsedTime);
        }
    }
}
