/*
 * Holds one day's daily-task setup read from JSON: a list of reward chests that unlock at score
 * thresholds and a list of tasks, each worth a fixed score per completion up to a cap. The outer
 * initiateFromJSON builds each Chest and Task by calling its own initiateFromJSON. While reading
 * the tasks it adds each task's maximum score into totalScore. Task names and descriptions are not
 * stored; they are looked up from a string-array resource chosen by the task type each time they
 * are asked for.
 */
package com.brarotra.fantasyland.configs.tasks;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskConfig {

	/**
	 * One daily task entry; type is compared with the int constants below and also selects the
	 * string-array resource.
	 */
	public static class Task {
		public int type;
		public int maxCount;
		public int score;

		public int stringId;

		public String getName() {
			// The resource array holds the name at index 0 and the description at index 1; a null
			// array yields null.
			String[] strings = UIUtility.getStringArray(stringId);
			return strings != null ? strings[0] : null;
		}

		public String getDescription() {
			String[] strings = UIUtility.getStringArray(stringId);
			return strings != null ? strings[1] : null;
		}

		public void initiateFromJSON(JSONObject jo) throws JSONException {
			type = jo.getInt("type");
			maxCount = jo.getInt("maxCount");
			score = jo.getInt("score");
			// Resolves the array named task_daily plus the type number, for example type 3 gives
			// task_daily3; only the resulting id is kept, and both text getters read from it.
			stringId = IOUtility.getResourceIdByName(R.array.class, "task_daily" + type);
		}

		public int getMaxScore() {
			// Score earned when the task is done maxCount times, e.g. score 5 and maxCount 4 give
			// 20.
			return score * maxCount;
		}
	};

	/**
	 * A reward chest that unlocks once the day's accumulated score reaches scoreNeeded.
	 */
	public static class Chest {
		public int scoreNeeded;
		public Reward[] rewards;

		public void initiateFromJSON(JSONObject jo) throws JSONException {
			// The JSON key is scoreNeed, not scoreNeeded.
			scoreNeeded = jo.getInt("scoreNeed");
			JSONArray ja = jo.getJSONArray("rewards");
			rewards = new Reward[ja.length()];
			for (int i = 0; i < rewards.length; ++i) {
				JSONObject jo2 = ja.getJSONObject(i);
				int type = jo2.getInt("type");
				// Rewards of the mojo type are stored as coupon rewards, so readers of rewards
				// never see mojo here; TaskConfig applies the same substitution.
				if (type == GlobalType.mojo.getId())
					type = GlobalType.coupon.getId();

				rewards[i] = new Reward(type, jo2.getInt("count"));
			}
		}
	};

	public static final int first_login = 0; // 首次登录
	public static final int produce_soldier = 1; // 生产士兵
	public static final int compose_gem = 2; // 合成宝石
	public static final int instance = 3; // 副本战斗
	public static final int conquer = 4; // 攻城
	public static final int help_friend_army = 5; // 支援盟友
	public static final int revenge = 6; // 复仇
	public static final int arena_win = 7; // 竞技场胜利
	public static final int speedup = 8; // 加速
	public static final int share_screenshot = 9; // 分享截屏
	public static final int publish_invite_code = 10; // 邀请好友
	public static final int help_speedup = 11; // 帮好友加速
	public static final int rescue = 12; // 解救
	public static final int invide_friend_attack = 13; // 邀请好友攻城
	public static final int help_friend_attack = 14; // 帮助好友攻城
	public static final int produce_gold = 15; // 采金
	public static final int produce_crystal = 16; // 采晶

	private Task[] tasks;
	private Chest[] chests;

	private int totalScore;

	public void initiateFromJSON(JSONObject jo) throws JSONException {
		// Reset before summing so that reloading the same object does not add to the previous
		// total.
		totalScore = 0;
		JSONArray chestsJa = jo.getJSONArray("chests");
		chests = new Chest[chestsJa.length()];
		for (int i = 0; i < chests.length; ++i) {
			Chest chest = new Chest();
			chest.initiateFromJSON(chestsJa.getJSONObject(i));
			chests[i] = chest;
		}

		JSONArray tasksJa = jo.getJSONArray("tasks");
		tasks = new Task[tasksJa.length()];
		for (int i = 0; i < tasks.length; ++i) {
			Task task = new Task();
			task.initiateFromJSON(tasksJa.getJSONObject(i));
			tasks[i] = task;
			// totalScore ends as the sum of score * maxCount over all tasks, e.g. tasks (5,4) and
			// (10,1) give 20 + 10 = 30.
			totalScore += task.getMaxScore();
		}
	}

	public Task[] getTasks() {
		return tasks;
	}

	public Chest[] getChests() {
		return chests;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getMaxChestScoreNeeded() {
		// Reads the threshold of the last chest, so the result is the largest threshold only when
		// chests are listed in ascending order; an empty chests array throws
		// ArrayIndexOutOfBoundsException.
		return chests[chests.length - 1].scoreNeeded;
	}
}
