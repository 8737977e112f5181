/*
 * GambleLocalStorage variant that keeps its letters in a separate file, e.g. "gabcm_act.arc" for
 * user key "abc".
 */
package com.brarotra.fantasyland.data.local;

public class GambleActivityLocalStorage extends GambleLocalStorage
{
	@Override
	protected String getGambleFileName(String userKey)
	{
		return String.format("g%sm_act.arc", userKey);
	}
}
