/*
 * Keeps values in memory only, each with its own lifetime, so they are lost when the process ends.
 * put restarts the timer for a key, and get drops an entry lazily once its time has passed.
 */
package com.brarotra.fantasyland.data.cache;

import java.util.HashMap;

public class MemCacheManager {
	public static final MemCacheManager instance = new MemCacheManager();

	private static class MemCache {

		public long initTime;
		public int duration;
		public Object value;

		public boolean isExpired() {
			return System.currentTimeMillis() - initTime > duration;
		}
	}

	private HashMap<String, MemCache> caches = new HashMap<String, MemCache>();

	private MemCacheManager() {}

	public void put(String key, Object value, int duration) {
		if (key == null)
			throw new IllegalArgumentException("key");

		MemCache cache;
		if (caches.containsKey(key))
			cache = caches.get(key);
		else
			cache = new MemCache();
		cache.initTime = System.currentTimeMillis();
		// Durations are given in seconds; e.g. 60 becomes 60,000 ms.
		cache.duration = duration * 1000;
		cache.value = value;

		caches.put(key, cache);
	}

	public Object get(String key) {
		if (key == null)
			throw new IllegalArgumentException("key");

		// Null is returned for a missing or expired key and also for a stored null value.
		Object value = null;
		if (caches.containsKey(key)) {
			MemCache cache = caches.get(key);
			if (cache.isExpired())
				caches.remove(key);
			else
				value = cache.value;
		}
		return value;
	}

	public void remove(String key) {
		caches.remove(key);
	}

	public void clear() {
		caches.clear();
	}
}
