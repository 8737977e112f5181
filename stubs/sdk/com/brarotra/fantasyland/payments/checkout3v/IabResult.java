/*
 * Stand-in for IabResult of Google's Play billing sample (no registry serves it): the outcome of an
 * IabHelper (stubs/sdk) operation, a response code and a message.
 */
package com.brarotra.fantasyland.payments.checkout3v;

public class IabResult
{
	private final int response;
	private final String message;

	IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		// The sample names the response by its description here, where this stub gives its number.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
