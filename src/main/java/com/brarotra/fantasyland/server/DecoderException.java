/*
 * This exception is unchecked, so decode methods can throw it without declaring it.
 */
package com.brarotra.fantasyland.server;

public class DecoderException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public DecoderException(String message)
	{
		super(message);
	}
}
