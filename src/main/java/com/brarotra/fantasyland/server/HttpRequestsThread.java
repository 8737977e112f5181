/*
 * A single worker thread that drains a first-in, first-out queue of MyAsyncHttpRequest objects.
 * postLast and clear run on other threads and share requests and runningRequest with run under the
 * thread's own monitor; postLast wakes the waiting loop with notify. After request.run returns,
 * onResponse is called only if clear has not dropped that request in the meantime.
 */
package com.brarotra.fantasyland.server;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The one networking thread: takes the queued requests in order, runs each (the HTTP call) and
 * then hands its response on with onResponse.
 */
public class HttpRequestsThread extends Thread
{
	public interface JSONSetter
	{
	}

	private final LinkedList<MyAsyncHttpRequest> requests = new LinkedList<MyAsyncHttpRequest>();
	private MyAsyncHttpRequest runningRequest;

	public HttpRequestsThread()
	{
		super("HttpRequestsThread");
		// As a daemon, this thread never keeps the process alive on its own.
		setDaemon(true);
	}

	/**
	 * Queues the request at the end; false when an equal request is already queued or running.
	 */
	public synchronized boolean postLast(MyAsyncHttpRequest request)
	{
		// Duplicates are found with equals, so the request class decides what counts as the same
		// request.
		if (request.equals(runningRequest) || requests.contains(request))
			return false;

		requests.addLast(request);
		notify();
		return true;
	}

	public synchronized boolean isRunning()
	{
		return runningRequest != null || !requests.isEmpty();
	}

	/**
	 * Drops the queued requests and the response of the running one.
	 */
	public void clear()
	{
		ArrayList<MyAsyncHttpRequest> dropped;
		synchronized (this)
		{
			dropped = new ArrayList<MyAsyncHttpRequest>(requests);
			requests.clear();
			if (runningRequest != null)
				dropped.add(runningRequest);
			runningRequest = null;
		}

		// cancelled outside the lock: progressStart holds the request's lock while it posts
		for (MyAsyncHttpRequest request : dropped)
			request.cancel();
	}

	@Override
	public void run()
	{
		while (true)
		{
			MyAsyncHttpRequest request;
			synchronized (this)
			{
				// This is a loop rather than an if, so a wakeup that finds the queue empty waits
				// again; an interrupt ends the thread.
				while (requests.isEmpty())
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				request = requests.removeFirst();
				runningRequest = request;
			}

			request.run();

			boolean cleared;
			synchronized (this)
			{
				cleared = runningRequest != request;
			}
			if (!cleared)
				request.onResponse();

			synchronized (this)
			{
				// clear may already have reset the field, so it is cleared here only when it still
				// holds this request.
				if (runningRequest == request)
					runningRequest = null;
			}
		}
	}
}
