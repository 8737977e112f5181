/*
 * Runs a callback on an Android Handler after a delay and, when a period is set, again after each
 * run. One wrapper Runnable checks the cancelled and paused flags each time it fires and re-posts
 * itself only while both are clear, so a post still queued after pause fires as a no-op.
 */
package com.brarotra.framework.utilities;

import android.os.Handler;

public class HandlerTimer {
	private boolean cancelled;
	private boolean paused;

	private Handler handler;
	private long delayMillis;
	private long periodMillis;
	private Runnable run;

	public HandlerTimer(Handler handler) {
		this.handler = handler;
	}

	public void cancel() {
		if (run != null) {
			handler.removeCallbacks(run);
			run = null;
		}

		cancelled = true;
		paused = true;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		if (cancelled || !paused || run == null)
			return;

		handler.removeCallbacks(run);
		// Resuming restarts from the full initial delay, not from the time that was left.
		if (delayMillis > 0)
			handler.postDelayed(run, delayMillis);
		else
			handler.post(run);

		paused = false;
	}

	public void schedule(Runnable callback, long delayMillis) {
		schedule(callback, delayMillis, 0);
	}

	public void schedule(Runnable callback, long delayMillis, long periodMillis) {
		cancel();
		this.delayMillis = delayMillis;
		this.periodMillis = periodMillis;

		createRunnable(callback);
		// cancel left paused set, which resume requires; cancelled must be cleared first or resume
		// returns at once.
		cancelled = false;
		resume();
	}

	private void createRunnable(final Runnable callback) {
		run = new Runnable() {

			@Override
			public void run() {
				if (cancelled || paused || callback == null)
					return;

				callback.run();

				if (!cancelled && !paused && periodMillis > 0 && run != null) {
					handler.postDelayed(run, periodMillis);
				}
			}
		};
	}

}
