/*
 * Stand-in for DorrevikError of the Dorrevik ("Dangle") login and payment SDK, which no registry
 * serves: an error code with its message.
 */
package com.dorrevik;

public class DorrevikError
{
	private final int errorCode;
	private final String errorMessage;

	public DorrevikError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
