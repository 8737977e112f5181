/*
 * Holds one server-sent activity parsed from JSON. It keeps the common fields (id, type, title,
 * description, flags and formatted begin/end times) plus a payload decoded from the "data" string
 * according to the type id. For the two exchange types it also keeps a second payload from
 * "data1", which the getters choose whenever DataManager.instance reports a city index other than
 * 0. The nested classes each parse one payload shape, and every parse swallows its exceptions, so
 * a partly filled object comes back instead of an error.
 */
package com.brarotra.fantasyland.data.operation;

import android.util.SparseArray;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity
{
	private int activityId;
	private int typeId;
	private String activityTitle;
	private String activityDescription;
	private boolean serverBegin;
	private boolean sideCityVisible;
	private boolean actFinished;
	private String beginTime;
	private String endTime;
	
	public int getActivityID()
	{
		return activityId;
	}
	
	public String getActivityTitle()
	{
		return activityTitle;
	}
	
	public String getActivityDescription()
	{
		return activityDescription;
	}
	
	public String getBeginTime()
	{
		return beginTime;
	}
	
	public String getEndTime()
	{
		return endTime;
	}
	
	public int getTypeId()
	{
		return typeId;
	}

	public boolean isServerBegin()
	{
		return serverBegin;
	}
	
	private MojoReturnData mojoData;

	public void clearExtData()
	{
		mojoData = null;
	}
	
	public MojoReturnData getMojoReturnData()
	{
		return mojoData;
	}
	
	private int propType;

	public int getLotteryPropType()
	{
		return propType;
	}
	
	private ExchangeRule excRule;
	private ExchangeRule excRuleSide;
	public ExchangeRule getExchangeRule()
	{
		// City index 0 always gets excRule; any other city gets excRuleSide, falling back to
		// excRule when no "data1" rule was parsed. It can still be null when the type carried no
		// exchange payload.
		return DataManager.instance.getCityIndex() == 0? excRule: (excRuleSide != null? excRuleSide: excRule);
	}
	
	private NewPlayerBoxData[] newPlayerBox;
	public NewPlayerBoxData[] getNewPlayerBox()
	{
		return newPlayerBox;
	}
	
	private ExchangeMultiGoodsTask multiGoodsTask;
	private ExchangeMultiGoodsTask multiGoodsTaskSide;
	
	public SparseArray<ExchangeRule> getExchangeMultiGoodsRules()
	{
		// Same main/side choice as getExchangeRule, read at call time; null when the chosen task
		// was never parsed.
		ExchangeMultiGoodsTask temp = DataManager.instance.getCityIndex() == 0? multiGoodsTask: 
					(multiGoodsTaskSide != null? multiGoodsTaskSide: multiGoodsTask);
		
		return temp != null? temp.getRules(): null;
	}
	
	private RealTimeRank realRank;
	public RealTimeRank getRealTimeRank()
	{
		return realRank;
	}
	
	public boolean isSideCityVisible()
	{
		return sideCityVisible;
	}
	
	public boolean isFinished()
	{
		return actFinished;
	}
	
	private LuckyDraw luckyDraw;
	public LuckyDraw getLuckyDraw()
	{
		return luckyDraw;
	}

	public void fromJSON(JSONObject jsonObject)
	{
		fromJSON(this, jsonObject);
	}

	/**
	 * A null target yields a fresh instance; otherwise the given object is overwritten in place.
	 * "id", "type", "ol_tl" and "ol_des" are required: a missing one throws, the catch swallows
	 * it, and every later field keeps its previous or default value.
	 */
	public static OnlineActivity fromJSON(OnlineActivity target, JSONObject jsonObject)
	{
		OnlineActivity act = target == null? new OnlineActivity(): target;
		try 
		{
			act.activityId = jsonObject.getInt("id");
			act.typeId = jsonObject.getInt("type");
			act.activityTitle = jsonObject.getString("ol_tl");
			act.activityDescription = jsonObject.getString("ol_des");
			// Absent "go" counts as started, while the other two flags default to false.
			act.serverBegin = jsonObject.optBoolean("go", true);
			act.sideCityVisible = jsonObject.optBoolean("ena", false);
			act.actFinished = jsonObject.optBoolean("ol_fin", false);
			
			// Missing timestamps fall back to epoch millisecond 0.
			Date endTime = new Date(jsonObject.optLong("ol_end", 0));
			Date beginTime = new Date(jsonObject.optLong("ol_bgn", 0));
			// The year is left out of both strings only when begin and end fall in the same year
			// of the default time zone; otherwise both use the "yyyy-M-d H:mm" pattern.
			String format = endTime.getYear() == beginTime.getYear()? "M-d H:mm": "yyyy-M-d H:mm";
			SimpleDateFormat sDateFormat = new SimpleDateFormat(format, Locale.US);
			act.beginTime = sDateFormat.format(beginTime);
			act.endTime = sDateFormat.format(endTime);
			
			String data;
			if (jsonObject.has("data"))
			{
				data = jsonObject.optString("data");
				// The string is decoded by type id, and a type matching none of these branches
				// leaves it unused. MojoReturnData and LuckyDraw reuse an existing instance on a
				// reused target, while the other payloads are always rebuilt.
				if (act.typeId == GlobalType.PaymentReturnGiftPackage.getId())
				{
					if (act.mojoData == null)
						act.mojoData = new MojoReturnData();
					act.mojoData.initialize(data);
				}
				else if (act.typeId == GlobalType.LotteryGiftPackage.getId())
				{
					// A non-numeric string throws NumberFormatException, which the outer catch
					// swallows; "data1" is then skipped too.
					act.propType = Integer.parseInt(data);
				}
				else if (act.typeId == GlobalType.ExchangeGiftPackage.getId())
				{
					act.excRule = new ExchangeRule();
					act.excRule.initialize(new JSONObject(data));
				}
				else if (act.typeId == GlobalType.NewComerPromoGiftPackage.getId())
				{
					act.newPlayerBox = parseNewPlayerBoxData(data);
				}
				else if (act.typeId == GlobalType.MultiExchangeGiftPackage.getId())
				{
					act.multiGoodsTask = new ExchangeMultiGoodsTask();
					act.multiGoodsTask.initialize(new JSONObject(data));
				}
				else if (act.typeId == GlobalType.RealTimeRanking.getId())
				{
					act.realRank = new RealTimeRank();
					act.realRank.initialize(new JSONObject(data));
				}
				else if (act.typeId == GlobalType.OnlineActivityLuckyDraw.getId())
				{
					if (act.luckyDraw == null)
						act.luckyDraw = new LuckyDraw();
					act.luckyDraw.initialize(data);
				}
			}
			
			// Only the two exchange types use this side-city variant; other types ignore it.
			if (jsonObject.has("data1"))
			{
				data = jsonObject.optString("data1");
				if (act.typeId == GlobalType.ExchangeGiftPackage.getId())
				{
					act.excRuleSide = new ExchangeRule();
					act.excRuleSide.initialize(new JSONObject(data));
				}
				else if (act.typeId == GlobalType.MultiExchangeGiftPackage.getId())
				{
					act.multiGoodsTaskSide = new ExchangeMultiGoodsTask();
					act.multiGoodsTaskSide.initialize(new JSONObject(data));
				}
			}
		}
		catch (Exception e) 
		{

		}
		
		return act;
	}
	
	/**
	 * Builds one box per array element and sorts the boxes by needMojo in ascending order.
	 * Malformed JSON or a non-object element returns null, and "[]" gives an empty array.
	 */
	private static NewPlayerBoxData[] parseNewPlayerBoxData(String data)
	{
		NewPlayerBoxData[] datas = null;
		try
		{
			JSONArray arr = new JSONArray(data);
			datas = new NewPlayerBoxData[arr.length()];
			for(int i = 0; i < arr.length(); i++)
			{
				NewPlayerBoxData t = new NewPlayerBoxData();
				t.fromJSON(arr.getJSONObject(i));
				datas[i] = t;
			}
			Comparator<NewPlayerBoxData> dataComparator = new Comparator<NewPlayerBoxData>()
			{
				@Override
				public int compare(NewPlayerBoxData lhs, NewPlayerBoxData rhs)
				{
					return lhs.needMojo - rhs.needMojo;
				}
			};
			Arrays.sort(datas, dataComparator);
		}
		catch(JSONException e)
		{
			datas = null;
		}
		return datas;
	}
	
	public static class RealTimeRank
	{
		private int score;
		private String title;
		private LinkedList<UserRank> ranks;
		public int getSelfScore()
		{
			return score;
		}
		public String getTitle()
		{
			return title;
		}
		public LinkedList<UserRank> getRanks()
		{
			return ranks;
		}
		
		/**
		 * A null object leaves all fields untouched. Without a "ranks" array, ranks stays at its
		 * previous value, which is null on a new instance. A non-object element passes null to
		 * UserRank.initialize, so it still adds an entry with null name and score 0.
		 */
		public void initialize(JSONObject jo)
		{
			if (jo != null) {
				score = jo.optInt("self", 0);
				title = jo.optString("title", null);
				JSONArray ra = jo.optJSONArray("ranks");
				
				if (ra != null) {
					ranks = new LinkedList<UserRank>();
					for (int i = 0; i < ra.length(); i++) {

						UserRank u = new UserRank();
						u.initialize(ra.optJSONObject(i));
						ranks.add(u);
					}
				}
			}
		}
	}
	
	public static class UserRank
	{
		public String name;
		public String userKey;
		public int score;
		public int[] rewards;
		
		public void initialize(JSONObject jo)
		{
			if (jo != null) {
				userKey = jo.optString("key", null);
				name = jo.optString("name", null);
				score = jo.optInt("score", 0);
				rewards = ServerUtility.loadInts(jo, "rew");
			}
		}
	}
	
	public static class LuckyDraw
	{
		public long nextFreeDrawTime;
		
		public int currentScore;
		public int exchangeScore;
		public int draw1Mojo;
		public int draw1Max;
		public int draw1Count;
		public int draw10Mojo;
		public int draw10Max;
		public int draw10Count;
		public int[] draw10Reward;
		/**
		 * Malformed content leaves every field at its previous value. The same applies to a
		 * missing "res0" or "res1" block, for the fields that block sets.
		 */
		public void initialize(String content)
		{
			try {
				JSONObject obj = new JSONObject(content);
				currentScore = obj.optInt("self");
				exchangeScore = obj.optInt("score", 20);
				

				JSONObject d1 = obj.optJSONObject("res0");
				if (d1 != null)
				{
					// "timeLeft" is relative and becomes an absolute wall-clock time by adding the
					// clock at parse time. Absent or 0 therefore means the free draw is due now.
					nextFreeDrawTime = d1.optLong("timeLeft") + System.currentTimeMillis();
					// Defaults: 10 for a single draw, 100 for the ten-draw, and a limit of 1 for
					// each.
					draw1Mojo = d1.optInt("mojo", 10);
					draw1Max = d1.optInt("count", 1);
					draw1Count = d1.optInt("p_count");
				}
				
				JSONObject d10 = obj.optJSONObject("res1");
				if (d10 != null)
				{
					draw10Mojo = d10.optInt("mojo", 100);
					draw10Max = d10.optInt("count", 1);
					draw10Count = d10.optInt("p_count");
					draw10Reward = ServerUtility.loadInts(d10, "rew");
				}
			}
			catch (Exception e) {
			}
		}
	}
	
	public static class MojoReturnData
	{
		private int mojoCountlevel = 0;
		private int returnDays = 0;
		private int mojoReturn = 0;
		
		/**
		 * The content is a positional JSON array: [count level, return days, return amount]. For
		 * example, "[500,7,50]" sets 500, 7 and 50. A missing position reads as 0 through optInt.
		 */
		public void initialize(String content)
		{
			try {
				JSONArray array = new JSONArray(content);
				
				mojoCountlevel = array.optInt(0);
				returnDays = array.optInt(1);
				mojoReturn = array.optInt(2);
			}
			catch (Exception e) {
				
			}			
		}
		
		public int getMojoCountLevel()
		{
			return mojoCountlevel;
		}
		
		public int getMojoReturn()
		{
			return mojoReturn;
		}
		
		public int getReturnDays()
		{
			return returnDays;
		}
	}
	
	public static class ExchangeRule implements Serializable
	{
		private static final long serialVersionUID = -6886324708694335218L;
		private int targetType;
		private List<Reward> rewards;
		/**
		 * Starts empty, and setRequiredResource ignores null, so getRequiredResource never returns
		 * null.
		 */
		private int[] resource = new int[0];
		private int id;
		private String name;
		
		public ExchangeRule()
		{
			// Single-rule payloads from OnlineActivity use this constructor, so they carry id -1.
			this(-1);
		}
		
		public ExchangeRule(int ruleid)
		{
			id = ruleid;
			rewards = new ArrayList<Reward>();
			name = "";
		}
		
		/**
		 * Flattens the "rs" list of two-int arrays into one array in order: [[3,10],[5,2]] becomes
		 * {3,10,5,2}. The array is allocated before the loop, so a bad element stops the loop and
		 * leaves later slots at 0. A missing "rs" keeps the newly read targetType but the old
		 * resource.
		 */
		public void initialize(JSONObject jo)
		{
			if (jo != null) {
				try {
					targetType = jo.getInt("t");

					JSONArray array = jo.getJSONArray("rs");
					resource = new int[array.length() * 2];
					for (int i = 0; i < array.length(); i++) {
						
						JSONArray temp = array.getJSONArray(i);
						resource[i * 2] = temp.getInt(0);
						resource[i * 2 + 1] = temp.getInt(1);
					}
				} catch (Exception e) {
				}
			}
		}
		
		public int getTargetType() {
			return targetType;
		}
		
		public List<Reward> getRewards() {
			return rewards;
		}
		
		public void addReward(Reward r) {
			if (r != null) {
				rewards.add(r);
			}	
		}
		
		public int[] getRequiredResource() {
			return resource;
		}

		public void setRequiredResource(int[] resources) {

			if (resources != null) {
				resource = resources;
			}
		}
		
		public int getId() {
			return id;
		}
		
		public void setName(String name) {

			if (name != null) {
				this.name = name;
			}
		}
		
		public String getName() {
			return name;
		}
	}
	
	public static class ExchangeMultiGoodsTask
	{
		private SparseArray<ExchangeRule> ruleMap;
		
		public ExchangeMultiGoodsTask() {
			ruleMap = new SparseArray<ExchangeRule>();
		}
		
		/**
		 * Each key of the object is a decimal rule id mapped to an object with optional "title",
		 * "t" reward pairs and "rs" pairs flattened as in ExchangeRule.initialize. A non-numeric
		 * key or a malformed entry throws and ends the loop; rules already stored stay in the map.
		 */
		public void initialize(JSONObject jo)
		{
			try {
				if (jo != null) {
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String key = it.next();
						JSONObject ruleJson = jo.getJSONObject(key);
						
						int ruleid = Integer.parseInt(key);
						ExchangeRule rule = new ExchangeRule(ruleid);
						
						if (ruleJson.has("title")) {
							rule.setName(ruleJson.getString("title"));
						}
						
						if (ruleJson.has("t")) {

							JSONArray array = ruleJson.getJSONArray("t");
							for (int i = 0; i < array.length(); i++) {
								
								JSONArray temp = array.getJSONArray(i);
								// Each two-int array supplies the two Reward constructor arguments
								// in order.
								rule.addReward(new Reward(temp.getInt(0), temp.getInt(1)));
							}
						}
						
						if (ruleJson.has("rs")) {

							JSONArray array = ruleJson.getJSONArray("rs");
							int[] resources = new int[array.length() * 2];
							for (int i = 0; i < array.length(); i++) {
								
								JSONArray temp = array.getJSONArray(i);
								resources[i * 2] = temp.getInt(0);
								resources[i * 2 + 1] = temp.getInt(1);
							}
							
							rule.setRequiredResource(resources);
						}
						
						// The rule is stored only once fully built, and the SparseArray keyed by
						// id makes the JSON key order irrelevant.
						ruleMap.put(ruleid, rule);
					}
				}
			} catch (Exception e) {
			}
		}
		
		public SparseArray<ExchangeRule> getRules() {
			return ruleMap;
		}
	}
}
