/*
 * A single shared registry of task configuration, filled by loadConfig from one JSON object. It
 * maps each main task by id and keeps a three-level table of main task ids by category and
 * sub-path. It also keeps daily task setups indexed by level band and day. After loading, each
 * task listed in a category's first sub-path list receives that category's index as its subPath.
 * Daily lookups clamp indexes past the last entry down to the last entry.
 */
package com.brarotra.fantasyland.configs.tasks;

import android.util.SparseArray;

import com.brarotra.fantasyland.server.ServerUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfigs {

	public static final TaskConfigs instance = new TaskConfigs();

	private SparseArray<TaskConfig> tasksMap;
	private Integer[][][] mainTasks;
	private DailyTaskConfig[][] dailyTasks;

	private TaskConfigs() {
		tasksMap = new SparseArray<TaskConfig>();
	}

	public void loadConfig(JSONObject jo) throws JSONException {
		// A fresh map for each load, so tasks dropped from the JSON do not linger; mainTasks and
		// dailyTasks are replaced only after their own parse returns.
		tasksMap = new SparseArray<TaskConfig>();
		try {
			loadTasks(jo.getJSONArray("mainTasks"));
			mainTasks = loadTaskIds(jo.getJSONArray("mainTaskIds"));
			dailyTasks = loadDailyTasks(jo.getJSONArray("daily"));

			// Must run after loadTasks because getTask looks the ids up in tasksMap; every id in
			// category[0] has to exist there, and category i gives subPath i.
			for (int i = 0; i < mainTasks.length; ++i) {
				Integer[][] category = mainTasks[i];
				for (Integer id : category[0]) {
					TaskConfig task = this.getTask(id);
					task.setSubPath(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public TaskConfig getTask(int id) {
		return tasksMap.get(id);
	}

	public DailyTaskConfig[] getDailyTasks(int levelIndex) {
		// Indexes past the end map to the last band, e.g. with 3 bands an index of 7 returns band
		// 2.
		levelIndex = Math.min(dailyTasks.length - 1, levelIndex);
		return dailyTasks[levelIndex];
	}

	public DailyTaskConfig getDailyTasks(int levelIndex, int day) {
		DailyTaskConfig[] tasks = getDailyTasks(levelIndex);
		day = Math.min(tasks.length - 1, day);
		return tasks[day];
	}

	public int getDailyTaskLevelIndex(int avatarLevelIndex) {
		// Each band covers ten avatar level indexes, e.g. 25 gives band 2, capped at the last
		// band.
		int levelIndex = avatarLevelIndex / 10;
		return Math.min(dailyTasks.length - 1, levelIndex);
	}

	/**
	 * For each category, keeps the given ids that appear in that category's list for subPath, in
	 * the order of the tasks argument; categories with no match stay null, and a null tasks array
	 * returns all nulls.
	 */
	public Integer[][] sortToCategories(int subPath, int[] tasks) {
		Integer[][] result = new Integer[mainTasks.length][];
		if (tasks == null)
			return result;

		for (int i = 0; i < result.length; ++i) {
			ArrayList<Integer> taskIds = new ArrayList<Integer>();
			Integer[] ids = mainTasks[i][subPath];
			for (int id : tasks) {
				for (int id2 : ids) {
					if (id == id2) {
						taskIds.add(id);
						break;
					}
				}
			}
			if (taskIds.isEmpty())
				continue;

			result[i] = new Integer[taskIds.size()];
			taskIds.toArray(result[i]);
		}

		return result;
	}

	private void loadTasks(JSONArray ja) throws JSONException {
		int taskCount = ja.length();
		for (int i = 0; i < taskCount; ++i) {
			JSONObject jo = ja.getJSONObject(i);
			TaskConfig task = new TaskConfig();
			task.initiateFromJSON(jo);
			// A later entry with the same id replaces the earlier one.
			tasksMap.put(task.getId(), task);
		}
	}

	private DailyTaskConfig[][] loadDailyTasks(JSONArray ja) throws JSONException {
		DailyTaskConfig[][] dailyTasks = new DailyTaskConfig[ja.length()][];
		for (int i = 0; i < dailyTasks.length; ++i) {
			dailyTasks[i] = loadDailyTasksCategory(ja.getJSONArray(i));
		}
		return dailyTasks;
	}

	private DailyTaskConfig[] loadDailyTasksCategory(JSONArray ja) throws JSONException {
		DailyTaskConfig[] dailyTasks = new DailyTaskConfig[ja.length()];
		for (int i = 0; i < dailyTasks.length; ++i) {
			JSONObject jo = ja.getJSONObject(i);
			DailyTaskConfig task = new DailyTaskConfig();
			task.initiateFromJSON(jo);
			dailyTasks[i] = task;
		}
		return dailyTasks;
	}

	/**
	 * Builds a [category][subPath] table of int arrays from nested JSON arrays.
	 */
	private static Integer[][][] loadTaskIds(JSONArray ja) throws JSONException {
		int categoryCount = ja.length();
		Integer[][][] tasks = new Integer[categoryCount][][];
		for (int i = 0; i < categoryCount; ++i) {
			JSONArray jaCategory = ja.getJSONArray(i);
			int subpathCount = jaCategory.length();
			Integer[][] categoryTasks = new Integer[subpathCount][];
			for (int j = 0; j < subpathCount; ++j) {
				categoryTasks[j] = ServerUtility.loadIntArray(jaCategory.getJSONArray(j));
			}
			tasks[i] = categoryTasks;
		}
		return tasks;
	}
}
