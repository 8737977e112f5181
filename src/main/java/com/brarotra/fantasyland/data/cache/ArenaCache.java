/*
 * Keeps arena data per city key for 24 hours. Each SubCache holds arena records, user accounts and
 * refresh counters. get(cityKey) creates an empty SubCache on first use, and the whole cache
 * validates only when every SubCache does.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.UserAccount;

import java.io.Serializable;
import java.util.HashMap;

public class ArenaCache extends CacheBase {

	public static class SubCache implements Serializable {

		private static final long serialVersionUID = 1L;

		public ArenaData[] arenas;

		public UserAccount[] userAccounts;

		private int refreshCountLeft;
		private int paidRefreshCount;

		public int getRefreshCountLeft() {
			return refreshCountLeft;
		}

		public void setRefreshCountLeft(int refreshCountLeft) {
			this.refreshCountLeft = refreshCountLeft;
		}

		public int getPaidRefreshCount() {
			return paidRefreshCount;
		}

		public void setPaidRefreshCount(int paidcount) {
			this.paidRefreshCount = paidcount;
		}

		/**
		 * Valid either with both arrays null or with one more arena than user accounts; e.g. 5
		 * accounts need 6 arenas, and arenas without accounts are invalid.
		 */
		public boolean isValid() {
			if (userAccounts != null)
				return userAccounts != null && arenas != null && userAccounts.length + 1 == arenas.length;
			else
				return userAccounts == null && arenas == null;
		}
	}

	private static final long serialVersionUID = 1L;

	public static String getCacheKey() {
		return ArenaCache.class.toString();
	}

	public static ArenaCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	private HashMap<String, SubCache> data = new HashMap<String, SubCache>();

	public ArenaCache() {
		setDuration(24 * 3600000);
	}

	public SubCache get(String cityKey) {
		SubCache subCache = data.get(cityKey);
		// A new SubCache has both arrays null, so it passes isValid; it is written to disk only
		// when modify or save runs.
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
		// An empty map passes, and a single invalid city makes isExpired true for the whole cache.
		for (SubCache item : data.values()) {
			if (!item.isValid())
				return false;
		}
		return true;
	}
}
