/*
 * Request success callback that runs the given confirm callback, if non-null, once the server
 * reports success; the outer reference is accepted but not stored.
 */
package com.brarotra.fantasyland.activities.alliance;

import com.brarotra.fantasyland.server.MyAsyncHttpRequest;

import org.json.JSONObject;

class AllianceActivityClosure7x1 extends MyAsyncHttpRequest.Callback 
{
	private final Runnable confirmCallback;
	
	AllianceActivityClosure7x1(AllianceActivityClosure7 outer, Runnable confirmCallback)
	{
		this.confirmCallback = confirmCallback;
	}
	
	@Override
	public void onSuccessResponse(JSONObject response) 
	{
		if (confirmCallback != null)
		{
			confirmCallback.run();
		}
	}

}
