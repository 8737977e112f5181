/*
 * Runnable that retries a request by passing the callback's own retry data to its retry method.
 */
package com.brarotra.fantasyland.server;

class RetryRunnable implements Runnable
{
	final MyAsyncHttpRequest.Callback callback;
	RetryRunnable(MyAsyncHttpRequest.Callback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.retry(MyAsyncHttpRequest.Callback.getRetryData(callback));
	}
}
