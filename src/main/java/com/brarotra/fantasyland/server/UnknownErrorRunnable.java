/*
 * Runnable that reports failure to the callback with a generic unknown-error response from
 * MyAsyncHttpRequest.
 */
package com.brarotra.fantasyland.server;

class UnknownErrorRunnable implements Runnable 
{
	final MyAsyncHttpRequest.Callback callback;
	UnknownErrorRunnable(MyAsyncHttpRequest.Callback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.onFailedResponse(MyAsyncHttpRequest.createUnknownErrorResponse());
	}
}
