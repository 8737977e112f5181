/*
 * Loads rune settings from one JSON object into a singleton: an entry for each rune GlobalType
 * whose id appears as a key, sorted by first open level, plus shared reset and upgrade cost tables
 * and two counts. Cost rows are flat int arrays of (type, count) pairs indexed by lock count. Paid
 * costs merge row 0 with the requested row. Names and icons come from Android resources and are
 * filled the first time an entry is returned.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunesConfig {

	/**
	 * openLV is indexed by enhance count and enhanceCost by lock count; an iconId of -1 marks an
	 * entry whose name, description and icons updateRawData has not yet filled.
	 */
	public static class RuneItemConfig {
		public String name;
		public String description;
		public int runeType;
		public int[] openLV;
		public int[] posstechs;
		private LinkedList<int[]> enhanceCost = new LinkedList<int[]>();

		public int iconId = -1;
		public int iconLockedId;
	}

	private LinkedList<RuneItemConfig> runesList = new LinkedList<RunesConfig.RuneItemConfig>();

	private LinkedList<int[]> resetCost = new LinkedList<int[]>();
	private LinkedList<int[]> upgradeCost = new LinkedList<int[]>();
	private int runeMaxItem;
	private int freeCount;

	public static final RunesConfig instance = new RunesConfig();

	private RunesConfig() {

	}

	/**
	 * Reloading clears the rune list, but resetCost and upgradeCost are replaced only when their
	 * arrays are present, so a reload without them keeps the previous tables; max and free_count
	 * fall back to 3.
	 */
	public void loadConfig(JSONObject jo) {
		if (jo == null) {
			return;
		}

		runesList.clear();
		int typeId;

		GlobalType[] runes = GlobalType.getCategory(GlobalType.Category.rune);
		for (int i = 0; i < runes.length; ++i) {
			typeId = runes[i].getId();
			JSONObject jtemp = jo.optJSONObject(Integer.toString(typeId));
			if (jtemp == null) {
				continue;
			}

			RuneItemConfig runeItem = new RuneItemConfig();
			runeItem.runeType = typeId;
			runeItem.openLV = ServerUtility.loadInts(jtemp, "level");
			runeItem.posstechs = ServerUtility.loadInts(jtemp, "techs");
			fillCostData(runeItem.enhanceCost, jtemp.optJSONArray("open_enhance"));
			runesList.add(runeItem);
		}

		Comparator<RuneItemConfig> RuneComparator = new Comparator<RunesConfig.RuneItemConfig>() {

			@Override
			public int compare(RuneItemConfig lhs, RuneItemConfig rhs) {
				// Orders entries ascending by openLV[0]; first levels 5, 1, 3 end up as 1, 3, 5.
				return lhs.openLV[0] - rhs.openLV[0];
			}
		};

		Collections.sort(runesList, RuneComparator);

		JSONObject jcost = jo.optJSONObject("cost");
		if (jcost != null) {
			fillCostData(resetCost, jcost.optJSONArray("reset"));
			fillCostData(upgradeCost, jcost.optJSONArray("upgrade"));
		}
		runeMaxItem = jo.optInt("max", 3);
		freeCount = jo.optInt("free_count", 3);
	}

	public int getRuneMaxItemCount() {
		return runeMaxItem;
	}

	public int getRuneFreeCount() {
		return freeCount;
	}

	/**
	 * With the default max of 3 this gives 2.
	 */
	public int getMaxLockCount() {
		return runeMaxItem - 1;
	}

	/**
	 * Each row is parsed on its own, so a bad row is skipped while the others still load; a null
	 * array leaves the list untouched.
	 */
	private static void fillCostData(LinkedList<int[]> list, JSONArray costArray) {
		if (costArray == null || list == null) {
			return;
		}

		list.clear();
		for (int i = 0; i < costArray.length(); ++i) {
			try {
				list.add(ServerUtility.loadInts(costArray.getJSONArray(i)));

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Chooses the index from the clock: with 3 techs and a time of 1001 ms, the remainder 2 picks
	 * posstechs[2]. An unknown rune type gives -1.
	 */
	public int getRandomTechType(int runeTypeId) {
		RuneItemConfig items = getRuneItemConfig(runeTypeId);
		return items != null ? items.posstechs[(int) (System.currentTimeMillis() % items.posstechs.length)] : -1;
	}

	public LinkedList<RuneItemConfig> getAllRuneItemConfig() {
		updateRawData();
		return runesList;
	}

	/**
	 * Linear scan of the sorted list; the matching entry has its display data filled, so getters
	 * built on this method see names and icons.
	 */
	public RuneItemConfig getRuneItemConfig(int runeTypeId) {
		RuneItemConfig ret = null;
		if (runesList == null) {
			return ret;
		}
		for (int i = 0; i < runesList.size(); ++i) {
			if (runesList.get(i).runeType == runeTypeId) {
				ret = runesList.get(i);
				updateRawData(ret);
				break;
			}
		}
		return ret;
	}

	public int getOpenLevel(int runeTypeId) {
		return getEnhanceLevel(runeTypeId, 0);
	}

	/**
	 * Any count outside 0..openLV.length-1, or an unknown rune, gives 0 instead of throwing.
	 */
	public int getEnhanceLevel(int runeTypeId, int count) {
		RuneItemConfig items = getRuneItemConfig(runeTypeId);

		return items != null && count >= 0 && count < items.openLV.length ? items.openLV[count] : 0;
	}

	public int[] getRuneEnableCost(int runeTypeId) {
		return getEnhanceCost(runeTypeId, 0);
	}

	/**
	 * An out-of-range lockCount or an unknown rune gives null, which callers must treat as no cost
	 * data.
	 */
	public int[] getEnhanceCost(int runeTypeId, int lockCount) {
		RuneItemConfig items = getRuneItemConfig(runeTypeId);

		return items != null && lockCount >= 0 && lockCount < items.enhanceCost.size() ? items.enhanceCost
				.get(lockCount) : null;
	}

	public int[] getResetCost(boolean free, int lockCount) {
		return getCost(resetCost, free, lockCount);
	}

	/**
	 * Free with 0 locks costs nothing (null); other free counts return the row as stored. Paid
	 * with 0 locks reads row 0 by level, using the pair at avegLV * 2. Paid with locks starts from
	 * row 0's pair for avegLV when it is in range, then adds each pair of the locked row, merging
	 * equal types. Example: level pair (1, 50) and row 2 = [1, 20, 5, 3] give [1, 70, 5, 3].
	 */
	public int[] getUpgradeCost(boolean free, int lockCount, int avegLV) {
		int[] ret = null;
		if (upgradeCost != null && lockCount >= 0 && lockCount < upgradeCost.size()) {
			if (free) {
				ret = lockCount == 0 ? null : upgradeCost.get(lockCount);
			} else {

				int[] baseCost = upgradeCost.get(lockCount);

				if (lockCount == 0) {
					int index = avegLV * 2;
					ret = new int[] { baseCost[index], baseCost[index + 1] };
				} else {
					int index = avegLV * 2;

					int[] base = upgradeCost.get(0);

					LinkedList<Reward> red = new LinkedList<Reward>();
					if (index < base.length) {
						red.add(new Reward(base[index], base[index + 1]));
					}

					for (int i = 0; i < baseCost.length; i += 2) {
						int type = baseCost[i], count = baseCost[i + 1];

						boolean find = false;

						for (int j = 0; j < red.size(); ++j) {
							if (red.get(j).id == type) {
								red.get(j).count += count;
								find = true;
								break;
							}
						}

						if (!find)
							red.add(new Reward(type, count));
					}

					ret = new int[red.size() * 2];

					for (int i = 0; i < red.size(); ++i) {
						ret[i * 2] = red.get(i).id;
						ret[i * 2 + 1] = red.get(i).count;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Same merge as getUpgradeCost, except that row 0 is added whole rather than by level: row 0 =
	 * [1, 100] and row 2 = [1, 50, 3, 2] give [1, 150, 3, 2]. Paid with 0 locks returns the stored
	 * row itself, not a copy.
	 */
	private static int[] getCost(LinkedList<int[]> cost, boolean free, int lockCount) {
		int[] ret = null;

		if (cost != null && lockCount >= 0 && lockCount < cost.size()) {
			if (free) {
				// 特殊处理，第一个在不锁定情况下消耗为空的
				ret = lockCount == 0 ? null : cost.get(lockCount);
			} else {

				int[] baseCost = cost.get(lockCount);

				if (lockCount != 0) {

					int[] temp = cost.get(0);

					LinkedList<Reward> red = new LinkedList<Reward>();

					Reward[] r = Reward.convertIntsToRewards(temp);
					if (r != null) {
						for (int i = 0; i < r.length; ++i) {
							red.add(r[i]);
						}
					}

					for (int i = 0; i < baseCost.length; i += 2) {
						int type = baseCost[i], count = baseCost[i + 1];

						boolean find = false;

						for (int j = 0; j < red.size(); ++j) {
							if (red.get(j).id == type) {
								red.get(j).count += count;
								find = true;
								break;
							}
						}

						if (!find)
							red.add(new Reward(type, count));
					}

					int[] tempRet = new int[red.size() * 2];

					for (int i = 0; i < red.size(); ++i) {
						tempRet[i * 2] = red.get(i).id;
						tempRet[i * 2 + 1] = red.get(i).count;
					}

					ret = tempRet;
				} else {
					ret = baseCost;
				}
			}
		}
		return ret;
	}

	/**
	 * Runs once per entry, guarded by the iconId sentinel. Rune1 and Rune2 get their own
	 * resources, and every other type falls through to the third set. Element 0 of the string
	 * array becomes the name and element 1 the description.
	 */
	private void updateRawData(RuneItemConfig item) {
		if (item == null || item.iconId != -1) {
			return;
		}

		int runeTypeId = item.runeType;
		int resId;
		if (runeTypeId == GlobalType.Rune1.getId()) {
			resId = R.array.str_40001;
			item.iconId = R.drawable.rune1;
			item.iconLockedId = R.drawable.rune1l;
		} else if (runeTypeId == GlobalType.Rune2.getId()) {
			resId = R.array.str_40002;
			item.iconId = R.drawable.rune2;
			item.iconLockedId = R.drawable.rune2l;
		} else {
			resId = R.array.str_40003;
			item.iconId = R.drawable.rune3;
			item.iconLockedId = R.drawable.rune3l;
		}

		String[] temp = UIUtility.getStringArray(resId);
		item.name = temp[0];
		item.description = temp[1];
	}

	private void updateRawData() {
		for (int i = 0; i < runesList.size(); ++i) {
			updateRawData(runesList.get(i));
		}
	}
}
