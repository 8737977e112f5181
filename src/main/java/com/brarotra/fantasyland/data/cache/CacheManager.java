/*
 * Holds every CacheBase in one map, which is saved to and loaded from a file named after the
 * current user key. get and put load lazily on first use. load drops expired caches and calls
 * loaded on the rest.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.utilities.IOUtility;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
	public static final CacheManager instance = new CacheManager();

	private boolean isLoaded;
	private HashMap<String, CacheBase> caches = new HashMap<String, CacheBase>();

	private CacheManager() {}

	private String getCacheName() {
		String key = DataManager.instance.getUserKey();
		// E.g. user key "u1" gives "u1cc"; with no user key, nothing is loaded or saved.
		return key != null ? (key + "cc") : null;
	}

	/**
	 * Returns null when no cache is registered under the key; the cast is unchecked, so the
	 * caller's type decides T.
	 */
	public <T extends CacheBase> T get(String key) {
		if (!isLoaded)
			load();
		T cache = (T) caches.get(key);
		return cache;
	}

	public synchronized void remove(String key) {
		caches.remove(key);
	}

	public synchronized void save() {
		String name = getCacheName();
		if (name != null && isLoaded)
			IOUtility.saveToSDOrContext(caches, name, true);
	}

	public synchronized void load() {
		String name = getCacheName();
		// With no user key, load returns without setting isLoaded, so the next get or put tries
		// again.
		if (name == null || isLoaded)
			return;

		try {
			caches = (HashMap<String, CacheBase>) IOUtility.loadFromSDOrContext(name, true);
			if (caches != null) {
				boolean isChanged = false;
				HashMap<String, CacheBase> cachesActive = new HashMap<String, CacheBase>();
				// Only caches that are not expired are kept; dropping any of them sets isChanged.
				for (Map.Entry<String, CacheBase> entry : caches.entrySet()) {
					CacheBase cache = entry.getValue();
					if (!cache.isExpired()) 
						cachesActive.put(entry.getKey(), cache);
					else
						isChanged = true;
				}
				caches = cachesActive;
				if (isChanged)
					save();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// A null result from the file falls back to an empty map.
		if (caches == null)
			caches = new HashMap<String, CacheBase>();

		for (Map.Entry<String, CacheBase> entry : caches.entrySet())
			entry.getValue().loaded();

		isLoaded = true;
	}

	/**
	 * Resets the map so that the next get or put reloads from the file for the current user key.
	 */
	public void unload() {
		isLoaded = false;
		caches = new HashMap<String, CacheBase>();
	}

	synchronized <T extends CacheBase> void put(String key, T value) {
		if (!isLoaded)
			load();

		caches.put(key, value);
	}
}
