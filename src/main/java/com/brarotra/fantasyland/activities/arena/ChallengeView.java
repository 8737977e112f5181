/*
 * Shows the challenge list and keeps it fresh. Construction inflates a list layout and sends a
 * challenge-list request for 20 entries, answered through ChallengeListListener. It then starts a
 * HandlerTimer on the activity handler that runs RefreshTask at once and then every 25 seconds.
 * Attaching and detaching the view resume and pause that timer.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.server.Request;
import com.brarotra.framework.utilities.HandlerTimer;
import com.brarotra.fantasyland_cn.R;

public class ChallengeView extends LinearLayout {
    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The timer is created only once; the task starts with no delay and repeats every 25000 ms.
     */
    private void startPolling() {
        if (poller == null) {
            poller = new HandlerTimer(HandlerActivity.getHandler());
        }
        poller.schedule(new RefreshTask(this), 0L, 25000L);
    }

    ListView listView;

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.list, this);

        listView = (ListView) findViewById(R.id.list);

        loadChallenges(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling paused at a detach starts again, with a refresh at once, when the view comes back.
        poller.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The 25-second refresh would otherwise keep this view and its server polling alive.
        poller.pause();
        super.onDetachedFromWindow();
    }

    private HandlerTimer poller;

    /**
     * With cache true the list is sent and polling starts; with false it calls refresh() and
     * leaves the timer alone.
     */
    private void loadChallenges(boolean cache) {
        Request request = Request.challengeList(new ChallengeListListener(this));
        request.setCount(20);
        if (cache) {
            request.send();
            startPolling();
        } else {
            request.refresh();
        }
    }
}
