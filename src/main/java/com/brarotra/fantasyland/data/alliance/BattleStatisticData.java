/*
 * Keeps per-unit battle statistics and turns them into a ranked list and a summary event. Each
 * Item is keyed by its user key plus unit index. Items come from JSON, protobuf or fake data and
 * all pass through addItem, which fills both the lookup map and the list. Update methods find an
 * item through getItem and change its fields in place. getItems re-sorts the list with the ranking
 * comparator when flagged, and sendBattleStatisticEvent condenses the current user's items into
 * one posted event.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.BattleStatisticEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleStatisticData
{
	/**
	 * Holds the same items as the list, keyed by userKey followed by index, and is used both to
	 * find an item and to reject duplicates.
	 */
	private Map<String, Item> itemsMap;
	private CompactArray<Item> items;
	/**
	 * Tells getItems to re-sort; set after each add and on every getItem.
	 */
	private boolean needSort;

	public BattleStatisticData()
	{
		itemsMap = new TreeMap<String, BattleStatisticData.Item>();
		items = new CompactArray<BattleStatisticData.Item>();
	}

	public void fromJSON(JSONArray array)
	{
		if (array == null)
			return;

		// The map and the list are both reset, so the loaded array replaces any earlier entries.
		itemsMap.clear();
		items = new CompactArray<BattleStatisticData.Item>();
		int length = array.length();
		for (int i = 0; i < length; ++i)
		{
			Item item = new Item();
			JSONObject jso = array.optJSONObject(i);
			item.fromJSON(jso);
			addItem(item);
		}
	}

	public JSONArray toJSON() throws JSONException
	{
		JSONArray array = new JSONArray();
		for (int i = 0, count = items.size(); i < count; ++i)
		{
			Item item = items.get(i);
			array.put(i, item.toJSON());
		}
		return array;
	}

	public void addItem(Item item)
	{
		// The key is a plain concatenation, e.g. user key "u7" with index 1 gives "u71". A
		// repeated key is ignored, so the first item stored under it wins.
		String key = item.userKey + item.index;
		if (!itemsMap.containsKey(key))
		{
			itemsMap.put(key, item);
			items.add(item);
			needSort = true;
		}
	}

	public void fillFakeData()
	{
		int count = MathUtils.randomInt(4, 30);
		for (int i = 0; i < count; ++i)
		{
			Item item = new Item();
			item.fillFakeData();
			addItem(item);
		}
	}

	public Item getItem(String userKey, int index)
	{
		if (userKey == null)
			return null;
		// Flags a re-sort even on a read, because callers such as updateKills change ranking
		// fields of the returned item.
		needSort = true;
		return itemsMap.get(userKey + index);
	}

	public void updateResource(String userKey, int index, int honorLv, int stone, int crystal)
	{
		// A null user key or an unknown key and index pair leaves everything unchanged.
		Item item = getItem(userKey, index);
		if (item != null)
		{
			item.honorLv = honorLv;
			item.stone = stone;
			item.crystal = crystal;
		}
	}

	public void updateKills(String userKey, int index, int comboKill, int kill, int beKill)
	{
		Item item = getItem(userKey, index);
		if (item != null)
		{
			item.comboKills = comboKill;
			item.kills = kill;
			item.beKills = beKill;
		}
	}

	public CompactArray<Item> getItems()
	{
		if (needSort)
			items.sort(sorter);
		return items;
	}

	public void sendBattleStatisticEvent(boolean seaMode)
	{
		// Walks the list in its current order, which is ranked only if getItems has sorted it.
		int count = items.size();
		// Sea mode reports only the first item owned by the current user, posting its kills, stone
		// and crystal.
		if (seaMode)
		{
			for (int i = 0; i < count; ++i)
			{
				Item item = items.get(i);
				if (item.isPlayer())
				{
					EventManager.instance.postEvent(new BattleStatisticEvent(item.kills, item.stone, item.crystal));
					break;
				}
			}
			return;
		}

		// Otherwise all of the user's items (one per unit index) are merged: combo is the maximum,
		// kills and deaths are summed. E.g. two items with combo 2 and 4 and kills 3 and 5 post a
		// combo of 4 and 8 kills.
		int bestCombo = 0;
		int totalKills = 0;
		int totalBeKills = 0;

		for (int i = 0; i < count; ++i)
		{
			Item item = items.get(i);
			if (item.isPlayer())
			{
				if (item.comboKills > bestCombo)
					bestCombo = item.comboKills;
				totalKills += item.kills;
				totalBeKills += item.beKills;
			}
		}
		EventManager.instance.postEvent(new BattleStatisticEvent(bestCombo, totalKills, totalBeKills));
	}

	public boolean hasDetails()
	{
		return items != null && items.size() > 0;
	}

	public static class Item
	{
		public String userKey;
		public int index;
		public String name;
		public int level;
		public int[] heroIds;
		public int comboKills;
		public int kills;
		public int beKills;
		public int honorLv;
		public int stone;
		public int crystal;
		/**
		 * Decided when the item is loaded, by comparing userKey with DataManager's current user
		 * key; a null key never counts as the player.
		 */
		private boolean isPlayer;

		/**
		 * The JSON form holds identity, heroes and kill counts; honorLv, stone and crystal are not
		 * read here and keep whatever they held.
		 */
		public void fromJSON(JSONObject jsonObject)
		{
			if (jsonObject == null)
				return;

			// A null default keeps a missing key as null, which makes isPlayer false below.
			userKey = jsonObject.optString("key", null);
			index = jsonObject.optInt("ind");
			name = jsonObject.optString("name");
			level = jsonObject.optInt("level");
			heroIds = ServerUtility.loadInts(jsonObject, "hero");

			kills = jsonObject.optInt("kis");
			beKills = jsonObject.optInt("bekis");
			comboKills = jsonObject.optInt("cokis");

			if (userKey != null)
				isPlayer = userKey.equals(DataManager.instance.getUserKey());
			else
				isPlayer = false;
		}

		public JSONObject toJSON()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("key", userKey);
				jsonObject.put("ind", index);
				jsonObject.put("name", name);
				jsonObject.put("level", level);
				ServerUtility.saveIntArray(heroIds, "hero", jsonObject);

				jsonObject.put("kis", kills);
				jsonObject.put("bekis", beKills);
				jsonObject.put("cokis", comboKills);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return jsonObject;
		}

		/**
		 * Unlike fromJSON, this also reads honor and both resources, mapping resource1 to stone
		 * and resource2 to crystal.
		 */
		public void fromPB(ProtoRealtimeBattle.PBAlliBattleStatisticData data)
		{
			if (data == null)
				return;

			userKey = data.getUserKey();
			index = data.getIndex();
			name = data.getName();
			level = data.getLevel();

			heroIds = new int[data.getHeroIdsCount()];
			for (int i = 0; i < heroIds.length; ++i)
				heroIds[i] = data.getHeroIds(i);

			kills = data.getKills();
			beKills = data.getBeKills();
			comboKills = data.getComboKills();

			honorLv = data.getHonor();
			stone = data.getResource1();
			crystal = data.getResource2();

			if (userKey != null)
				this.isPlayer = userKey.equals(DataManager.instance.getUserKey());
			else
				isPlayer = false;
		}

		/**
		 * Writes the same fields as toJSON; honor and the resources are not included.
		 */
		public ProtoRealtimeBattle.PBAlliBattleStatisticData toPB()
		{
			ProtoRealtimeBattle.PBAlliBattleStatisticData.Builder builder = ProtoRealtimeBattle.PBAlliBattleStatisticData.newBuilder();
			builder.setUserKey(userKey);
			builder.setIndex(index);
			builder.setName(name);
			builder.setLevel(level);

			builder.setKills(kills);
			builder.setBeKills(beKills);
			builder.setComboKills(comboKills);

			for (int heroId : heroIds)
				builder.addHeroIds(heroId);

			return builder.build();
		}

		public void fillFakeData()
		{
			// The user key is built from a newly allocated unit id and reused as the display name.
			userKey = "Player" + UnitData.allocateUnitId();
			name = userKey;
			index = MathUtils.randomInt(2);
			level = MathUtils.randomInt(36, 45);
			if (MathUtils.randomBoolean())
				heroIds = new int[] { GlobalType.hero_orc.getId() + MathUtils.randomInt(3) };
			else
				heroIds = new int[] { GlobalType.hero_orc.getId() + MathUtils.randomInt(3),
						GlobalType.hero_orc.getId() + MathUtils.randomInt(3) };

			kills = MathUtils.randomInt(20);
			beKills = MathUtils.randomInt(4);
			comboKills = MathUtils.randomInt(10);
		}

		public String getDisplayName()
		{
			// Index 0 shows the bare name, and other indexes are shown one-based, e.g. index 2
			// gives "name #3".
			return index == 0 ? name : (name + " #" + (index + 1));
		}

		public boolean isPlayer()
		{
			return isPlayer;
		}
	}

	// More kills first, then more combo kills, then fewer deaths, then higher level.
	private Comparator<Object> sorter = new Comparator<Object>()
	{
		public int compare(Object a, Object b)
		{
			Item infoA = (Item) a;
			Item infoB = (Item) b;
			if (infoA.kills > infoB.kills)
				return -1;
			if (infoA.kills < infoB.kills)
				return 1;
			if (infoA.comboKills > infoB.comboKills)
				return -1;
			if (infoA.comboKills < infoB.comboKills)
				return 1;
			if (infoA.beKills < infoB.beKills)
				return -1;
			if (infoA.beKills > infoB.beKills)
				return 1;
			// The last tie-break puts the higher level first: with a at level 40 and b at level 38
			// it returns 38 - 40 = -2, so a sorts ahead.
			return infoB.level - infoA.level;
		}
	};
}
