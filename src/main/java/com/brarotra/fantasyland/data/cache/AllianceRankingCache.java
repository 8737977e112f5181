/*
 * Holds the alliance total ranking list and the player's own alliance rank for four hours; callers
 * fill both in, and the cache stays valid only while the list is non-empty.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.alliance.AllianceInfo;

import java.util.LinkedList;

public class AllianceRankingCache extends CacheBase {

	private static final long serialVersionUID = 1L;

	public static AllianceRankingCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	public static String getCacheKey() {
		return AllianceRankingCache.class.toString();
	}

	public LinkedList<AllianceInfo> allianceTotalRanks;
	/**
	 * Stays -1 until a caller sets it.
	 */
	public int selfAlliRank = -1;

	public AllianceRankingCache() {
		setDuration(4 * 3600000); // 4 hour
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		return allianceTotalRanks != null && !allianceTotalRanks.isEmpty();
	}
}
