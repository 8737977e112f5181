/*
 * Caches alliance rankings for instance groups for eight hours, keyed by group id. The outer
 * fromJSON turns a JSON array into SubRanking objects, and each SubRanking parses its own ranks
 * into Item entries. getRank looks a SubRanking up by id. While the map is empty, validate fails,
 * so isExpired reports true.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlliInstanceRankingCache extends CacheBase {

	public static class SubRanking implements Serializable {

	    public static class Item implements Serializable {

	        private static final long serialVersionUID = 1L;
	        public long allianceKey;
	        public String allianceName;
	        public int stars;
	        public int finishTime;

	        /**
	         * Missing fields fall back to the optJSON defaults: 0 for numbers and an empty string
	         * for the name.
	         */
	        public void fromJSON(JSONObject jo) {
	            allianceKey = jo.optLong("key");
	            allianceName = jo.optString("name");
	            stars = jo.optInt("stars", 0);
	            finishTime = jo.optInt("f_time");
	        }

            /**
             * Builds HTML with one gold rating image per star, each at most 16 dp wide; e.g. stars
             * = 3 gives three images, and zero stars give empty HTML.
             */
            public CharSequence getStarsImageStr() {
                StringBuilder sb = new StringBuilder();
                int maxWidth = UIUtility.dipToPx(16);
                for (int i = 0; i < stars; ++i)
                    sb.append(MyUIUtility.wrapImage(R.drawable.rating_gold, maxWidth));
                return UIUtility.fromHtml(sb.toString());
            }
	    }

		private static final long serialVersionUID = 1L;

		public int instanceGroupId;
		/**
		 * Stays -1 when the response carries no own rank.
		 */
		public int selfRank = -1;
		public Item[] items;

		public void fromJSON(JSONObject jo) {
			instanceGroupId = jo.optInt("id");
			selfRank = jo.optInt("self", -1);

			// Without a ranks array, items keeps its previous value, which is null for a new
			// object.
			JSONArray ja = jo.optJSONArray("ranks");
			if (ja != null) {
				items = new Item[ja.length()];
				for (int i = 0; i < items.length; ++i) {
					Item item = new Item();
					item.fromJSON(ja.optJSONObject(i));
					items[i] = item;
				}
			}
		}
	}

	private static final long serialVersionUID = 1L;

	public static AlliInstanceRankingCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	public static String getCacheKey() {
		return AlliInstanceRankingCache.class.toString();
	}

	private HashMap<Integer, SubRanking> ranks = new HashMap<Integer, SubRanking>();

	public AlliInstanceRankingCache() {
		// 8 × 3,600,000 ms = 28,800,000 ms.
		setDuration(8 * 3600000);	// 8 hour
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		// An empty map, such as after parsing an empty array, makes isExpired report true.
		return ranks.size() != 0;
	}

	public void fromJSON(JSONArray ja) {
		// Clearing first drops groups missing from the new array; a repeated instanceGroupId keeps
		// the later entry.
		ranks.clear();
		final int count = ja.length();
		for (int i = 0; i < count; ++i) {
			SubRanking rank = new SubRanking();
			rank.fromJSON(ja.optJSONObject(i));
			ranks.put(rank.instanceGroupId, rank);
		}
	}

	/**
	 * Returns null for a group id that was not in the last parsed array.
	 */
	public SubRanking getRank(int instanceGroupId) {
		return ranks.get(instanceGroupId);
	}
}
