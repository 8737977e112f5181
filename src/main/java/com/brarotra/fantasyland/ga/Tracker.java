/*
 * A static event-tracking hook whose empty body makes every call do nothing.
 */
package com.brarotra.fantasyland.ga;

public class Tracker
{
	public static void trackEvent(String eventName, String eventParamName0, String eventParamVal0, long value)
	{
	}
}
