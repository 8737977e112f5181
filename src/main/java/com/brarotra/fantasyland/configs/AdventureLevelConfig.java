/*
 * A single shared instance holds the adventure-level config and the player's level tracks.
 * loadConfig reads price tables, the level list, rewards and mode data from the config JSON. Main
 * levels are split by id into low, high and protect lists, and sub-levels are attached to their
 * main level. Tracks are kept per city index in two slots. A slot is loaded lazily from a file
 * named by account and region, or else fetched from the server. Each change is written back. Level
 * fight maps are cached as weak references and as files.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.AdventureData.AdventureMode;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.utilities.SDUtility;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureLevelConfig {
	public static final AdventureLevelConfig instance = new AdventureLevelConfig();
	
	/**
	 * Prices indexed by the number of paid plays already made; an index outside the table costs
	 * 200.
	 */
	private int[] mojoValues;
	private int[] mojo2Values;
	
	static class LevelTrackSet implements Serializable
	{
		private static final long serialVersionUID = 1102L;
		/**
		 * Keyed by level id; adding a track for a level that already has one replaces it.
		 */
		private HashMap tracks = new HashMap();
		
		public LevelTrack getTrack(int levelId)
		{
			return (LevelTrack) tracks.get(levelId);
		}
		
		public void clear()
		{
			if (tracks != null) {
				tracks.clear();
			}
		}
		
		public void addTrack(LevelTrack track)
		{
			if (track != null) {
				tracks.put(track.getLevelId(), track);
			}
		}
		
		public int size()
		{
			return tracks != null ? tracks.size() : 0;
		}
	}
	
	public static class LevelTrack implements Serializable
	{
		/**
		 * Saved sets must match this id to deserialize. A mismatch makes loadTrackSet's load fail,
		 * and the tracks are then fetched from the server again.
		 */
		private static final long serialVersionUID = 1102L;
		private int levelId;
		private int fightCount;
		int rating;
		
		public LevelTrack(int levelId)
		{
			this.levelId = levelId;
			fightCount = 0;
			rating = 0;
		}
		
		public int getLevelId()
		{
			return levelId;
		}
		
		public void setRating(int rating)
		{
			this.rating = rating;
		}
		
		public void incrementFightCount()
		{
			++fightCount;
		}
		
		public int getRating()
		{
			return rating;
		}
		
		/**
		 * The best rating, in stars, of all fights on the level.
		 */
		public int getBestScore()
		{
			return getRating();
		}
	}
	
	/**
	 * One level as the config's "level" list gives it: [id, titleId, xCoord, yCoord, levelType,
	 * bossType, enabled city level], the last two optional. The high 16 bits of the id name the
	 * main level and the low 16 bits the sub-level, 0 for the main level itself.
	 */
	public static class LevelConfig
	{
		public int levelId;
		public int titleId;
		public int xCoord;
		public int yCoord;
		public MileStoneType levelType;
		public int bossType;
		public int enabledCityLevel;
		/**
		 * The sub-levels of a main level in id order; null while it has none.
		 */
		public ArrayList<LevelConfig> subLevels;
		
		public LevelConfig(int levelId, int titleId, int xCoord, int yCoord, int levelType, int bossType, int enabledCityLevel)
		{
			this.levelId = levelId;
			this.titleId = titleId;
			this.xCoord = xCoord;
			this.yCoord = yCoord;
			MileStoneType[] types = MileStoneType.values();
			// A type outside the enum falls back to Normal: 2 gives Boss, while 5 or -1 give
			// Normal.
			this.levelType = levelType >= 0 && levelType < types.length ? types[levelType] : MileStoneType.Normal;
			this.bossType = bossType;
			this.enabledCityLevel = enabledCityLevel;
		}
		
		public int getSubID()
		{
			return levelId & 0xFFFF;
		}
		
		public int getParentId()
		{
			return levelId & 0xFFFF0000;
		}
		
		public void addChild(LevelConfig child)
		{
			if (subLevels == null)
				subLevels = new ArrayList<LevelConfig>();
			// The insertion keeps subLevels in ascending id order. A repeated id goes in before
			// the existing entry, and both are kept.
			int index = 0;
			while (index < subLevels.size() && subLevels.get(index).levelId < child.levelId)
				index++;
			subLevels.add(index, child);
		}
	}
	
	/**
	 * A chest of the protect mode that opens at a number of stars.
	 */
	public static class StarReward
	{
		public int star;
		/**
		 * Reward id and count pairs.
		 */
		public int[] rewards;
	}
	
	/**
	 * Takes the tracks that the server keeps when none are saved on the device.
	 */
	private static class TrackSetCallback extends MyAsyncHttpRequest.Callback
	{
		private AdventureLevelConfig config;
		
		TrackSetCallback(AdventureLevelConfig config)
		{
			this.config = config;
		}
		
		@Override
		public void onSuccessResponse(JSONObject jo)
		{
			// A reply without "tracks" leaves the empty set that loadTrackSet put in place.
			JSONArray array = jo.optJSONArray("tracks");
			if (array != null)
				config.loadTrackSets(array);
		}
	}
	
	/**
	 * Main levels in id order, which is the order they are played in. The config is the caller's
	 * and is not read.
	 */
	private static class LevelIdComparator implements Comparator<Integer>
	{
		LevelIdComparator(AdventureLevelConfig config)
		{
		}
		
		@Override
		public int compare(Integer lhs, Integer rhs)
		{
			return lhs.compareTo(rhs);
		}
	}
	
	/**
	 * Rewards in id order. The config is the caller's and is not read.
	 */
	private static class RewardIdComparator implements Comparator<Integer>
	{
		RewardIdComparator(AdventureLevelConfig config)
		{
		}
		
		@Override
		public int compare(Integer lhs, Integer rhs)
		{
			return lhs.compareTo(rhs);
		}
	}
	
	public enum MileStoneType {
		Normal,
		Master,
		Boss,
	}
	
	/**
	 * Indexed by city index, with -1 mapped to 0 at each use.
	 */
	private LevelTrackSet[] trackSets = new LevelTrackSet[2];
	private SparseArray levels = new SparseArray();
	/**
	 * Weak references only, so a cached map can be collected and is then read again from its file.
	 */
	private SparseArray jsonCache = new SparseArray();
	/**
	 * Maps level id to a map from hero id to reward ids. Hero id 0 holds rewards that
	 * getRewardsByHeroType gives to every hero.
	 */
	private SparseArray rewards = new SparseArray();
	
	private ArrayList lowLevelIds = new ArrayList();
	private ArrayList highLevelIds = new ArrayList();
	private ArrayList protectLevelIds = new ArrayList();
	private ArrayList<Integer> trainingLevelIds = new ArrayList<Integer>();
	private int[] freeCounts;
	private ArrayList<StarReward> starRewards = new ArrayList<StarReward>();
	private LinkedList<Integer> protectNormalRewards;
	private SparseArray<LinkedList<Integer>> protectBossRewards = new SparseArray<LinkedList<Integer>>();

	private AdventureLevelConfig() {
	}
	
	/**
	 * A JSONException in any part of an item drops that whole item. A level id seen again replaces
	 * the earlier rewards.
	 */
	private void parseRewards(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject item = array.getJSONObject(i);
				int id = item.getInt("id");

				SparseArray map = new SparseArray();
				JSONArray values = item.getJSONArray("tr");
				for (int j = 0; j < values.length(); j++) {
					JSONObject item2 = values.getJSONObject(j);
					int entry = item2.getInt("hid");
					List list = new LinkedList();
					JSONArray item3 = item2.getJSONArray("rew");
					for (int k = 0; k < item3.length(); k++) {
						list.add(item3.getInt(k));
					}
					// A repeated hid replaces the earlier list for that hero.
					map.append(entry, list);
				}
				rewards.put(id, map);
			} catch (JSONException e) {
			}
		}
	}

	// each inner array holds pairs of level id and rating
	private void loadTrackSets(JSONArray array) {
		// At most the first two sets are read. Each slot gets a fresh set even when its array
		// turns out unreadable.
		for (int i = 0; i < Math.min(array.length(), 2); ++i) {
			trackSets[i] = new LevelTrackSet();

			try {
				JSONArray item = array.getJSONArray(i);
				if (item != null && item.length() > 0) {
					// Reads the array as pairs: [65537, 3, 65538, 2] makes two tracks rated 3 and
					// 2. With an odd length the last getInt throws, and the tracks read so far are
					// kept.
					for (int j = 0; j < item.length(); j += 2) {
						LevelTrack track = new LevelTrack(item.getInt(j));
						track.setRating(item.getInt(j + 1));
						trackSets[i].addTrack(track);
					}
				}
			} catch (Exception e) {
			}

			// An empty set is not written. No file is left, so the next session asks the server
			// again.
			if (trackSets[i].size() > 0) {
				saveTrackSet(i);
			}
		}
	}
	
	private String levelFilePath(int levelId)
	{
		// Level 65537, for example, is stored at the game folder plus "adv/65537.lv".
		return SDUtility.getGameFolder() + "adv/" + levelId + ".lv";
	}
	
	private void loadTrackSet(int region)
	{
		// The account key and the region are both part of the name, so each account and city keeps
		// its own tracks.
		String filePath = SDUtility.getGameFolder() + String.format("adtk%s%d.lv", DataManager.instance.getUserAccount().getKey(), region);

		try {
			trackSets[region] = (LevelTrackSet) SDUtility.loadObject(filePath, true);
		}
		catch (Exception e) {
		}

		// The server request is asynchronous. Until its callback runs, this slot holds an empty
		// set and lookups find no track.
		if (trackSets[region] == null) {
			trackSets[region] = new LevelTrackSet();
			
			MyAsyncHttpRequest request = MyAsyncHttpRequest.queryAdventureHistory(HandlerActivity.currentActivity(), new TrackSetCallback(this));
			request.start();
		}
	}
	
	private void saveTrackSet(int region)
	{
		SDUtility.saveObject(SDUtility.getGameFolder() + String.format("adtk%s%d.lv", DataManager.instance.getUserAccount().getKey(), region), trackSets[region], true);
	}
	
	/**
	 * Gives 200 when the table is missing or the index falls outside it.
	 */
	public int getMojo(boolean mojo2, int index)
	{
		if (mojo2) {
			if (mojo2Values != null && index >= 0 && index < mojo2Values.length)
				return mojo2Values[index];
		}
		else {
			if (mojoValues != null && index >= 0 && index < mojoValues.length)
				return mojoValues[index];
		}

		return 200;
	}
	
	public String getMainLevelNameById(int adventureId)
	{
		LevelConfig info = getMainLevelConfigByID(adventureId);
		if (info != null)	{
			// Looks up the string resource named "adventure_" plus the title id.
			int id = ResourceManager.instance.getStringResourceIdByName("adventure_" + info.titleId);
			return ResourceManager.instance.getString(id);
		}
		
		return "";
	}
	
	public ArrayList getLevelIds(boolean highLevel)
	{
		return highLevel ? highLevelIds : lowLevelIds; 
	}
	
	public void clearTrackCache()
	{
		if (trackSets != null) {
			for (int i = 0; i < trackSets.length; ++i) {
				if (trackSets[i] != null) {
					trackSets[i].clear();
					trackSets[i] = null;
				}
			}
		}
	}

	/**
	 * Only the three id lists are cleared here. Levels and rewards are replaced per id as rows are
	 * read.
	 */
	public void loadConfig(JSONObject root) {
		if (root == null)
			return;

		lowLevelIds.clear();
		highLevelIds.clear();
		protectLevelIds.clear();
		
		try {
			// getJSONArray throws when "mojo" is missing. That also skips "mojo2", and both
			// existing tables stay as they were.
			JSONArray item = root.getJSONArray("mojo");
			if (item != null && item.length() > 0) {
				mojoValues = new int[item.length()];
				for (int i = 0; i < item.length(); ++i) {
					mojoValues[i] = item.getInt(i);
				}
			}
			
			item = root.optJSONArray("mojo2");
			if (item != null && item.length() > 0) {
				mojo2Values = new int[item.length()];
				for (int i = 0; i < item.length(); ++i) {
					mojo2Values[i] = item.getInt(i);
				}
			}
		} catch (JSONException e) {
		}

		// sub-levels whose parent level has not been read yet
		ArrayList orphans = new ArrayList();
		
		try {
			JSONArray item = root.getJSONArray("level");
			for (int i = 0; i < item.length(); ++i) {
				try {
					JSONArray values = item.getJSONArray(i);
					// Rows with fewer than five values are skipped; missing boss type and city
					// level default to 0.
					if (values == null || values.length() < 5) {
						continue;
					}
					
					int id = values.getInt(0);
					LevelConfig info = new LevelConfig(
							id, 
							values.getInt(1),
							values.getInt(2),
							values.getInt(3),
							values.getInt(4),
							values.optInt(5, 0),
							values.optInt(6, 0));

					if (info.getSubID() == 0) {
						levels.append(id, info);
						// 1376256 is 0x150000. Main level 0x140000 goes to the low list, 0x150000
						// to the high list, and 0x320000 (3276800) to the protect list.
						if (info.levelId < 1376256) {
							lowLevelIds.add(info.levelId);
						}
						else if (getLevelMode(info.levelId) == AdventureMode.ProtectFlag) {
							protectLevelIds.add(info.levelId);
						}
						else {
							highLevelIds.add(info.levelId);
						}
					}
					else {
						// A parent is found only if its row came earlier; otherwise the sub-level
						// waits in orphans.
						LevelConfig parent = getMainLevelConfigByID(info.getParentId());
						if (parent != null) {
							parent.addChild(info);
						}
						else {
							orphans.add(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
			}
		} catch (JSONException e) {
		}
		
		// The second pass runs after every main level has been read. An orphan whose parent never
		// appears is dropped.
		if (orphans.size() > 0) {
			Iterator iter = orphans.iterator();
			while (iter.hasNext()) {
				LevelConfig info = (LevelConfig)iter.next();
				LevelConfig parent = getMainLevelConfigByID(info.getParentId());
				if (parent != null) {
					parent.addChild(info);
				}
			}
			
			orphans.clear();
		}
		
		// Each list ends in ascending id order.
		Comparator comparator = new LevelIdComparator(this);
		Collections.sort(lowLevelIds, comparator);
		Collections.sort(highLevelIds, comparator);
		Collections.sort(protectLevelIds, comparator);
		
		JSONArray rewardArray = root.optJSONArray("rew");
		if (rewardArray != null) {
			parseRewards(rewardArray);
		}
		
		loadModeConfig(root);
	}
	
	/**
	 * The parts the adventure screens read: "free" (free plays a day per mode, in AdventureMode
	 * order), "train" (levels with a training playback), "star_rew" (star chests, each {"star",
	 * "rew": reward id and count pairs}), "prot_rew" (reward ids of protect-mode normal levels)
	 * and "prot_boss" (per protect main level {"id", "rew": reward ids}).
	 */
	private void loadModeConfig(JSONObject root) {
		freeCounts = ServerUtility.loadInts(root, "free");
		
		trainingLevelIds.clear();
		JSONArray item = root.optJSONArray("train");
		for (int i = 0; item != null && i < item.length(); i++) {
			trainingLevelIds.add(item.optInt(i));
		}
		
		starRewards.clear();
		item = root.optJSONArray("star_rew");
		for (int i = 0; item != null && i < item.length(); i++) {
			JSONObject jo = item.optJSONObject(i);
			if (jo != null) {
				StarReward reward = new StarReward();
				reward.star = jo.optInt("star");
				reward.rewards = ServerUtility.loadInts(jo, "rew");
				starRewards.add(reward);
			}
		}
		
		// Null when "prot_rew" is absent; toList keeps that null.
		protectNormalRewards = toList(root.optJSONArray("prot_rew"));
		protectBossRewards.clear();
		item = root.optJSONArray("prot_boss");
		for (int i = 0; item != null && i < item.length(); i++) {
			JSONObject jo = item.optJSONObject(i);
			if (jo != null) {
				protectBossRewards.put(jo.optInt("id"), toList(jo.optJSONArray("rew")));
			}
		}
	}
	
	private static LinkedList<Integer> toList(JSONArray array) {
		if (array == null)
			return null;
		
		LinkedList<Integer> list = new LinkedList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optInt(i));
		}
		return list;
	}
	
	/**
	 * Combines the shared hero-0 rewards with those of highId and lowId; -1 skips a hero. For
	 * example, {0:[5], 3:[7,2]} with highId 3 gives rewards 2, 5 and 7, each with count 1. Gives
	 * null when the level has no reward entry.
	 */
	public Reward[] getRewardsByHeroType(int levelId, int highId, int lowId) {
		SparseArray map = (SparseArray)rewards.get(levelId);
		if (map != null) {
			ArrayList rews = new ArrayList();
			List list = (List) map.get(0);
			if (list != null) {
				rews.addAll(list);
			}
			if (highId != -1) {
				list = (List) map.get(highId);
				if (list != null) {
					rews.addAll(list);
				}
			}
			if (lowId != -1) {
				list = (List) map.get(lowId);
				if (list != null) {
					rews.addAll(list);
				}
			}
			
			Collections.sort(rews, new RewardIdComparator(this));
			Reward[] array = new Reward[rews.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = new Reward((Integer)rews.get(i), 1);
			}
			return array;
		}
		
		return null;
	}
	
	public int getMojoCount(boolean mojo2) {
		if (mojo2) {
			if (mojo2Values != null) {
				return mojo2Values.length;
			}
		} else {
			if (mojoValues != null) {
				return mojoValues.length;
			}
		}

		return 0;
	}
	
	public int getFreeCount(AdventureMode mode) {
		int index = mode.ordinal();
		// Gives 0 when "free" was absent or too short for the mode.
		return freeCounts != null && index < freeCounts.length ? freeCounts[index] : 0;
	}
	
	/**
	 * Single-hero levels are priced from "mojo", the other modes from "mojo2"; paidCount is the
	 * number of paid plays already made today.
	 */
	public int getLevelCost(AdventureMode mode, int paidCount) {
		// Past the end of the table each further play costs 200, as getMojo falls back to that
		// value.
		return getMojo(mode != AdventureMode.SingleHero, paidCount);
	}
	
	public int getMaxPaidCount(AdventureMode mode) {
		return getMojoCount(mode != AdventureMode.SingleHero);
	}
	
	/**
	 * The mode follows from the id: double-hero levels start at 1376256 (21 × 65536), as in
	 * isHighLevel, and protect levels at 3200 × 1024, the offset at which the protect tasks name
	 * their levels.
	 */
	public AdventureMode getLevelMode(int levelId) {
		if (levelId >= 3200 * 1024)
			return AdventureMode.ProtectFlag;
		if (isHighLevel(levelId))
			return AdventureMode.DoubleHero;
		return AdventureMode.SingleHero;
	}
	
	public ArrayList<Integer> getMainLevelIDs(AdventureMode mode) {
		switch (mode) {
		case DoubleHero:
			return highLevelIds;
		case ProtectFlag:
			return protectLevelIds;
		default:
			return lowLevelIds;
		}
	}
	
	/**
	 * The city level a main level needs; 0 when it has no config.
	 */
	public int getLevelEnabledCondition(int mainLevelId) {
		LevelConfig config = getMainLevelConfigByID(mainLevelId);
		return config != null ? config.enabledCityLevel : 0;
	}
	
	public boolean hasTrainingPlayback(int levelId) {
		return trainingLevelIds.contains(levelId);
	}
	
	public ArrayList<StarReward> getStarRewardsList() {
		return starRewards;
	}
	
	public LinkedList<Integer> getAdvenProtectModeNormalRewards() {
		return protectNormalRewards;
	}
	
	public LinkedList<Integer> getAdvenProtectModeBossReward(int mainLevelId) {
		return protectBossRewards.get(mainLevelId);
	}

	// the low 16 bits of a level id hold the sub-level number
	public String getLevelNameById(int id) {
		// Id 0x150003 gives the name of main level 0x150000 followed by "-3"; a sub-level of 0
		// adds nothing.
		int level = id & 0xFFFF;
		String adv = getMainLevelNameById(id & 0xFFFF0000);
		if (level != 0) {
			adv = adv + "-" + level;
		}
		return adv;
	}

	public void saveCurrentTrackSet() {
		int region = DataManager.instance.getCityIndex();
		if (region == -1)
			region = 0;
		saveTrackSet(region);
	}

	public int getLevelStars(int levelId) {
		// The stars of a level are the best rating that its track keeps.
		LevelTrack track = getLevelTrackById(levelId);
		return track != null ? track.getBestScore() : 0;
	}

	public boolean isLowLevel(int levelId) {
		// The bound here is 524288 (8 × 65536), not the 1376256 that splits the low and high
		// lists.
		return levelId < 65536 * 8;
	}

	public LevelTrack getLevelTrackById(int levelId) {
		int index = DataManager.instance.getCityIndex();
		if (index == -1)
			index = 0;
		
		// The first lookup for a region may start a server fetch and give null until the fetch
		// answers.
		if (trackSets[index] == null) {
			loadTrackSet(index);
		}

		return trackSets[index].getTrack(levelId);
	}

	public LevelConfig getMainLevelConfigByID(int levelId) {
		return (LevelConfig) levels.get(levelId);
	}

	public boolean isHighLevel(int levelId) {
		return levelId >= 1376256;
	}

	public void updateLevelTrack(int levelId, int rating) {
		// Level id 0 is ignored.
		if (levelId == 0) {
			return;
		}

		LevelTrack track = getLevelTrackById(levelId);
		// The first fight on a level starts its track.
		if (track == null) {
			track = new LevelTrack(levelId);
			// addTrack already writes the set; the save below writes it again after the update.
			addTrack(track);
		}
		if (track != null) {
			track.incrementFightCount();
			// The rating only rises: a 2 followed by a 1 keeps 2.
			if (rating > track.getRating()) {
				track.setRating(rating);
			}
			
			saveCurrentTrackSet();
		}
	}

	public void saveLevelFightMap(int levelId, JSONObject json) {
		if (json != null) {
			// The map is kept in memory weakly and always written to its file, which is the copy
			// that lasts.
			jsonCache.append(levelId, new WeakReference(json));
			
			try {
				SDUtility.save(levelFilePath(levelId), json.toString().getBytes(), true);
			} catch (Exception e) {
			}
		}
	}
	
	public JSONObject loadLevelFightMap(int levelId) {
		// On a miss the file is read and cached again. A missing file or unreadable JSON gives
		// null.
		WeakReference ref = (WeakReference) jsonCache.get(levelId);
		JSONObject cached = ref != null ? (JSONObject) ref.get() : null;
		if (cached == null) {
			byte[] bytes = SDUtility.load(levelFilePath(levelId), true);
			if (bytes != null) {
				try {
					cached = new JSONObject(new String(bytes));
					jsonCache.append(levelId, new WeakReference(cached));
				} catch (JSONException e) {
					cached = null;
				}
			}
		}
		
		return cached;
	}
	
	public void deleteLevelFightMap(int levelId) {
		// Drops both the memory copy and the file, so a later load gives null.
		jsonCache.remove(levelId);
		String path = levelFilePath(levelId);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Uses the same region mapping as getLevelTrackById and saves the set at once.
	 */
	public void addTrack(LevelTrack track)	{
		int region = DataManager.instance.getCityIndex();
		if (region == -1)
			region = 0;

		if (trackSets[region] == null)
			loadTrackSet(region);

		trackSets[region].addTrack(track);
		saveTrackSet(region);
	}
}
