/*
 * Receives an asynchronous call's outcome: result data on success, error code otherwise.
 */
package com.brarotra.rtclient;

public interface RPCCallback<T>
{
	void onSuccess(RPCCall result, T data);
	void onFailed(RPCCall result, int errorCode);
}
