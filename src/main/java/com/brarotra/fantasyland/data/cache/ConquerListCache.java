/*
 * Keeps randomly chosen user accounts per city key, and get creates each SubCache empty on first
 * use. With no constructor of its own, the cache uses the base 24-hour duration. validate always
 * passes, so only age expires it.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.UserAccount;

import java.io.Serializable;
import java.util.HashMap;

public class ConquerListCache extends CacheBase {

	public static class SubCache implements Serializable {

		private static final long serialVersionUID = 1L;

		public UserAccount[] randomUsers;
	}

	private static final long serialVersionUID = 1L;

	public static String getCacheKey() {
		return ConquerListCache.class.toString();
	}

	public static ConquerListCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	private HashMap<String, SubCache> data = new HashMap<String, SubCache>();

	/**
	 * Later calls return the same SubCache object, so callers fill it in place; changes reach disk
	 * only when modify or save runs.
	 */
	public SubCache get(String cityKey) {
		SubCache subCache = data.get(cityKey);
		if (subCache == null) {
			subCache = new SubCache();
			data.put(cityKey, subCache);
		}

		return subCache;
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		return true;
	}
}
