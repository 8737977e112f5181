/*
 * Holds the state of one remote call: each instance takes an id from a counter shared by all
 * calls, keeps the request map, and may hold a callback, which marks it asynchronous. Whoever
 * handles the reply records it with setState, setResultData and setErrorCode, and toMessage turns
 * the id and request into a Message with type byte 4.
 */
package com.brarotra.rtclient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RPCCall
{
	public enum State
	{
		NEW, RETURNED, FAILED
	}

	/**
	 * getAndIncrement gives each new call a distinct id, starting at 0, even across threads.
	 */
	static AtomicInteger idGen = new AtomicInteger(0);

	/**
	 * -1 means no error; isError compares against it.
	 */
	int errorCode = -1;
	int id;
	boolean isAsync = false;

	State state;

	Map requestData;

	RPCCallback callback;

	Object resultData;

	public RPCCall(Map requestData)
	{
		this.id = idGen.getAndIncrement();
		this.requestData = requestData;

		state = State.NEW;
		isAsync = false;
	}

	public RPCCall(Map requestData, RPCCallback callback)
	{
		this(requestData);
		this.callback = callback;
		this.isAsync = true;
	}

	public int getId()
	{
		return id;
	}

	public RPCCallback getCallback()
	{
		return callback;
	}

	public Map getRequestData()
	{
		return requestData;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public boolean hasReturned()
	{
		return state == State.RETURNED;
	}

	public boolean hasFailed()
	{
		return state == State.FAILED;
	}

	public void setCallback(RPCCallback callback)
	{
		this.callback = callback;
	}

	public Object getResultData()
	{
		return resultData;
	}

	public void setResultData(Object resultData)
	{
		this.resultData = resultData;
	}

	public void setRequestData(Map requestData)
	{
		this.requestData = requestData;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public boolean isError()
	{
		return errorCode != -1;
	}

	@SuppressWarnings("unchecked")
	public Message toMessage()
	{
		Message msg = new Message((byte) 4);
		Map data = new HashMap();
		data.put("id", id);
		// Without request data, the map holds only the id.
		if (requestData != null)
			data.put("params", requestData);
		msg.setData(data);
		return msg;
	}
}
