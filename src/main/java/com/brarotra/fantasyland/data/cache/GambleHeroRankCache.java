/*
 * Caches the hero ranking list for 72 hours.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.Ranking;

import java.util.LinkedList;

public class GambleHeroRankCache extends CacheBase {

	private static final long serialVersionUID = 1L;

	public static String getCacheKey() {
		return GambleHeroRankCache.class.toString();
	}

	public static GambleHeroRankCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	public LinkedList<Ranking> gambleHeroes;
	/**
	 * Validity depends on this flag rather than on the list, so a null list still counts as valid
	 * once a caller sets the flag to true.
	 */
	public boolean initialized = false;

	public GambleHeroRankCache() {
		// 3 × 24 × 3,600,000 ms = 259,200,000 ms, which fits in an int.
		setDuration(3 * 24 * 3600000);	// 72 hour
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		return initialized;
	}
}
