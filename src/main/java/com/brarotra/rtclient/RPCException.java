/*
 * Checked exception that carries only a numeric error code, set once in its constructor.
 */
package com.brarotra.rtclient;

public class RPCException extends Exception
{
	private static final long serialVersionUID = -8060502004947554304L;
	
	int errorCode;
	public int getErrorCode()
	{
		return errorCode;
	}
	
	public RPCException(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
