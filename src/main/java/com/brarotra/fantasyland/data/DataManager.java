/*
 * Holds the player's session state in one shared instance. Most game-data reads go through it to
 * the player's own BasicData, the visited player's BasicVisitingData, and a few session fields
 * such as the alliance, activity and promotion lists. Each server* method sends a request through
 * MyAsyncHttpRequest and shows its progress; on a successful response it posts sound, scene or
 * UI-command events so that visual work runs through the event manager. initiate merges each
 * server response into this state, and login starts syncing and resource downloads. logout saves,
 * cancels syncing and replaces the data objects with new ones, so a caller still holding the old
 * ownData or visitingData keeps the discarded objects.
 */
package com.brarotra.fantasyland.data;

import android.util.SparseIntArray;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.alliance.AlliTechData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.cache.CacheManager;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.NotificationItem;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.data.operation.PromotionPackage;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.events.RefreshBuildingEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.buildings.BurnningEffect;
import com.brarotra.fantasyland.items.buildings.FaceEffects;
import com.brarotra.fantasyland.items.buildings.UpgradeFinishEffects;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentPointsManager;
import com.brarotra.fantasyland.scenes.City2ndOpenningScene;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.LotteryTableScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.server.SyncServerTask;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.network.ResourceDownloadRequest;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
	/**
	 * Created eagerly when the class loads. Every caller shares this object, including the
	 * anonymous callbacks below that refer to DataManager.instance.
	 */
	public final static DataManager instance = new DataManager();
	
	/**
	 * Current session token, set only through setToken and set to null by logout.
	 */
	private String token;
	/**
	 * Always assigned together with token in setToken, but logout does not clear it, so after
	 * logging out it still holds the last token.
	 */
	private String previousToken;
	/**
	 * Read from "la_log_t"; the current value is the fallback, so a response without the key keeps
	 * it.
	 */
	private long lastLoginTime;
	private String referCode;
	private AllianceInfo allianceInfo;
	private LinkedList<AllianceInfo> applyAlliList;
	private OnlineActivity[] onlineActivities;
	private PromotionPackage[] promoPackages;
	/**
	 * Raw code from "act_type"; getActivityType maps it to the enum and treats unknown codes as
	 * None.
	 */
	private int activityType;
	/**
	 * True from login until logout. logout saves the local storages only when this is still true.
	 */
	private boolean loggedIn;
	/**
	 * Nearly every getter below delegates here. logout replaces it with a new BasicData, so
	 * references taken before a logout go stale.
	 */
	private BasicData ownData = new BasicData();
	private BasicVisitingData visitingData = new BasicVisitingData();
	/**
	 * Also replaced on logout. Nothing else in this class modifies it.
	 */
	private QueuedInfo queuedInfo = new QueuedInfo();
	/**
	 * Stays null until a response carries "g_p_vk", and clearSessionData sets it back to null.
	 */
	private MultiPVPState multiPVPState;
	/**
	 * Changed only when a response contains "cha_on"; otherwise it keeps its previous value.
	 */
	private boolean channelGiftEnable = false;
	
	/**
	 * Private, so the eagerly built instance above is the only DataManager.
	 */
	private DataManager()
	{
	}
	
	public int getGold()
	{
		return ownData.getGold();
	}
	
	public void deltaGold(int delta)
	{
		ownData.deltaGold(delta);
	}
	
	/**
	 * Alliance coin lives in finance data rather than directly on BasicData. getTypeCount uses
	 * this for the PropAlliCoin type.
	 */
	public int getAllianceCoin()
	{
		return getFianceData().getAllianceCoin();
	}
	
	public int getCrystal()
	{
		return ownData.getCrystal();
	}
	
	public void deltaCrystal(int delta)
	{
		ownData.deltaCrystal(delta);
	}
	
	public int getStone()
	{
		return ownData.getStone();
	}
	
	public int getMojo()
	{
		return ownData.getMojo();
	}
	
	public int getCoupon()
	{
		return ownData.getCoupon();
	}
	
	public int getMojoCoupon()
	{
		return ownData.getMojoCoupon();
	}
	
	public int getPopulation()
	{
		return ownData.getPopulation();
	}
	
	public int getPopulationMax() {
		return ownData.getPopulationMax();
	}
	
	/**
	 * The level of the city currently shown, which may be a side city. getMainCityLevel always
	 * reads the main city instead.
	 */
	public int getLevel()
	{
		return ownData.getCurrentCityData().getCityLevel();
	}
	
	public int getXP()
	{
		return ownData.getXP();
	}
	
	public void deltaXP(int delta)
	{
		ownData.deltaXP(delta);
	}
	
	public int getXPMax()
	{
		return ownData.getXPMax();
	}

	public boolean isConquerPeace()
	{
		return ownData.isConquerPeace();
	}

	/**
	 * Goes through filterRivals, which removes an entry from the list that ownData returns before
	 * building the array.
	 */
	public UserAccount[] getRivals()
	{
		return filterRivals(ownData.getRivals());
	}
	
	public boolean isRival(String userKey)
	{
		return ownData.isRival(userKey);
	}
	
	public int getWallHp()
	{
		return ownData.getFinanceData().getHp();
	}
	
	public List<AllianceBattlePlan> getAlliBattlePlans()
	{
		return ownData.getAlliBattles();
	}
	
	public void addAlliBattlePlan(AllianceBattlePlan battlePlan)
	{
		ownData.addAlliBattlePlan(battlePlan);
	}
	
	public AllianceBattlePlan getAllianceBattlePlan(long battleKey)
	{
		return ownData.getAllianceBattlePlan(battleKey);
	}
	
	/**
	 * Returns the first plan whose map mode is Sea. Returns null when there are no plans or none
	 * is a sea plan.
	 */
	public AllianceBattlePlan getSeaWarBattlePlan()
	{
		List<AllianceBattlePlan> plans = getAlliBattlePlans();
		if(plans == null || plans.size() == 0)
			return null;
		for(int i=0;i<plans.size();i++)
			if(plans.get(i).getMapMode().equals(MapConfig.Mode.Sea))
				return plans.get(i);
		return null;
	}
	
	/**
	 * Scans the plans linearly and stops at the first one that targets the given army key.
	 */
	public boolean hasTargetAllianceBattlePlan(long targetArmyKey)
	{
		List<AllianceBattlePlan> plans = getAlliBattlePlans();
		if(plans != null && plans.size() != 0)
			for(int i=0;i<plans.size();i++)
				if(plans.get(i).getTargetArmyKey() == targetArmyKey)
					return true;
		return false;
	}
	
	public AllianceBattlePlan removeAllianceBattlePlan(long battleKey)
	{
		return ownData.removeAllianceBattlePlan(battleKey);
	}
	
	/**
	 * Returns the first plan that is fighting, matches targetMode and matches mapMode; a null
	 * filter matches anything. The local variable ends up holding the last plan checked, so the
	 * method explicitly returns null when the loop finds no match.
	 */
	public AllianceBattlePlan getRunningAlliBattlePlan(AllianceBattlePlan.Mode targetMode, MapConfig.Mode mapMode)
	{
		AllianceBattlePlan ret = null;		
		Iterator<AllianceBattlePlan> iterator = getAlliBattlePlans().iterator();
		while(iterator.hasNext())
		{
			ret = iterator.next();
			if(!ret.isFighting())
				continue;
			if(!isThePlan(targetMode, ret))
				continue;
			if(mapMode == null || ret.getMapMode() == mapMode)
				return ret;
		}
		return null;
	}
	
	/**
	 * Collects every waiting plan that passes the mode filters into a new list. With no matches
	 * the result is an empty list, not null.
	 */
	public List<AllianceBattlePlan> getWaitingAlliBattlePlans(AllianceBattlePlan.Mode targetMode, MapConfig.Mode mapMode)
	{
		List<AllianceBattlePlan> plans = getAlliBattlePlans();
		List<AllianceBattlePlan> waitingPlans = new ArrayList<AllianceBattlePlan>(); 
		for(AllianceBattlePlan plan : plans)
			if(plan.isWaiting() && isThePlan(targetMode, plan))
			{
				if(mapMode != null)
				{
					if(plan.getMapMode() == mapMode)
						waitingPlans.add(plan);
				}
				else
					waitingPlans.add(plan);
			}
				
		return waitingPlans;
	}
	
	/**
	 * The first unfinished plan of the requested mode decides the answer. With mapMode null the
	 * result is true; otherwise it is true only when that plan's map mode equals mapMode, and
	 * later plans are not examined.
	 */
	public boolean hasActiveAlliBattlePlan(AllianceBattlePlan.Mode targetMode, MapConfig.Mode mapMode)
	{
		List<AllianceBattlePlan> plans = getAlliBattlePlans();
		for(AllianceBattlePlan plan : plans)
			if(!plan.isFinished() && isThePlan(targetMode, plan))
				return mapMode == null ? true : plan.getMapMode() == mapMode;
		return false;
	}
	
	public UserAccount[] getVisitingRivals()
	{
		return filterRivals(getVisitingData().getRivals());
	}
	
	/**
	 * A null targetMode acts as a wildcard and matches every plan.
	 */
	private boolean isThePlan(AllianceBattlePlan.Mode targetMode, AllianceBattlePlan plan)
	{
		return targetMode != null ? targetMode.equals(plan.getMode()) : true;
	};
	
	/**
	 * Removes at most one entry from the given list: the first that is the player's own account or
	 * a verified friend. The loop breaks right after the removal, so the for-each does not
	 * continue over the changed list. The remaining entries are copied into a new array, so an
	 * empty list gives an empty array.
	 */
	private UserAccount[] filterRivals(List<UserAccount> rivals)
	{
		String userKey = getUserKey();
		for(UserAccount rival : rivals)
			if(rival.getKey().equals(userKey) || rival.isVerifiedFriend())
			{
				rivals.remove(rival);
				break;
			}
		
		UserAccount[] users = new UserAccount[rivals.size()];
		rivals.toArray(users);
		return users;
	}
	
	/**
	 * Local data changes only inside the success callback. removeBuilding drops the data and syncs
	 * own data, and the scene item is deleted afterwards.
	 */
	public void serverRemoveBuilding(final BuildingItem building)
	{
		MyAsyncHttpRequest.removeBuilding(building.getKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(JSONObject jsonObject)
    		{
    			removeBuilding(building.getData());
    			building.delete();
    		}
	    }).progressStart();
	}
	
	/**
	 * Sends the same harvest request as serverTryToHarvest but reads the response as random table
	 * rewards. The lottery scene opens only when the conversion gives a non-null array, while the
	 * callback runs in either case inside the posted UI command.
	 */
	public void serverTryToFreeLottery(final BuildingItem building, final Runnable callback)
	{
		MyAsyncHttpRequest.tryToHarvest(HandlerActivity.currentActivity(), building.getKey(), building.getCityKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject response)
    		{
    			EventManager.instance.postEvent(new UICommandEvent()
    			{
					@Override
					public void run()
					{
						Reward[] tableRewards = Reward.getRandomRewards(response);
						int[] rewards = Reward.convertRewardToInts(tableRewards);
						if(rewards != null)
						{
							EventManager.instance.postEvent(new ChangeSceneEvent(new LotteryTableScene(rewards)));
						}
						
						if(callback != null)
							callback.run();
					}
    			});
    		}
	    }).progressStart();
	}
	
	public void serverTryToHarvest(final BuildingItem building, final Runnable callback)
	{
		MyAsyncHttpRequest.tryToHarvest(HandlerActivity.currentActivity(), building.getKey(), building.getCityKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject response)
    		{
    			// A response with "har_a" is a harvest-all result. Its object is stored as an
    			// activity extra and a dialog is shown by id. The per-building effects and the
    			// callback are not run on this path, but the sound and the twist animation below
    			// are posted in both cases.
    			if(response.has("har_a"))
    			{
    				harvestAll(response.optJSONObject("har_a"));
    			}
    			else
    			{
    				harvest(response);
    			}
    			
    			EventManager.instance.postEvent(new SoundEffectEvent(R.raw.harvest));
    			EventManager.instance.postEvent(new UICommandEvent()
    			{
					@Override
					public void run()
					{
						building.startTwist();
					}
    			});
    		}
    		
    		private void harvestAll(JSONObject jo)
    		{
    			HandlerActivity.putExtra("har_a", jo);
    			HandlerActivity.showSafeDialog(373);
    		}
    		
    		// Upgrade-type buildings get the arrow and upgrade-finish effects. Other buildings get
    		// the item fly-out read from the response. Both run inside a UI command, and the
    		// callback runs after them.
    		private void harvest(final JSONObject response)
    		{
    			EventManager.instance.postEvent(new UICommandEvent()
    			{
					@Override
					public void run()
					{
						if(building.getType().isUpgradeBuilding())
						{
			    			new FaceEffects(building, R.array.altas1_up_arrow3);
			    			new UpgradeFinishEffects(building);
			    		}
			    		else
			    		{
			    			postCatchItemEvent(building, response);
			    		}
						
						if(callback != null)
							callback.run();
					}
    			});
    		}
	    }).progressStart();
	}
	
	/**
	 * Sends the same harvest request, for helping another player. Only a happy-face effect is
	 * shown and no reward data is read from the response.
	 */
	public void serverTryToHelpHarvest(final BuildingItem building, final Runnable callback)
	{
		MyAsyncHttpRequest.tryToHarvest(HandlerActivity.currentActivity(), building.getKey(), building.getCityKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			EventManager.instance.postEvent(new UICommandEvent()
    			{
					@Override
					public void run()
					{
						new FaceEffects(building, R.array.altas1_happy);
						
						if(callback != null)
							callback.run();
					}
    			});
    		}
	    }).progressStart();
	}
	
	/**
	 * onSuccess runs directly inside the response callback, not in a posted UI command, and before
	 * the produce sound is posted.
	 */
	public void serverProduceBuilding(String buildingKey, GlobalType productType, int producingCount, final Runnable onSuccess)
	{
		MyAsyncHttpRequest.produceBuilding(HandlerActivity.currentActivity(), buildingKey, productType, producingCount, 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			if(onSuccess != null)
        		{
    				onSuccess.run();
        		}
    			
    			EventManager.instance.postEvent(new SoundEffectEvent(R.raw.produce));
    		}
	    }).progressStart();
	}
	
	public void serverProduceJail(String buildingKey, int soldierCount, final Runnable onSuccess)
	{
		MyAsyncHttpRequest.jailProduce(HandlerActivity.currentActivity(), buildingKey, soldierCount, 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			if(onSuccess != null)
        		{
    				onSuccess.run();
        		}
    		}
	    }).progressStart();
	}
	
	/**
	 * The free flag is sent as the string "true" or "false". serverHelpSpeedUp passes null in that
	 * position instead.
	 */
	public void serverSpeedupBuilding(final BuildingItem building, final boolean free)
	{
		MyAsyncHttpRequest.speedupBuilding(HandlerActivity.currentActivity(), building.getKey(), building.getCityKey(), 
				String.valueOf(free), new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			EventManager.instance.postEvent(new SoundEffectEvent(R.raw.finished));
    		}
	    }).progressStart();
	}
	
	/**
	 * Shows the item dropped by the steal, from "p_type" and "p_count", then an angry face on the
	 * target building.
	 */
	public void serverTryToSteal(final BuildingItem building)
	{
		MyAsyncHttpRequest.tryToSteal(HandlerActivity.currentActivity(), building.getCityKey(), building.getKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject response)
    		{
    			EventManager.instance.postEvent(new UICommandEvent()
    			{
					@Override
					public void run()
					{
						postCatchItemEvent(building, response);
		    			new FaceEffects(building, R.array.altas1_angry);
					}
    			});
    		}
	    }).progressStart();
	}
	
	/**
	 * Both keys default to 0, so an item flies only when the id and the count are positive. The
	 * animation starts at the building's position projected to screen coordinates by the city
	 * camera.
	 */
	private void postCatchItemEvent(BuildingItem building, JSONObject response)
	{
		int dropItemId = response.optInt("p_type",0);
		int dropItemCount = response.optInt("p_count",0);
		if(dropItemId > 0 && dropItemCount > 0)
		{
			Vector3 startingPoint = CityManipulator.camera.worldToScreen(building.getPosition());
			EventManager.instance.postEvent(new CatchItemEvent(GlobalType.get(dropItemId), dropItemCount, startingPoint.X, startingPoint.Y));
		}
	}
	
	/**
	 * Only reads the response: regular and random rewards, dead and killed soldier arrays, and the
	 * double-XP flag go straight to the war detail dialog.
	 */
	public void showRealTimeWarResult(FightingInfoData.FightingType fightingType, boolean win, WarReplayData replayData, JSONObject response)
	{
        final Reward[] regularRewards = Reward.getRegularRewards(response);
        final Reward[] tableRewards = Reward.getRandomRewards(response);
        Integer[] deadSoldier = ServerUtility.loadIntArray(response, "soldiers_d");
        Integer[] killSoldier = ServerUtility.loadIntArray(response, "kil");
        boolean isDoubleExp = response.optBoolean("xp",false);
        DialogUtils.showWarDetailDialog(HandlerActivity.currentActivity(),fightingType, win, deadSoldier, killSoldier, regularRewards, null, isDoubleExp, tableRewards, replayData, 262);
	}
	
	public void showAdventureWarResult(int levelId, boolean isDoubleHero, boolean win, WarReplayData replayData, JSONObject response)
	{
        Integer[] deadSoldier = ServerUtility.loadIntArray(response, "soldiers_d");
        
        // Both values stay 0 when "lv_rank" is missing or not an array. Index 0 gives the rating
        // and index 1 the score.
        int rating = 0;
        int score = 0;
        if(response.has("lv_rank"))
        {
        	try{
	        	JSONArray values = response.getJSONArray("lv_rank");
	        	rating = values.optInt(0, 0);
	        	score = values.optInt(1, 0);
        	}catch (JSONException e) {}
        }
        
        // With two heroes, "rew" holds one entry per city key. The entry whose city index is 0
        // (the main city) fills the main rewards, and any other index fills the side rewards. A
        // JSONException stops parsing at that point and keeps whatever was already read.
        if(isDoubleHero)
        {
        	Reward[] mainRewards = null;
        	Reward[] sideRewards = null;
        	boolean mainDoubleXp = false;
            boolean sideDoubleXp = false;
            if(response.has("rew"))
            {
            	try{
	            	JSONArray rews = response.getJSONArray("rew");
	            	for(int i=0;i<rews.length();i++)
	            	{
	            		JSONObject jo = rews.getJSONObject(i);
	            		if(jo != null)
	            		{
	            			int cityIndex = getCityIndex(jo.getString("key"));
	            			if(cityIndex == 0)
	            			{
	            				mainRewards = Reward.getRewards(jo.getJSONArray("rew"));
	            				mainDoubleXp = jo.optBoolean("xp", false);
	            			}
	            			else
	            			{
	            				sideRewards = Reward.getRewards(jo.getJSONArray("rew"));
	            				sideDoubleXp = jo.optBoolean("xp", false);
	            			}
	            		}
	            	}
            	}catch (JSONException e) {}
            }
            
            // -1 marks the flag as absent, and only a present flag is stored as an extra for the
            // dialog.
            int effect = response.optInt("live_flag", -1);
            if(effect != -1)
            	HandlerActivity.putExtra("live_flag", effect);
            DialogUtils.showAdventureDHWarDetailDialog(levelId, rating, score, win, mainRewards, sideRewards, mainDoubleXp, sideDoubleXp, deadSoldier, replayData);
        }
        else
        {
	        final Reward[] regularRewards = Reward.getRegularRewards(response);
	        final Reward[] tableRewards = Reward.getRandomRewards(response);
	        boolean isDoubleExp = response.optBoolean("xp",false);
	        DialogUtils.showAdventureWarDetailDialog(levelId, rating, score, win, regularRewards, tableRewards, isDoubleExp, deadSoldier, replayData);
        }
	}
	
	/**
	 * self decides whose data the rescue fight uses. For self it is own data with no return scene;
	 * otherwise it is the visited player's data, and the fight returns to CityVisitingScene.
	 */
	public void serverTryToRescue(String userKey, final boolean self)
	{
		MyAsyncHttpRequest.rescuePrepare(HandlerActivity.currentActivity(), userKey, new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			UserAccount slavedByUser = new UserAccount();
    			try {
					slavedByUser.fromJSON(jsonObject.getJSONObject("targetUser"));
					
					FightingInfoData infoData = new FightingInfoData();
					infoData.prepareRescue(self ? DataManager.instance.getOwnData() : visitingData, slavedByUser);
					WarFightScene fightingScene = new WarFightScene(infoData,null,self ? null : CityVisitingScene.class);
					EventManager.instance.postEvent(new ChangeSceneEvent(fightingScene));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
		}).progressStart();
	}
	
	/**
	 * A successful withdrawal posts Restart rather than changing any local data here.
	 */
	public void serverWithdrawConquer(String targetUserKey)
	{
		MyAsyncHttpRequest.conquerWithdraw(HandlerActivity.currentActivity(), targetUserKey, new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			EventManager.instance.postEvent(EventType.Restart);
    		}
		}).progressStart();
	}
	
	/**
	 * Sends a defence-for-friend layout that holds a single segment built from the main city, with
	 * nothing else added. The Restart event is posted through serverDoneCallBack once the server
	 * accepts the layout.
	 */
	public void serverWithdrawHelpLayout(String userKey)
	{
		BattleLayout battleLayout = new BattleLayout();
		BattleSegmentLayout segLayout = new BattleSegmentLayout(instance.getMainCity());
		battleLayout.add(segLayout);
		
		PrepareLayoutData layoutData = new PrepareLayoutData(PrepareLayoutData.LayoutType.DefenceForFriend, userKey, battleLayout);
		layoutData.serverDoneCallBack = new Runnable()
		{
			@Override
			public void run()
			{
				EventManager.instance.postEvent(EventType.Restart);
			}
		};
		serverLayoutCastle(layoutData);
	}
	
	/**
	 * An explicit scene takes priority. Otherwise a side city whose tutorial is unfinished opens
	 * the second-city opening scene; any other city opens the building scene and constrains the
	 * camera. In every case, all dialogs are dismissed and the main activity is brought back.
	 */
	public void serverChangeCity(HandlerActivity context, String cityKey, final Scene scene)
	{
		MyAsyncHttpRequest.changeCity(context, cityKey, new MyAsyncHttpRequest.Callback() 
		{	
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				if(scene != null)
				{
					EventManager.instance.postEvent(new ChangeSceneEvent(scene));
				}
				else
				{
					if(!DataManager.instance.isInMainCity() && !DataManager.instance.getCurrentCityData().isTutorialFinished())
						EventManager.instance.postEvent(new ChangeSceneEvent(City2ndOpenningScene.class));
					else
					{
						EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
						CityManipulator.camera.constrainCurrent();
					}
				}
				
				HandlerDialog.dismissAllDialogs();
				MyUIUtility.backToMainActivity();
			}
		}).progressStart();
	}
	
	/**
	 * When own data has no empty city keys, no request is made. The callback instead receives
	 * null, posted through the activity handler rather than called inline.
	 */
	public void serverGetAllCities(final MyAsyncHttpRequest.Callback callback)
	{
		String[] sideCityKeys = DataManager.instance.getOwnData().getEmptyCityKeys();
		if(sideCityKeys == null)
		{
			if(callback != null)
				HandlerActivity.postRunnable(new Runnable()
				{	
					@Override
					public void run() {
						callback.onSuccessResponse(null);					}
				});
		}
		else
		{
			MyAsyncHttpRequest.getCities(sideCityKeys, callback).progressStart();
		}
	}
	
	/**
	 * Only the castle layout sends layoutOrder. This method, serverConquerLayout,
	 * serverAttackStart and serverHelpAttack all finish by handing control to the data's
	 * serverDoneCallBack.
	 */
	public void serverLayoutCastle(final PrepareLayoutData data)
	{
		MyAsyncHttpRequest.layoutCastle(data.targetCityKey, data.layout.toSegmentsJSON(), data.layoutOrder, 
				new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			data.serverDoneCallBack();
    		}
		}).progressStart();
	}
	
	public void serverConquerLayout(final PrepareLayoutData data)
	{
		MyAsyncHttpRequest.layoutTerritory(data.targetCityKey, data.layout.toSegmentsJSON(), 
				new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			data.serverDoneCallBack();
    		}
		}).progressStart();
	}
	
	/**
	 * Besides the layout segments, an attack also sends the help target, the jail key and the
	 * friends invite.
	 */
	public void serverAttackStart(final PrepareLayoutData.AttackLayoutData data)
	{
		MyAsyncHttpRequest.attackStart(data.targetCityKey, data.helpTargetKey, data.jailKey, 
				data.layout.toSegmentsJSON(), data.friendsInvite, new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			data.serverDoneCallBack();
    		}
		}).progressStart();
	}
	
	public void serverHelpAttack(final PrepareLayoutData.HelpAttackLayoutData data)
	{
		MyAsyncHttpRequest.helpAttack(HandlerActivity.currentActivity(), 
				data.helpTargetKey, data.conquerJourneyKey, data.layout.toSegmentsJSON(), 
				new MyAsyncHttpRequest.Callback()
		{
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			data.serverDoneCallBack();
    		}
		}).progressStart();
	}
	
	/**
	 * Only fetches the conquer journey. Interpreting the response is left to the caller's
	 * callback.
	 */
	public void serverPrepareHelpAttack(HandlerActivity context, String helpUserKey, String conquerJourneyKey, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.getConquerJourny(context, helpUserKey, conquerJourneyKey, callback).progressStart();
	}
	
	public void serverShopBuyEquipSkill(int campId, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.shopBuyEquipSkill(HandlerActivity.currentActivity(),campId,callback).progressStart();
	}
	
	public void serverShopBuySoldiers(GlobalType soldierType, int buyCount, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.shopBuySoldiers(HandlerActivity.currentActivity(), soldierType, buyCount, callback).progressStart();
	}
	
	public void serverShopSell(long itemKey, int propId, String cityKey, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.shopSell(HandlerActivity.currentActivity(), itemKey, propId, cityKey, callback).progressStart();
	}
	
	public void serverShopBuyPromotionPackage(int pkgId, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.shopBuyPromotionPackage(pkgId, callback).progressStart();
	}
	
	/**
	 * With this overload the caller chooses the use count; the overload below always uses one.
	 */
	public void serverUseProperty(long propKey, int useCount, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.serverUseProperty(propKey, useCount, callback).progressStart();
	}
	
	public void serverUseProperty(long propKey, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.serverUseProperty(propKey, 1, callback).progressStart();
	}
	
	public void serverSyncConquer(HandlerActivity context, MyAsyncHttpRequest.Callback callback)
	{
		MyAsyncHttpRequest.conquerSync(context, callback).progressStart();
	}
	
	/**
	 * The burn effect gets the regular rewards only if the building still has a BurnningEffect
	 * child. The success callback runs even when no effect is found.
	 */
	public void serverRemoveBurn(HandlerActivity activity, final BuildingItem building, final Runnable successCallback)
	{
		MyAsyncHttpRequest.removeBurnBuilding(activity, building.getKey(), building.getCityKey(), 
				new MyAsyncHttpRequest.Callback()
	    {
    		public void onSuccessResponse(final JSONObject jsonObject)
    		{
    			BurnningEffect burnEffect = building.getChild(BurnningEffect.class);
                if (burnEffect != null)
                {
                    Reward[] rewards = Reward.getRegularRewards(jsonObject);
                    burnEffect.removeBurn(rewards);
                }
                if(successCallback != null)
                	successCallback.run();;
    		}
	    }).progressStart();
	}
	
	public void serverHelpSpeedUp(HandlerActivity activity, final BuildingItem building) {
		MyAsyncHttpRequest.speedupBuilding(activity, building.getKey(),
				building.getCityKey(), null,
				new MyAsyncHttpRequest.Callback() {
					public void onSuccessResponse(final JSONObject jsonObject)
					{
						// Integer division turns the configured help time into whole minutes for
						// the message, so 150 gives 2 and 59 gives 0.
						int speedupMin = ParamsConfig.help_speedup_time/60;
						DialogUtils.notifyDailog(UIUtility.getString(R.string.help_speed_up, Integer.toString(speedupMin)));
					}
				}).progressStart();
	}
	
	public String getMainCityKey()
	{
		return getMainCity().getCityKey();
	}
	
	public CityData getMainCity() {
		return ownData.getMainCity();
	}
	
	public boolean isTutorialFinished()
	{
		return getMainCity().isTutorialFinished();
	}
	
	public UserAccount getUserAccount() {
		return ownData.getUserAccount();
	}
	
	public String getUserKey()
	{
		return ownData.getUserAccount().getKey();
	}
	
	public String getUserName()
	{
		return ownData.getUserAccount().getName();
	}
	
	public String getEmail()
	{
		return ownData.getUserAccount().getEmail();
	}
	
	public NewPlayerPromoData getNewPlayerPromoData()
	{
		return ownData.getNewPlayerPromoData();
	}
	
	public boolean isPaid()
	{
		return ownData.isPaid();
	}
	
	/**
	 * Registration is inferred only from the account having a non-null email.
	 */
	public boolean isRegistered()
	{
		return getEmail() != null;
	}
	
	public boolean isJoinedAlliance()
	{
		return ownData.getUserAccount().isJoinedAlliance();
	}
	
	public boolean isLoggedIn()
	{
		return loggedIn;
	}
	
	/**
	 * Saves local storages while the logged-in data still exists, then drops queued requests,
	 * cancels syncing and stops the tutorial on the handler thread. It then clears session fields
	 * and caches, and lets the old own data log out before it is replaced.
	 */
	public void logout()
	{
		if(loggedIn)
		{
			LocalStorages.saveAll();
		}

		loggedIn = false;
		MyAsyncHttpRequest.requestsThread.clear();
		SyncServerTask.instance.cancel();
		HandlerActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				TutorialManager.instance.stop();
			}
		});

		clearSessionData();
		SyncServerTask.instance.cancel();
		CacheManager.instance.unload();
		ownData.logout();
		AdventureLevelConfig.instance.clearTrackCache();
		RestorableScene.clearRestoreInfo();

		// New data objects are created only after ownData.logout, so that call acts on the data of
		// the session being closed.
		GameManager.instance.setNullMode();
		ownData = new BasicData();
        visitingData = new BasicVisitingData();
		queuedInfo = new QueuedInfo();
		
		token = null;
	}
	
	/**
	 * Dismisses every dialog, logs out, then brings up the main menu.
	 */
	public void logoutToMainMenu()
	{
		HandlerDialog.dismissAllDialogs();
		logout();
		GameManager.instance.bringMainMenu();
	}
	
	/**
	 * Reads tutorial state and the main city level, so own data must already be initiated. Once
	 * the tutorial is finished, a pending config download is split with extractNonDownloadRequest
	 * by main city level. A non-empty extracted part is registered as the non-download request,
	 * the request is downloaded if it still has items, and the pending request is cleared. Before
	 * the tutorial is finished, the whole pending request is only registered. Syncing starts last.
	 */
	public void login(String password)
	{
		loggedIn = true;
		ownData.getUserAccount().login(password);
		ResourceDownloadRequest downloadRequest = ConfigsManager.instance.getDownloadRequest();
		if(isTutorialFinished())
		{
			if(CityUI.showAdvancedUI())
				ChatManager.instance.connect(true);
			if(downloadRequest != null)
			{
				ResourceDownloadRequest nonDownloadRequest = ResourceDownloadRequest.extractNonDownloadRequest(downloadRequest, getMainCityLevel());
				if(nonDownloadRequest != null && nonDownloadRequest.getDownloadItemCount() > 0)
					ResourceManager.instance.setNonDownloadRequest(nonDownloadRequest);
				if(downloadRequest.getDownloadItemCount() > 0)
					ResourceManager.instance.downloadResource(downloadRequest, false);
				ConfigsManager.instance.clearDownloadRequest();
			}
			else
				ResourceManager.instance.tryToDownloadMoreResource(getMainCityLevel());
		}
		else if(downloadRequest != null)
			ResourceManager.instance.setNonDownloadRequest(downloadRequest);
		
		SyncServerTask.instance.start();
	}
	
	public String getToken()
	{
		return token;
	}
	
	public String getPreviousToken()
	{
		return previousToken;
	}
	
	public long getLastLoginTime()
	{
		return lastLoginTime;
	}
	
	public String getCityKey() {
		return ownData.getCityKey();
	}
	
	public int getCityCount()
	{
		return ownData.getCityCount();
	}
	
	public boolean hasAllCityData()
	{
		return ownData.hasAllCityData();
	}
	
	/**
	 * A key counts as the player's own when own data returns city data for it.
	 */
	public boolean isOwnCityKey(String cityKey)
	{
		return getCityData(cityKey) != null;
	}
	
	public int getCityIndex(String cityKey)
	{
		return ownData.getCityIndex(cityKey);
	}
	
	public int getCityIndex() {
		return ownData.getCityIndex();
	}
	
	public boolean isInMainCity()
	{
		return ownData.isInMainCity();
	}
	
	public boolean isInSideCity()
	{
		return ownData.isInSideCity();
	}
	
	public boolean isInAlliCity()
	{
		return ownData.isInAlliCity();
	}
	
	public int getMainCityLevel()
	{
		return ownData.getMainCity().getCityLevel();
	}
	
	public ArmyData getMainCityArmyData()
	{
		return ownData.getMainCity().getArmyData();
	}
	
	public CityData getCurrentCityData()
	{
		return ownData.getCurrentCityData();
	}
	
	public CityData getOtherCityData(CityData currentCity)
	{
		return ownData.getOtherCityData(currentCity);
	}
	
	public int getMaxCityLevel()
	{
		return ownData.getMaxCityLevel();
	}
	
	public CityData getCityData(int index)
	{
		return ownData.getCityData(index);
	}
	
	public CityData getCityData(String cityKey)
	{
		return ownData.getCityData(cityKey);
	}
	
	public FinanceData getFianceData()
    {
        return ownData.getFinanceData();
    }
	
	public ArmyData getArmyData()
    {
        return ownData.getArmyData();
    }
	
	public TechData getTechData()
	{
		return ownData.getTechData();
	}
	
	public AlliTechData getAlliTechData()
	{
		return ownData.getAlliTechData();
	}
	
	public ArmyInfo.TechSegment getTechSegment()
	{
		return ownData.getCurrentCityData().getTechSegment();
	}
	
	/**
	 * Adds personal and alliance tech values; for example, 0.1 and 0.05 give 0.15.
	 */
	public float getTotalTechValue(GlobalType techType)
	{
		return getTechData().getTechValue(techType) + getAlliTechData().getTechValue(techType);
	}
	
	public int getReputationScore() 
	{
		return ownData.getReputationScore();
	}
	
	public int getReputationLevel()
	{
		return ownData.getReputationLevel();
	}
	
	public boolean isAbleToHelpDefence()
	{
		return getMainCityLevel() >= ParamsConfig.help_defence_open_level;
	}
	
	public boolean isAbleToHelpAttack()
	{
		return getMainCityLevel() >= ParamsConfig.help_attack_open_level;
	}
	
	/**
	 * Side cities unlock at the portal item's first unlock level, the entry at index 0.
	 */
	public boolean isAbleToHaveSideCity()
	{
		return getMainCityLevel() >= ItemConfigs.instance.getItemConfig(GlobalType.portal).getUnlockLevel(0);
	}
	
	public Collection<BuildingData> getBuildings()
	{
		return ownData.getBuildings();
	}
	
	public BuildingData getUpgradableMineBuilding(GlobalType type)
	{
		return ownData.getUpgradableMineBuilding(type);
	}
	
	public Collection<BuildingData> getBuildings(GlobalType type)
	{
		return ownData.getBuildings(type);
	}
	
	public List<BuildingData> getEmptyJails()
	{
		return ownData.getEmptyJails();
	}
	
	public BuildingData getBuilding(String buildingKey)
	{
		return ownData.getBuilding(buildingKey);
	}
	
	public BuildingData getFirstIdleBuilding(GlobalType type)
	{
		return ownData.getFirstIdleBuilding(type);
	}
	
	public BuildingData getFirstBuilding(GlobalType type)
	{
		return ownData.getFirstBuilding(type);
	}
	
	/**
	 * Each add or remove syncs own data immediately after the change.
	 */
	public void addBuilding(BuildingData buildingData)
	{
		ownData.addBuilding(buildingData);
		ownData.syncData();
	}
	
	public void removeBuilding(BuildingData buildingData)
	{
		ownData.removeBuilding(buildingData);
		ownData.syncData();
	}
	
	public int getBuildingCount(GlobalType type)
	{
		return ownData.getBuildingCount(type);
	}
	
	public boolean hasBuilding(GlobalType type)
	{
		return getBuildingCount(type) > 0;
	}
	
	public TasksData getTasks() {
		return ownData.getTasks();
	}
	
	public DailyTasksData getDailyTasks() {
		return ownData.getDailyTasks();
	}
	
	public PickRewards getPickRewards() {
		return ownData.getPickRewards();
	}
	
	public QueuedInfo getQueuedInfo() {
		return queuedInfo;
	}
	
	public FriendsData getFriends() {
		return ownData.getFriends();
	}
	
	public boolean isFriendinBlackList(String userKey)
	{
		return ownData.getFriends().isInBlackList(userKey);
	}
	
	/**
	 * Only Verified counts here, while isFriend also accepts UnVerified.
	 */
	public boolean isVerifiedFriend(String userKey)
	{
		FriendsData.Status relation = getFriends().getUserRelationship(userKey);
		return relation.equals(FriendsData.Status.Verified);
	}
	
	public boolean isFriend(String userKey)
	{
		FriendsData.Status relation = getFriends().getUserRelationship(userKey);
		switch(relation)
		{
			case Verified:
			case UnVerified:
				return true;
			default:
				return false;
		}
	}
	
	public boolean isCurrentVisiting(String userKey)
	{
		// Compares against the visited account's key; a null visitingData gives false.
		return visitingData != null ? visitingData.getUserAccount().getKey().equals(userKey) : false;
	}
	
	public boolean isLeadConquering(String targetUserKey)
	{
		return ownData.getMainCity().getArmyData().isLeadConquering(targetUserKey);
	}
	
	public boolean hasTerritory(String slaveUserKey)
	{
		return ownData.getMainCity().getArmyData().hasTerritory(slaveUserKey);
	}
	
	public boolean hasHelpDefenceLayout(String helpUserKey)
	{
		return ownData.getMainCity().getArmyData().hasHelpDefenceLayout(helpUserKey);
	}
	
	public BasicVisitingData getVisitingData() {
		return visitingData;
	}

	public UserAccount getVisitingUser() {
		return visitingData.getUserAccount();
	}
	
	public String getVisitingUserKey()
	{
		return getVisitingUser().getKey();
	}
	
	public String getVisitingCityKey()
	{
		return visitingData.getCityKey();
	}
	
	public BasicData getOwnData()
	{
		return ownData;
	}
	
	public boolean showAds()
	{
		// Ads are shown only to unpaid players, and only while the tutorial manager is stopped.
		return !isPaid() && TutorialManager.instance.isStopped();
	}
	
	public String getReferCode()
	{
		return referCode;
	}

	/**
	 * Synchronized so that two responses do not merge at once. Token, login time and refer code
	 * fall back to their current values, so a partial response keeps them. Any exception is
	 * printed and aborts the rest of the merge, while steps already applied stay applied.
	 */
	public synchronized void initiate(JSONObject response) {
		try
		{
			setToken(response.optString("token", this.token));
			lastLoginTime = response.optLong("la_log_t", lastLoginTime);
			referCode = response.optString("ref_c", referCode);
			
			if(response.has("m_conf"))
			{
				JSONObject mObject = response.optJSONObject("m_conf");
				PaymentManager.instance.loadConfig(mObject);
			}

			ConfigsManager.instance.updateConfig(response);
			
			// build update firstly
			if(response.has("buil_upd")){
				JSONArray ja = response.getJSONArray("buil_upd");
            	int length = ja.length();
            	for(int i=0;i<length;i++)
            	{
            		JSONObject jo = ja.getJSONObject(i);
            		
            		String buildingKey = jo.getString("key");
            		if(buildingKey == null)
            			continue;
            		
            		// Looks up own buildings first, then the visited player's. The refresh event
            		// is posted even when neither set has the key.
            		BuildingData bd = ownData.getBuilding(buildingKey);
            		if(bd == null && visitingData != null)
            			bd = visitingData.getBuilding(buildingKey);
            		if(bd != null)
						bd.initiateFromJSON(jo);
            		
            		EventManager.instance.postEvent(new RefreshBuildingEvent(buildingKey));
            	}
			}
			
			// Merges own data after the building updates. The alliance info is then cleared when
			// the merged account reports an Invalid position.
			ownData.initiate(response);
			// an invalid alliance position means the user is not in an alliance
            if(ownData.getUserAccount().getAlliancePosition() == AllianceMemberType.Invalid)
            	clearAlliInfo();
            
			if(response.has("visitData"))
			{
				JSONObject jo = response.optJSONObject("visitData");
				visitingData.initiate(jo);
			}
			
			if(response.has("s_url"))
            {
            	ConfigsManager.instance.setServiceUrl(response.optString("s_url", null));
            }
            
            if(response.has("imconfigkey"))
            	ChatManager.instance.initialize(response.getJSONObject("imconfigkey"));
            
            if(response.has("gb_url")){
                GambleManager.instance.initializeServerUrl(response.optJSONObject("gb_url"));
            }
			
			// parseAllianceInfo reads the alliance position, so it must run after own data has
			// been merged above.
			if(response.has("alli"))
			{
				parseAllianceInfo(response.getJSONObject("alli"));
			}
			
			if(response.has("a_alli_l"))
			{
				parseApplyAllianceList(response.getJSONArray("a_alli_l"));
			}
			
			if(response.has("ol_act"))
			{
				parseOnlineActivities(response.getJSONArray("ol_act"));
			}
			// "ol_up" updates a single activity by id in the list, after any full replacement from
			// "ol_act" in the same response.
			if(response.has("ol_up"))
			{
				updateOnlineActivity(response.getJSONObject("ol_up"));
			}
			
			if(response.has("act_type"))
            {
                activityType = response.optInt("act_type", 0);
            }
            
            if(response.has("gb_act"))
            {
                GambleConfig.instance.setActivityState(response.optInt("gb_act", 0));
            }
			
			if(response.has("pro_pkgs"))
			{
				parsePromotionPackages(response.getJSONArray("pro_pkgs"), response.optJSONArray("pro_buycount"));
			}
			
			if(response.has("cha_on"))
			{
				channelGiftEnable = response.optBoolean("cha_on", false);
			}
			
			if(response.has("g_p_vk"))
			{
				parseMPVPState(response.optJSONObject("g_p_vk"));
			}
			
			if(response.has("sp_key"))
			{
				ConfigsManager.instance.initializeFeedbackConfig(response.getJSONObject("sp_key"));
			}
            
            // The saved layout is stored under the player's own key, and only when the string is
            // longer than one character.
            if(response.has("u_lay"))
            {
            	String temp = response.optString("u_lay");
            	if(temp != null && temp.length() > 1)
            		WarFormationManager.instance.setLayoutString(getUserKey(), temp);
            }
         }
        catch(Exception ex)
        { 
            ex.printStackTrace();
        }
	}
	
	/**
	 * When configs are not initiated yet, showing is deferred: a UI command posts a runnable to
	 * the activity handler, which then shows the notifications.
	 */
	public void sendNotifications(final JSONArray ja){
		if(ConfigsManager.instance.isInitiated())
			showNotfications(ja);
		else{
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							showNotfications(ja);
						}
					});
				}
			});
		}
	}
	
	/**
	 * All entries are parsed before any is shown, so a malformed entry aborts the whole batch.
	 * After sorting by NotificationItem's natural order, each show is isolated so that one failure
	 * does not stop the others. The queued dialog is shown 1000 ms later.
	 */
	private void showNotfications(final JSONArray ja)
	{
		try
		{
			int count = ja.length();
			NotificationItem[] notifies = new NotificationItem[count];
			for (int i = 0; i < count; i++)
			{
				JSONObject jo = ja.getJSONObject(i);
				NotificationItem item = new NotificationItem();
				item.initiateFromJSON(jo);
				notifies[i] = item;
			}
			Arrays.sort(notifies);
			for (NotificationItem item : notifies)
			{
				try{
					item.show(HandlerActivity.currentActivity());
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					HandlerDialog.showQueuedDialog();
				}
			}, 1000);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A count-constraint result of 0 means the item may be built in the current city at the
	 * current level. With checkResource, the gold, crystal and mojo cost must also be affordable.
	 */
	public boolean canBuild(GlobalType itemType, boolean checkResource)
	{
		ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(itemType);
		int itemCountCheckResult = itemConfig.checkCountConstrain(getCityIndex(), getLevel());
		return checkResource ? 
				isAffordable(itemConfig.getCost().gold, itemConfig.getCost().crystal, itemConfig.getCost().mojo)
				&& itemCountCheckResult == 0 : itemCountCheckResult == 0;
	}
	
	public boolean isAffordable(int gold, int crystal)
	{
		return ownData.isAffordable(gold, crystal);
	}
	
	public boolean isAffordable(int gold, int crystal, int mojo)
	{
		return ownData.isAffordable(gold, crystal, mojo);
	}
	
	/**
	 * Checks mojo only, passing zero gold and zero crystal.
	 */
	public boolean isAffordable(int mojo)
	{
		return ownData.isAffordable(0, 0, mojo);
	}
	
	/**
	 * Clamped at zero; for example, a maximum of 50 with a population of 53 gives 0 rather than
	 * -3.
	 */
	public int getPopulationLeft()
	{
		int ret = getPopulationMax() - getPopulation();
		if(ret < 0)
			ret = 0;
		return ret;
	}
	
	/**
	 * All five must hold: no protection, a verified friend, no conquest already led against them,
	 * no territory held over them, and no help-defence layout for them.
	 */
	public boolean canConquer(UserAccount targetUser)
	{
		String targetUserKey = targetUser.getKey();
		return !targetUser.isInProtection()
			   && isVerifiedFriend(targetUserKey)
			   && !isLeadConquering(targetUserKey) 
		       && !hasTerritory(targetUserKey) 
		       && !hasHelpDefenceLayout(targetUserKey);
	}
	
	public boolean canRescue(String targetUserKey)
	{
		return isFriend(targetUserKey);
	}
	
	/**
	 * Non-soldier targets need only a verified friend. For soldiers the main city level must reach
	 * the soldier's open level plus the offset; for example, open level 10 with offset 5 needs
	 * level 15.
	 */
	public boolean canSteal(String targetUserKey, GlobalType targetType)
	{
		if(!isVerifiedFriend(targetUserKey))
			return false;
		
		if(targetType.isSoldier())
		{
			int soldierOpenLevel = ItemConfigs.instance.getSoldierAvailableLevel(targetType);
			return getMainCityLevel() >= ParamsConfig.steal_level_offset + soldierOpenLevel;
		}
		else
			return true;
	}
	
	public void changeCity(int cityIndex)
	{
		changeCity(cityIndex, null);
	}
	
	public void changeCity(int cityIndex, final Scene scene)
	{
		// Own data performs the switch. A null scene leaves the choice of destination scene to it.
		ownData.changeCity(cityIndex, scene);
	}
	
	public int getOnlineActivitiesCount()
	{
		return onlineActivities != null ? onlineActivities.length : 0;
	}
	
	/**
	 * Counts only activities visible in side cities; null activities give 0.
	 */
	public int getSideCityActivitiesCount()
	{
		int ret = 0;
		if(onlineActivities != null)
			for(int i=0;i<onlineActivities.length;i++)
				if(onlineActivities[i].isSideCityVisible())
					ret ++;
		return ret;
	}

    /**
     * City index 0 gets the stored array itself. Any other index gets a new array of the
     * side-city-visible activities, or null when none qualify.
     */
    public OnlineActivity[] getOnlineActivities(int cityIndex)
	{
		if(onlineActivities == null)
			return null;
		if(cityIndex == 0)
			return onlineActivities;
		
		OnlineActivity[] ret = null;
		LinkedList<OnlineActivity> temp = new LinkedList<OnlineActivity>();
		for(OnlineActivity act : onlineActivities)
			if(act.isSideCityVisible())
				temp.add(act);
		if(temp.size() > 0)
		{
			ret = new OnlineActivity[temp.size()];
			temp.toArray(ret);
		}
		return ret;
	}
    
    public boolean hasPromotionPackages()
    {
    	return promoPackages != null && promoPackages.length > 0;
    }
    
    public PromotionPackage[] getPromotionPackages()
    {
    	return promoPackages;
    }
	
	public LinkedList<AllianceInfo> getApplyAlliances()
	{
		// The applied list is exposed only while the player's position is Applicant.
		return applyAlliList != null && ownData.getUserAccount().getAlliancePosition() == AllianceMemberType.Applicant
                ? applyAlliList
				: null;
	}
	
	public int getAppliedAllianceCount()
	{
		return applyAlliList != null ? applyAlliList.size() : 0;
	}
	
	public boolean isAppliedAlliance(long allianceKey)
	{
		if(applyAlliList != null)
			for(int i=0;i<applyAlliList.size();i++)
				if(applyAlliList.get(i).key == allianceKey)
					return true;
		return false;
	}
	
	/**
	 * Parsed alliance info is returned only to a Leader, ViceLeader or Member. Any other position
	 * gets null even if info was parsed.
	 */
	public AllianceInfo getAlliance() {
        if(allianceInfo != null)
        {
            AllianceMemberType position = ownData.getUserAccount().getAlliancePosition();
            if(position == AllianceMemberType.Leader
                || position == AllianceMemberType.ViceLeader
                || position == AllianceMemberType.Member)
                return allianceInfo;
        }
		return null;
	}
	
	public boolean isAllianceMember(String userKey)
	{
		// Unlike getAlliance, this does not check the player's own position.
		return allianceInfo != null ? allianceInfo.contrains(userKey) : false;
	}
	
	public boolean isLeaderOrViceLeader()
	{
		AllianceMemberType position = ownData.getUserAccount().getAlliancePosition();
		return position == AllianceMemberType.Leader || position == AllianceMemberType.ViceLeader ;
	}
	
	public String getAllianceLeaderName()
	{
		AllianceInfo info = getAlliance(); 
		return info != null ? info.leaderName : null;
	}
	
	public String getAllianceName()
	{
		AllianceInfo info = getAlliance(); 
		return info != null ? info.name : null;
	}
	
	public int getAllianceInstanceCountLeft()
	{
		AllianceInfo info = getAlliance(); 
		return info != null ? info.instanceCountLeft : 0 ;
	}
	
	public int getAllianceInstanceCurrentGroupId()
	{
		AllianceInfo info = getAlliance(); 
		return info != null ? info.currentInstanceGroupId : 0;
	}
	
	/**
	 * Removes the first entry with the key. The list is set back to null once empty, so
	 * getAppliedAllianceCount and getApplyAlliances see no list.
	 */
	public void removeApplyedAlliance(long allianceKey)
	{
		if(applyAlliList != null)
		{
			for(int i=0;i<applyAlliList.size();i++)
				if(applyAlliList.get(i).key == allianceKey)
				{
					applyAlliList.remove(i);
					break;
				}
			
			if(applyAlliList.size() == 0)
				applyAlliList = null;
		}
	}
	
	/**
	 * Codes other than 0, 1 and 2 fall back to None.
	 */
	public ActivityType getActivityType()
	{
		ActivityType val = ActivityType.None;
		switch(activityType)
		{
		case 0: val = ActivityType.None;break;
		case 1: val = ActivityType.Champion;break;
		case 2: val = ActivityType.Outstanding;break;
		}
		return val;
	}
	
	/**
	 * Drops per-session fields and clears payment points and the memory cache. logout calls it
	 * before own data is replaced.
	 */
	private void clearSessionData()
	{
		onlineActivities = null;
		promoPackages = null;
		allianceInfo = null;
		applyAlliList = null;
		multiPVPState = null;
		
		PaymentPointsManager.instance.clear();
		MemCacheManager.instance.clear();
	}
	
	/**
	 * Both fields get the same value. Encoding is prepared only for a non-null token.
	 */
	public void setToken(String token)
	{
		this.token = token;
		previousToken = token;
		
		if(token != null)
			GameManager.instance.prepareEncode(token);
	}
	
	/**
	 * Replaces the whole array with one of the same length. A non-object entry reaches
	 * OnlineActivity.fromJSON as null.
	 */
	private void parseOnlineActivities(JSONArray ja)
	{
		if(ja != null)
		{
			onlineActivities = new OnlineActivity[ja.length()];
			for(int i = 0; i < onlineActivities.length; i++)
			{
				onlineActivities[i] = OnlineActivity.fromJSON(null, ja.optJSONObject(i));
			}
		}
	}
	
	/**
	 * Updates the first activity whose id matches in place. A missing "id" reads as 0, and an
	 * unknown id changes nothing.
	 */
	private void updateOnlineActivity(JSONObject act)
	{
		if(act != null && onlineActivities != null)
		{
			int id = act.optInt("id");
			for(int i=0;i<onlineActivities.length;i++)
				if(onlineActivities[i].getActivityID() == id)
				{
					onlineActivities[i].fromJSON(act);
					break;
				}
		}
	}
	
	/**
	 * The bought array is flat pairs of package id and count, so [7, 2] sets package 7's bought
	 * count to 2. On a JSONException all counts are dropped, and packages without a pair keep
	 * their default count.
	 */
	private void parsePromotionPackages(JSONArray ja, JSONArray bought)
	{
		if(ja != null)
		{
			SparseIntArray buyCountArr = null;
			if(bought != null && bought.length() > 0)
			{
				buyCountArr = new SparseIntArray();
				try{
					for(int i=0;i<bought.length();i+=2)
						buyCountArr.put(bought.getInt(i), bought.getInt(i+1));
				}catch(JSONException e)
				{
					buyCountArr = null;
				}
			}
			
			promoPackages = new PromotionPackage[ja.length()];
			for(int i = 0; i < promoPackages.length; i++)
			{
				PromotionPackage pro = PromotionPackage.fromJSON(ja.optJSONObject(i));
				if(buyCountArr != null && buyCountArr.indexOfKey(pro.getId()) >= 0)
				{
					pro.setBoughtCount(buyCountArr.get(pro.getId()));
				}
				promoPackages[i] = pro;
			}
		}
	}
	
	/**
	 * Reuses the existing object across responses. The applied list is discarded unless the player
	 * is still an Applicant.
	 */
	private void parseAllianceInfo(JSONObject jsonObject)
	{
		if(allianceInfo == null)
			allianceInfo = new AllianceInfo();
		allianceInfo.fromJSON(jsonObject);
		AllianceMemberType type = ownData.getUserAccount().getAlliancePosition();
		if(type != AllianceMemberType.Applicant)
			applyAlliList = null;
	}
	
	/**
	 * Clears or creates the list, so a response with an empty array leaves an empty list rather
	 * than null. Entries that fail to parse are skipped silently.
	 */
	private void parseApplyAllianceList(JSONArray jsonArray)
	{
		if(applyAlliList == null)
			applyAlliList = new LinkedList<AllianceInfo>();
		else
			applyAlliList.clear();
		
		if(jsonArray != null)
		{
			for(int i=0;i<jsonArray.length();i++)
				try {
					AllianceInfo allianceInfo = new AllianceInfo();
					allianceInfo.fromJSON(jsonArray.getJSONObject(i));
					applyAlliList.add(allianceInfo);
				} catch (Exception e) {}
		}
	}
	
	/**
	 * Reuses the existing state object, so repeated responses update it in place.
	 */
	private void parseMPVPState(JSONObject optJSONObject)
	{
		if(multiPVPState == null)
			multiPVPState = new MultiPVPState();
		multiPVPState.initialize(optJSONObject);
	}

	public MultiPVPState getMPVPState() {
		return multiPVPState;
	}
	
	/**
	 * Returns the first activity whose type id equals the item type's id, or null.
	 */
	public OnlineActivity getOnlineActivityByType(GlobalType itemType) {
		if(onlineActivities != null)
		{
			for (int i = 0; i < onlineActivities.length; i++){
				if (onlineActivities[i].getTypeId() == itemType.getId())
					return onlineActivities[i];
			}
		}
		return null;
	}
	
	public void clearActivityExtData(GlobalType itemType){
		OnlineActivity act = getOnlineActivityByType(itemType);
		if(act != null)
			act.clearExtData();
	}
	
	public int getFriendsMaxLimit()
	{
		return ownData != null ? ownData.getFriendsMaxLimit() : ParamsConfig.max_friend;
	}
	
	public void setFriendsMaxLimit(int count)
	{
		if(ownData != null)
			ownData.setFriendsMaxLimit(count);
	}
	
	public int getFormationSaveCount()
	{
		return ownData != null ? ownData.getFormationSaveCount() : ParamsConfig.init_layout_count;
	}
	
	public void setFormationSaveCount(int count)
	{
		if(ownData != null)
			ownData.setFormationSaveCount(count);
	}
	
	/**
	 * The array holds pairs of type id and required count, each checked through getTypeCount. For
	 * example, a pair asking for 100 gold fails while the player has 80. A null or empty array
	 * always passes.
	 */
	public boolean hasEnoughResource(int[] resource){
		if(resource == null || resource.length < 1){
			return true;
		}
		
		for(int i = 0; i < resource.length; i += 2){
			int count = getTypeCount(resource[i]);
			if(count < resource[i + 1]){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns 0 when logged out. Otherwise it gives the longest remaining time among producing
	 * soldier buildings, in the main city only.
	 */
	public int getMaxProducingTime()
	{
		if (isLoggedIn())
		{
			int maxTimeLeft = 0;
			CityData mainCity = getMainCity();
			if (mainCity != null)
			{
				for (BuildingData bd : mainCity.getBuildings())
				{
					if (bd.getType().isSoldierBuilding() && bd.getStatus() == BuildingItem.Status.Producing)
					{
						int timeLeft = bd.getTimeLeft();
						if (timeLeft > maxTimeLeft)
							maxTimeLeft = timeLeft;
					}
				}
			}
			return maxTimeLeft;
		}
		return 0;
	}
	
	/**
	 * -1 marks types not handled by the switch, which then read the property count from finance
	 * data. Mojo includes coupons, and time is unlimited, so any time requirement passes. An
	 * unknown id also falls back to the property count.
	 */
	public int getTypeCount(int id)
	{
		int ret = -1;
		GlobalType type = GlobalType.get(id);
		if(type != null)
			switch(type)
			{
				case gold:
					ret = getGold();
					break;
				case crystal:
					ret = getCrystal();
					break;
				case mojo:
					ret = getMojo()+getCoupon();
					break;
				case stone:
					ret = getStone();
					break;
				case time:
					ret = Integer.MAX_VALUE;
					break;
				case coupon:
					ret = getCoupon();
					break;
				case PropAlliCoin:
					ret = getAllianceCoin();
					break;
			}
		if(ret == -1)
			ret = getFianceData().getPropCountByItemType(id);
		return ret;
	}

	public static enum ActivityType{
		None,
		Champion,
		Outstanding
	}
	
	public boolean isChannelGiftEnabled()
	{
		return channelGiftEnable;
	}

	/**
	 * Clears both the alliance info and the applied list; initiate calls this when the position is
	 * Invalid.
	 */
	public void clearAlliInfo() {
		allianceInfo = null;
		applyAlliList = null;
	}
}
