/*
 * Stores a timeout and a cancel callback so that a plain show() can pass them on to the inherited
 * timed show.
 */
package com.brarotra.fantasyland.dialog;

/**
 * A waiting dialog whose timeout and cancel callback are set before show(): after the timeout
 * the close button appears, and closing runs the callback.
 */
public class TimedDialog extends WaitingMessageDialog
{
	private float timeoutSeconds;
	private Runnable cancelCallback;

	public void setTimeout(float seconds, Runnable cancelCallback)
	{
		timeoutSeconds = seconds;
		this.cancelCallback = cancelCallback;
	}

	public void show()
	{
		// The cast truncates, so 2.9 seconds becomes 2; if setTimeout was never called, this
		// passes 0 and null.
		show((int) timeoutSeconds, cancelCallback);
	}
}
