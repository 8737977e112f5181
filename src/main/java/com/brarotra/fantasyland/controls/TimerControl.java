/*
 * A countdown display that shows the remaining time as hh:mm:ss beside a watch icon, using the
 * same title_item layout as TitleItem. setTimeLeft stores a second count and renders it at once.
 * start has a HandlerTimer, built on HandlerActivity's handler, call update repeatedly with the
 * arguments 500 and 1000; stop cancels that timer. Each update removes one second before drawing,
 * and once the count drops below zero the timeout callback runs a single time.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.utilities.HandlerTimer;

public class TimerControl extends LinearLayout {
    private TextView title;

    /**
     * Each update call lowers this by one before drawing, including the call made from
     * setTimeLeft, so the value shown is always one less than the value passed in.
     */
    private int leftSeconds;
    private HandlerTimer renderTimer;
    private Runnable timeOutCallback;

    public TimerControl(Context context) {
        super(context);
        initiate(context);
    }

    public TimerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_item, this);
        this.setOrientation(HORIZONTAL);

        title = (TextView) findViewById(R.id.title);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.watch);
    }

    /**
     * Stops the timer as well when the view is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        stop();
        super.finalize();
    }

    /**
     * Because update decrements first, setTimeLeft(3661) shows 01:01:00, and setTimeLeft(0) sends
     * the count to -1 and fires the timeout callback at once.
     */
    public void setTimeLeft(int seconds) {
        leftSeconds = seconds;
        update();
    }

    public void setTimeoutCallback(Runnable callback) {
        timeOutCallback = callback;
    }

    /**
     * The timer is created lazily and reused; stop sets it to null, so the next start builds a new
     * one.
     */
    public void start() {
        if (renderTimer == null)
            renderTimer = new HandlerTimer(HandlerActivity.getHandler());
        renderTimer.schedule(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, 500, 1000);
    }

    /**
     * A second call does nothing, because the field is already null.
     */
    public void stop() {
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }
    }

    private void update() {
        --leftSeconds;
        // When the count is negative the text keeps the last value drawn. The timer keeps ticking
        // until stop is called.
        if (leftSeconds >= 0) {
            int hours = leftSeconds / 3600;
            int mins = leftSeconds % 3600 / 60;
            // Example: 3725 gives 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes and 3725%60 = 5
            // seconds, drawn as 01:02:05.
            int seconds = leftSeconds % 60;
            title.setText(String.format("%02d:%02d:%02d", hours, mins, seconds));
        } else {
            if (timeOutCallback != null) {
                timeOutCallback.run();
                // Cleared after running so that later negative ticks do not run it again.
                timeOutCallback = null;
            }
        }
    }
}
