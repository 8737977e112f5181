/*
 * UI command event that hands its callback the activity and server response it was built with by
 * calling processResponse; all three are fixed at construction.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.framework.events.UICommandEvent;

import org.json.JSONObject;

class ProcessResponseEvent extends UICommandEvent
{
	final MyAsyncHttpRequest.Callback callback;
	private final HandlerActivity context;
	private final JSONObject response;

	ProcessResponseEvent(MyAsyncHttpRequest.Callback callback, HandlerActivity context, JSONObject response)
	{
		this.callback = callback;
		this.context = context;
		this.response = response;
	}

	@Override
	public void run()
	{
		callback.processResponse(context, response);
	}
}
