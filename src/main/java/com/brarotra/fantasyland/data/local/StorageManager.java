/*
 * Hands out one lazily created instance each of the gamble and gamble-activity storages, so all
 * callers share the same cached letters and save through these instances.
 */
package com.brarotra.fantasyland.data.local;

public class StorageManager
{
	private static GambleLocalStorage glocStorage;
	private static GambleActivityLocalStorage gactStorage;
	
	private StorageManager()
	{
		
	}
	
	public static GambleLocalStorage getGambleLocalStorage()
	{
		if (glocStorage == null)
			glocStorage = new GambleLocalStorage();
		return glocStorage;
	}
	
	public static GambleActivityLocalStorage getGambleActivityStorage()
	{
		if (gactStorage == null)
			gactStorage = new GambleActivityLocalStorage();
		return gactStorage;
	}
}
