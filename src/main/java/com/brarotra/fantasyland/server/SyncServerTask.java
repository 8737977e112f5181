/*
 * Keeps the game in step with the server in the background through a single instance that
 * schedules a repeating check on the activity handler. Each check sends a silent sync only when
 * the last sync is old enough, the player is logged in, the tutorial has stopped and no request is
 * running. sync can also be called directly with visible progress.
 */
package com.brarotra.fantasyland.server;

import android.util.Log;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.framework.utilities.HandlerTimer;

import org.json.JSONObject;

public class SyncServerTask extends HandlerTimer
{
	private static final long delayMillis = 90000; // 90s

	public static final SyncServerTask instance = new SyncServerTask();

	private SyncServerTask()
	{
		super(HandlerActivity.getHandler());
	}

	public void start()
	{
		schedule(new Runnable()
		{
			@Override
			public void run()
			{
				long currentTime = System.currentTimeMillis();
				long timeSpan = currentTime - MyAsyncHttpRequest.getMostRecentSyncTimestamp();
				long errorThresh = 1000;

				// The 1-second margin lets a tick that fires just before 90 s still count; e.g. a
				// span of 89,500 ms passes the 89,000 ms bar.
				if (timeSpan > delayMillis - errorThresh && DataManager.instance.isLoggedIn() && TutorialManager.instance.isStopped())
				{
					if (!MyAsyncHttpRequest.requestsThread.isRunning())
						sync(true);
				}
			}
		}, 45000, delayMillis);
	}

	public static void sync(boolean silent)
	{
		MyAsyncHttpRequest request = MyAsyncHttpRequest.sync(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback()
		{

			@Override
			public void onSuccessResponse(JSONObject response)
			{
			}

			@Override
			public void onFailedResponse(JSONObject response)
			{
				Log.e("SyncServerTask", "fail" + ServerUtility.getErrorCode(response));
			}
		});

		// Silent syncs use a timeout of 7 and start without progress UI, while others go through
		// progressStart.
		if (silent)
		{
			request.setTimeout(7);
			request.start();
		}
		else
			request.progressStart();
	}
}
