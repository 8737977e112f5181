/*
 * Caches the total gamble ranking list for four hours.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.Ranking;

import java.util.LinkedList;

public class GambleRankingCache extends CacheBase {

	private static final long serialVersionUID = 1L;

	public static String getCacheKey() {
		return GambleRankingCache.class.toString();
	}

	public static GambleRankingCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	public LinkedList<Ranking> gambleTotalRanks;

	public GambleRankingCache() {
		setDuration(4 * 3600000);	// 4 hour
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		// Unlike the alliance ranking cache, an empty list still counts as valid; only a null list
		// expires this cache.
		return gambleTotalRanks != null;
	}
}
