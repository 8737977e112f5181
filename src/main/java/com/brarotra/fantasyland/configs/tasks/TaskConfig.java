/*
 * Describes one main-line task read from JSON: its id, an optional prefix id, its rewards and a
 * single Condition stating what the player must do. Condition reads its integer data array
 * differently for each task type: as a target id and count, as packed level numbers, or as soldier
 * lists for battle tasks. Its toString turns that data into a localized sentence through string
 * resources and ItemConfigs and AdventureLevelConfig lookups. Display strings and formation text
 * come from resources named after the task id, are cached on first use, and are cleared by
 * initiateFromJSON. subPath is not part of the JSON; it is set from outside through setSubPath, as
 * TaskConfigs does after loading.
 */
package com.brarotra.fantasyland.configs.tasks;

import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfig {

	/**
	 * Integer codes for Condition.taskType; the JSON type field of a condition is compared with
	 * these values.
	 */
	public interface TaskType {
		public static final int PRODUCE = 1;
		public static final int BUILD = 2;
		public static final int UPGRADE_BUILDING = 3;
		public static final int UPGRADE_SOLDIER = 4;
		public static final int UPGRADE_TECH = 5;

		public static final int CASTLE_LAYOUT = 10;
		public static final int REGISTER = 11;
		public static final int ENLARGE = 12;
		public static final int EQUIP = 13;
		public static final int CHANGE_SIGN = 14;
		public static final int SIDE_HELP_MAIN_CASTLE = 15;
		public static final int MAIN_HELP_SIDE_CASTLE = 16;
		public static final int TRANSFER_RES = 17;
		public static final int SHARE_SCREENSHOT = 18;
		public static final int CASINO_WIN = 19;
		public static final int ALLI_JOIN = 20;
		public static final int ADD_FRIEND = 21;
		public static final int HERO_POINT = 22;
		public static final int CASTLE_WITHDRAW = 23;

		public static final int CONQUER = 30;
		public static final int RESCUE = 31;
		public static final int SPEEDUP = 32;
		public static final int STEAL = 33;
		public static final int ARENA = 34;
		public static final int ARENA_WIN = 35;
		public static final int CONQUER_SEND_ARMY = 36;
		public static final int HELP_BURN = 37;
		public static final int HELP_SPEED = 38;
		public static final int HELP_HARVEST = 39;
		public static final int MAIN_SIDE_CONQUER_SEND_ARMY = 40;
		public static final int HELP_FRIEND_CASTLE_LAYOUT = 41;
		public static final int MAIN_FRIEND_CONQUER_SEND_ARMY = 42;
		public static final int HELP_FRIEND_CONQUER = 43;

		public static final int INSTANCE_WIN = 44;
		public static final int INSTANCE = 45;
		public static final int INSTANCE_REWARD = 46;
		public static final int COMPOSE_GEM = 47;
		public static final int ATTACH_GEM = 48;

		public static final int BATTLE = 50;
		public static final int BATTLE_T = 51;

		public static final int INSTANCE2_WIN = 52;
		public static final int INSTANCE2 = 53;
		public static final int FRIENDS_COUNT = 54;
		public static final int MOJO = 55;
		public static final int BATTLE_TEACH = 56;
		public static final int CONSUME = 57;

		public static final int INSTANCE3_WIN = 58;
		public static final int INSTANCE3 = 59;
	};

	/**
	 * What completes a task: a TaskType code, the level at which the task opens, and a data array
	 * whose meaning depends on the type.
	 */
	public static class Condition {
		public int taskType;
		public int level;
		public Integer[] data;

		public void initiateFromJSON(JSONObject jo) throws JSONException {
			taskType = jo.getInt("type");
			level = jo.getInt("level");
			// For most types data[0] is a target id and data[1] is a count or level; the battle
			// and instance types below read it differently.
			data = ServerUtility.loadIntArray(jo, "data");
		}

		public int getTarget() {
			return data[0];
		}

		public boolean isBattle() {
			return taskType == TaskType.BATTLE || taskType == TaskType.BATTLE_TEACH;
		}

		public boolean isBattleT() {
			return taskType == TaskType.BATTLE_T;
		}

		public int getTargetCount() {
			// Battle types always report a count of 1 and never read data[1]; every other type
			// needs at least two entries in data.
			return isBattle() || isBattleT() ? 1 : data[1];
		}

		public int getTargetLevel() {
			// Same slot that getTargetCount reads, but without the battle override.
			return data[1];
		}

		public Integer[] getTargetSoldiers() {
			// For BATTLE and BATTLE_TEACH the whole data array is the soldier list and is returned
			// itself, not a copy.
			if (isBattle())
				return data;

			// For BATTLE_T, data holds the target soldiers, then a 0 separator, then the player's
			// own soldiers; this branch returns the part before the first 0.
			if (isBattleT()) {
				int count;
				// count stops at the first 0, or at data.length if there is none, e.g. data
				// [7,3,0,9,2] gives count 2 and returns [7,3].
				for (count = 0; count < data.length; ++count) {
					if (data[count] == 0)
						break;
				}

				Integer[] soldiers = new Integer[count];
				System.arraycopy(data, 0, soldiers, 0, count);
				return soldiers;
			}

			// Non-battle types have no soldier list.
			return null;
		}

		public Integer[] getSelfSoldiers() {
			if (isBattleT()) {
				int count;
				for (count = 0; count < data.length; ++count) {
					if (data[count] == 0)
						break;
				}
				// Keeps the entries after the separator: with data [7,3,0,9,2] the 0 is at index
				// 2, so count becomes 5 - 2 - 1 = 2 and copying starts at index 3, giving [9,2].
				count = data.length - count - 1;

				Integer[] soldiers = new Integer[count];
				System.arraycopy(data, data.length - count, soldiers, 0, count);
				return soldiers;
			}

			return null;
		}

		public int getLevel0() {
			// Clears the low 16 bits of data[0] and keeps the high part, e.g. 0x00050003 gives
			// 0x00050000; toString passes this value to getMainLevelNameById.
			return (data[0] >> 16) << 16;
		}

		public int getLevel1() {
			// Low 16 bits of data[0], e.g. 0x00050003 gives 3; the instance texts show it as a
			// number.
			return data[0] & 0x0000ffff;
		}

		@Override
		public String toString() {
			// Types without a case below leave str null, so toString can return null.
			String str = null;
			switch (taskType) {
			case TaskType.PRODUCE:
				str = UIUtility.getString(R.string.task_produce, Integer.toString(getTargetCount()), getName(getTarget()));
				break;
			case TaskType.BUILD:
				str = UIUtility.getString(R.string.task_build, Integer.toString(getTargetCount()), getName(getTarget()));
				break;
			case TaskType.UPGRADE_BUILDING:
				// The shown level is one more than data[1], e.g. data[1] = 2 is shown as 3.
				str = UIUtility.getString(R.string.task_upgrade_building, Integer.toString(getTargetCount() + 1), getName(getTarget()));
				break;
			case TaskType.UPGRADE_SOLDIER:
				str = UIUtility.getString(R.string.task_upgrade_soldier, Integer.toString(getTargetCount() + 1), getName(getTarget()));
				break;
			case TaskType.UPGRADE_TECH:
				str = UIUtility.getString(R.string.upgrade_to_level, getName(getTarget()), Integer.toString(getTargetCount()));
				break;
			case TaskType.CASTLE_LAYOUT:
				str = UIUtility.getString(R.string.task_castle_layout);
				break;
			case TaskType.REGISTER:
				str = UIUtility.getString(R.string.task_register);
				break;
			case TaskType.ENLARGE:
				str = UIUtility.getString(R.string.task_enlarge);
				break;
			case TaskType.EQUIP:
				str = UIUtility.getString(R.string.task_equip);
				break;
			case TaskType.CHANGE_SIGN:
				str = UIUtility.getString(R.string.task_signature);
				break;
			case TaskType.SIDE_HELP_MAIN_CASTLE:
				str = UIUtility.getString(R.string.task_side_help_main_castle);
				break;
			case TaskType.MAIN_HELP_SIDE_CASTLE:
				str = UIUtility.getString(R.string.task_main_help_side_castle);
				break;
			case TaskType.TRANSFER_RES:
				str = UIUtility.getString(R.string.task_transfer_res);
				break;
			case TaskType.SHARE_SCREENSHOT:
				str = UIUtility.getString(R.string.task_share_screenshot);
				break;
			case TaskType.CASINO_WIN:
				str = UIUtility.getString(R.string.task_casino_win, Integer.toString(getTargetCount()));
				break;
			case TaskType.ALLI_JOIN:
				str = UIUtility.getString(R.string.task_alli_join);
				break;
			case TaskType.ADD_FRIEND:
				str = UIUtility.getString(R.string.task_add_friend);
				break;
			case TaskType.HERO_POINT:
				str = UIUtility.getString(R.string.task_hero_point);
				break;
			case TaskType.CASTLE_WITHDRAW:
				str = UIUtility.getString(R.string.task_castle_withdraw);
				break;
			case TaskType.CONQUER:
				str = UIUtility.getString(R.string.task_conquer, Integer.toString(getTargetCount()));
				break;
			case TaskType.RESCUE:
				str = UIUtility.getString(R.string.task_rescue, Integer.toString(getTargetCount()));
				break;
			case TaskType.SPEEDUP:
				str = UIUtility.getString(R.string.task_speedup, Integer.toString(getTargetCount()));
				break;
			case TaskType.STEAL:
				str = UIUtility.getString(R.string.task_steal, Integer.toString(getTargetCount()));
				break;
			case TaskType.ARENA:
				str = UIUtility.getString(R.string.task_arena, Integer.toString(getTargetCount()));
				break;
			case TaskType.ARENA_WIN:
				str = UIUtility.getString(R.string.task_arena_win, Integer.toString(getTargetCount()));
				break;
			case TaskType.CONQUER_SEND_ARMY:
				str = UIUtility.getString(R.string.task_sendarmy, Integer.toString(getTargetCount()));
				break;
			case TaskType.HELP_BURN:
				str = UIUtility.getString(R.string.task_help_burn, Integer.toString(getTargetCount()));
				break;
			case TaskType.HELP_SPEED:
				str = UIUtility.getString(R.string.task_help_speed, Integer.toString(getTargetCount()));
				break;
			case TaskType.HELP_HARVEST:
				str = UIUtility.getString(R.string.task_help_harvest, Integer.toString(getTargetCount()));
				break;
			case TaskType.MAIN_SIDE_CONQUER_SEND_ARMY:
				str = UIUtility.getString(R.string.task_main_side_conquer_send_army, Integer.toString(getTargetCount()));
				break;
			case TaskType.HELP_FRIEND_CASTLE_LAYOUT:
				str = UIUtility.getString(R.string.task_help_friend_castle_layout, Integer.toString(getTargetCount()));
				break;
			case TaskType.MAIN_FRIEND_CONQUER_SEND_ARMY:
				str = UIUtility.getString(R.string.task_main_friend_conquer_send_army, Integer.toString(getTargetCount()));
				break;
			case TaskType.HELP_FRIEND_CONQUER:
				str = UIUtility.getString(R.string.task_help_friend_conquer, Integer.toString(getTargetCount()));
				break;
			case TaskType.INSTANCE_WIN:
				// Instance texts name the main level from the high bits of data[0] and show the
				// low 16 bits as a number.
				str = UIUtility.getString(R.string.task_instance_win, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0()), Integer.toString(getLevel1()));
				break;
			case TaskType.INSTANCE:
				str = UIUtility.getString(R.string.task_instance, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0()), Integer.toString(getLevel1()), Integer.toString(getTargetCount()));
				break;
			case TaskType.INSTANCE_REWARD:
				// Here data[0] goes to ItemConfigs.getPatchName and data[1] is shown unchanged.
				str = UIUtility.getString(R.string.task_instance_reward, ItemConfigs.getPatchName(data[0]), Integer.toString(data[1]));
				break;
			case TaskType.INSTANCE2_WIN:
				str = UIUtility.getString(R.string.task_instance2_win, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0()), Integer.toString(getLevel1()));
				break;
			case TaskType.INSTANCE2:
				str = UIUtility.getString(R.string.task_instance2, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0()), Integer.toString(getLevel1()), Integer.toString(getTargetCount()));
				break;
			case TaskType.INSTANCE3_WIN:
				// This variant adds the fixed offset 3200 * 1024 to the high-bit value before
				// looking up the name.
				str = UIUtility.getString(R.string.task_instance3_win, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0() + 3200 * 1024), Integer.toString(getLevel1()));
				break;
			case TaskType.INSTANCE3:
				str = UIUtility.getString(R.string.task_instance3, AdventureLevelConfig.instance.getMainLevelNameById(getLevel0() + 3200 * 1024), Integer.toString(getLevel1()), Integer.toString(getTargetCount()));
				break;
			case TaskType.COMPOSE_GEM: {
				int gemId = data[0];
				// Splits the gem id into a base id and a level using its last two decimal digits,
				// e.g. 1203 gives level 3 and base 1200; the text shows level + 1, here 4.
				int gemLevel = gemId % 100;
				gemId -= gemLevel;
				str = UIUtility.getString(R.string.task_compose_gem, Integer.toString(getTargetCount()), Integer.toString(gemLevel + 1), ItemConfigs.instance.getName(gemId));
				break;
			}
			case TaskType.ATTACH_GEM: {
				int gemId = data[0];
				int gemLevel = gemId % 100;
				gemId -= gemLevel;
				str = UIUtility.getString(R.string.task_attach_gem, Integer.toString(gemLevel + 1), ItemConfigs.instance.getName(gemId));
				break;
			}
			case TaskType.BATTLE:
			// BATTLE and BATTLE_T share this formatting: getTargetSoldiers returns pairs of (type
			// id, count), and pairs with the same type are merged.
			case TaskType.BATTLE_T: {
				HashMap<GlobalType, Integer> soldierCountMap = new HashMap<GlobalType, Integer>();
				Integer[] soldiers = getTargetSoldiers();
				// The integer division drops an odd trailing entry.
				int kindCount = soldiers.length / 2;
				for (int i = 0; i < kindCount; ++i) {
					GlobalType type = GlobalType.get(soldiers[2 * i]);
					int count = soldiers[2 * i + 1];
					// Heroes always count as one; other counts keep only their low 16 bits, e.g.
					// 0x00010005 counts as 5.
					if (type.isHero())
						count = 1;
					else
						count &= 0x0000FFFF;
					// Counts for a type already seen are added together, e.g. pairs (A,3) and
					// (A,2) become A*5.
					if (soldierCountMap.containsKey(type))
						soldierCountMap.put(type, soldierCountMap.get(type) + count);
					else
						soldierCountMap.put(type, count);
				}

				str = UIUtility.getString(R.string.task_battle);
				// Appends name*count and a space for each type; HashMap iteration order is
				// unspecified, so the order of types in the text can vary.
				for (Map.Entry<GlobalType, Integer> entry : soldierCountMap.entrySet()) {
					str += getName(entry.getKey().getId()) + "*" + entry.getValue() + " ";
				}
				break;
			}
			case TaskType.BATTLE_TEACH: {
				str = UIUtility.getString(R.string.task_battle_teach);
				break;
			}
			case TaskType.FRIENDS_COUNT:
				str = UIUtility.getString(R.string.task_friends_count, Integer.toString(getTargetCount()));
				break;
			case TaskType.MOJO:
				str = UIUtility.getString(R.string.task_mojo, Integer.toString(getTargetCount()));
				break;
			case TaskType.CONSUME: {
				int id = getTarget();
				// Uses the building wording when the target id is a building type and the other
				// wording otherwise.
				str = UIUtility.getString(GlobalType.isBuilding(id) ? R.string.task_consume1 : R.string.task_consume0, Integer.toString(getTargetCount()), getName(id));
				break;
			}
			default:
				break;
			}
			return str;
		}

		/**
		 * Looks the name up in ItemConfigs by id; battle text also uses it for soldier type ids.
		 */
		private String getName(int id) {
			return ItemConfigs.instance.getName(id);
		}

	};

	private int id;
	private int prefixId;
	private Reward[] rewards;
	private Condition condition;

	/**
	 * Index of the main-task category that lists this task; it is set only through setSubPath and
	 * initiateFromJSON does not reset it.
	 */
	private int subPath;

	/**
	 * Caches filled on first use by getStrings and getFormation and cleared by initiateFromJSON.
	 */
	private String[] strings;
	private String formation;

	@Override
	public boolean equals(Object o) {
		// Two configs are equal when their ids match, whatever their other fields hold.
		return o instanceof TaskConfig && id == ((TaskConfig) o).id;
	}

	public int getId() {
		return id;
	}

	public void setSubPath(int path) {
		subPath = path;
	}

	public int getSubPath() {
		return subPath;
	}

	public String getName() {
		String[] strs = getStrings();
		// Index 0 of the resource array is the name; a missing resource or an empty array gives
		// null.
		return strs != null && strs.length > 0 ? strs[0] : null;
	}

	public String getDescription() {
		String[] strs = getStrings();
		return strs != null && strs.length > 1 ? strs[1] : null;
	}

	public String[] getHints() {
		String[] strs = getStrings();
		// Hints come from index 2 and are split into one entry per line; without a third entry
		// there are no hints.
		if (strs == null || strs.length <= 2)
			return null;

		String hintString = strs[2];
		if (hintString == null)
			return null;

		return hintString.split("\n");
	}

	public String getFormation() {
		if (formation == null) {
			// Looks up a string named forma_ plus the id, e.g. forma_12 for id 12; a result of 0
			// or below counts as not found.
			int resId = IOUtility.getResourceIdByName(R.string.class, "forma_" + id);
			if (resId > 0)
				formation = UIUtility.getString(resId);
			else
				formation = "";
		}

		// The empty string marks a lookup that found nothing, so the resource search is not
		// repeated, and it is returned to callers as null.
		return formation != null && !formation.equals("") ? formation : null;
	}

	private String[] getStrings() {
		if (strings == null) {
			// When no array named str_task plus the id exists, strings stays null and the lookup
			// runs again on the next call.
			int stringsId = IOUtility.getResourceIdByName(R.array.class, "str_task" + id);
			if (stringsId > 0)
				strings = UIUtility.getStringArray(stringsId);
		}
		return strings;
	}

	public Reward[] getRewards() {
		return rewards;
	}

	public int getOpenLevel() {
		// condition is null until initiateFromJSON has run.
		return condition.level;
	}

	public Condition getCondition() {
		return condition;
	}

	public boolean isBattleT() {
		return condition.isBattleT();
	}

	public void initiateFromJSON(JSONObject jo) throws JSONException {
		id = jo.getInt("id");
		// optInt yields 0 when prefixId is absent.
		prefixId = jo.optInt("prefixId");
		// Clears cached text so the next getter call reads the resources for the new id.
		strings = null;
		formation = null;
		JSONArray ja = jo.getJSONArray("rewards");
		int rewardCount = ja.length();
		rewards = new Reward[rewardCount];
		for (int i = 0; i < rewardCount; ++i) {
			JSONObject jo2 = ja.getJSONObject(i);
			int type = jo2.getInt("type");
			// Mojo rewards are stored as coupon rewards, the same rule that DailyTaskConfig.Chest
			// applies.
			if (type == GlobalType.mojo.getId())
				type = GlobalType.coupon.getId();

			rewards[i] = new Reward(type, jo2.getInt("count"));
		}

		condition = new Condition();
		condition.initiateFromJSON(jo.getJSONObject("condition"));
	}

	public int getPrefixId() {
		return prefixId;
	}
}
