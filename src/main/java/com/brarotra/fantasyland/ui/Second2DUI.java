/*
 * A numeric timer widget that counts seconds down by default, or up, driven by SecondTick events.
 * start() stores a display offset, sets the starting value and registers the listener. Each tick
 * subtracts or adds the elapsed seconds, clamping at zero, and redraws only when the value
 * changes. When a countdown reaches zero the optional callback runs and finish() unregisters the
 * listener. An optional header sprite is kept as a child and can be used to place the whole widget
 * by the header's corner.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.events.SecondTickEvent;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.TextBuilder;

public class Second2DUI extends NumberUI implements EventListener
{
    /**
     * The event types are added in the constructor, but the listener is registered only in start()
     * and removed again by finish() or removeEventListener().
     */
    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
    private int timeLeft;
    private Callback timeUpCallback;
    /**
     * Threshold for a one-time colour change. updateTimer sets it back to -1 after the change
     * fires, so the change happens only once per setWarnTime call.
     */
    private int warnTime = -1;
    private boolean isCountDown;
    /**
     * Set by reset(). It makes the next SecondTick count as zero elapsed seconds, and that tick
     * clears it.
     */
    private boolean reset;
    /**
     * Added to timeLeft only for display and the warning check; it is never stored in timeLeft and
     * plays no part in the time-up test.
     */
    private int timeOffset;
    private SpriteUI headerSprite;

    public Second2DUI()
    {
        eventListenerUtil.addEventType(EventType.SecondTick);
        eventListenerUtil.addEventType(EventType.CleanScene);
        isCountDown = true;
        reset = false;
    }

    public void removeEventListener()
    {
        eventListenerUtil.removeListener();
    }

    public void initiate(TextBuilder textBuilder, final float fontWidth, final float fontHeight, final float fontMargin, char baseUnicode)
    {
        initiate(textBuilder, fontWidth, fontHeight, fontMargin, baseUnicode, 0);
    }

    public void initiate(TextBuilder textBuilder, final float fontWidth, final float fontHeight, final float fontMargin, char baseUnicode, int alignFlag)
    {
        NumberText normalText = UIUtility.createNumberText(alignFlag, 8);
        normalText.initiate(textBuilder, (int) fontWidth, (int) fontHeight, (int) fontMargin);
        normalText.setTimeParser(baseUnicode);
        setTexture(normalText);
        width = 0;
        height = fontHeight;
    }

    public void initiateHeaderByHeight(int texID, float height)
    {
        createHeaderSprite();
        headerSprite.initiateByHeight(texID, height);
        // The header is centred horizontally on the widget's origin and offset vertically by half
        // of getHeight(), which initiate() sets from the font height.
        headerSprite.setPosition(-headerSprite.getWidth() * 0.5f, getHeight() * 0.5f);
    }

    public void initiateHeaderByWidth(int texID, float width)
    {
        createHeaderSprite();
        headerSprite.initiateByWidth(texID, width);
        headerSprite.setPosition(-headerSprite.getWidth() * 0.5f, getHeight() * 0.5f);
    }

    private void createHeaderSprite()
    {
        // The sprite is created lazily once, so repeated initiateHeader calls reuse the same child
        // instead of adding duplicates.
        if (headerSprite == null)
        {
            headerSprite = new SpriteUI();
            addChild(headerSprite);
        }
    }

    public float getHeaderLeft()
    {
        // Without a header, all the header getters return 0.
        return headerSprite == null ? 0 : headerSprite.getActualLeft();
    }

    public float getHeaderTop()
    {
        return headerSprite == null ? 0 : headerSprite.getActualTop();
    }

    public float getHeaderRight()
    {
        return headerSprite == null ? 0 : headerSprite.getActualRight();
    }

    public float getHeaderBottom()
    {
        return headerSprite == null ? 0 : headerSprite.getActualBottom();
    }

    public float getHeaderWidth()
    {
        return headerSprite == null ? 0 : headerSprite.getWidth();
    }

    public float getHeaderHeight()
    {
        return headerSprite == null ? 0 : headerSprite.getHeight();
    }

    /**
     * Moves the whole widget so the header's corner lands at (left, top). Example: header 40×20 at
     * relative (-20, 15) gives x = 20 + left + 20 = left + 40 and y = 10 + top - 15 = top - 5.
     */
    public void setHeaderLeftTop(float left, float top)
    {
        if (headerSprite != null)
        {
            float x = headerSprite.getWidth() * 0.5f + left - headerSprite.getRelativeX();
            float y = headerSprite.getHeight() * 0.5f + top - headerSprite.getRelativeY();
            setPosition(x, y);
        }
        else
            setPosition(left, top);
    }

    @Override
    public void HandleEvent(AbstractEvent event)
    {
        switch (event.getType())
        {
            case SecondTick:
                int sec = ((SecondTickEvent) event).getElapsedTick();
                // After reset(), the first tick adds nothing, so the time that passed before the
                // reset is not counted.
                if (reset)
                {
                    sec = 0;
                    reset = false;
                }
                if (isCountDown)
                {
                    // setTimeLeft clamps at zero. For example, timeLeft 2 with sec 3 gives -1,
                    // which becomes 0, so the time-up branch runs.
                    setTimeLeft(timeLeft - sec);
                    if (timeLeft <= 0)
                    {
                        if (timeUpCallback != null)
                            timeUpCallback.excute(null);
                        // The callback runs before finish(), and finish() unregisters the listener
                        // so no further ticks arrive.
                        finish();
                    }
                }
                else
                    setTimeLeft(timeLeft + sec);
                break;
            case CleanScene:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        eventListenerUtil.removeListener();
    }

    public void setTimeLeft(int timeLeft)
    {
        // Because of the change check, start() with the value already held does not redraw, and
        // repeated zeros after time-up are ignored.
        if (timeLeft < 0)
            timeLeft = 0;
        if (this.timeLeft != timeLeft)
        {
            this.timeLeft = timeLeft;
            updateTimer();
        }
    }

    public void start(int timeLeft)
    {
        start(timeLeft, 0);
    }

    public void start(int timeLeft, int timeOffset)
    {
        // The offset is stored before setTimeLeft so that the first redraw already includes it.
        this.timeOffset = timeOffset;
        setTimeLeft(timeLeft);
        eventListenerUtil.addListener();
    }

    private void updateTimer()
    {
        // Example: warnTime 10, timeLeft 9, offset 0 gives 9 < 10, so the text is recoloured. This
        // class never restores the original colour.
        if (timeLeft + timeOffset < warnTime)
        {
            getTexture().setColor(MyUIUtility.LightBrownColors[0], MyUIUtility.LightBrownColors[1], MyUIUtility.LightBrownColors[2], 1);
            warnTime = -1;
        }
        setNumber(timeLeft + timeOffset);
    }

    public void setTimeUpCallback(Callback timeUpCallback)
    {
        this.timeUpCallback = timeUpCallback;
    }

    /**
     * The threshold is checked only when the displayed value changes, so it must be set before the
     * value falls below it.
     */
    public void setWarnTime(int warnTime)
    {
        this.warnTime = warnTime;
    }

    public int getTimeLeft()
    {
        return timeLeft;
    }

    public void setCountDown(boolean isCountDown)
    {
        this.isCountDown = isCountDown;
    }

    public void reset()
    {
        reset = true;
    }
}
