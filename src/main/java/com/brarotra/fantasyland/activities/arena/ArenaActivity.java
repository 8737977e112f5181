/*
 * Keeps the arena screen and the per-city arena cache in step with server responses. The activity
 * shows one of two tabs. The fight tab hosts an ArenaFightingView above the player's own
 * ArenaItem, and the multiplayer tab hosts a single-player, group-leader or group-member view
 * chosen from the MultiPVPState. The static methods send fight requests, parse the replies, and
 * write users and arenas into the ArenaCache sub-cache for the current city. After each write they
 * call modify() on the cache and, where needed, rebuild whichever screen is showing. Users and
 * arenas are read by matching keys, and one path reads them by the same index.
 */
package com.brarotra.fantasyland.activities.arena;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.cache.ArenaCache;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaActivity extends BasicLayoutActivity
{
	private ArenaItem arenaSelf;
	private RelativeLayout downLayout;
	private MyToggleTab fightTab;
	
	/**
	 * Result of a batch or auto fight, passed to the result dialog as the "fini" extra.
	 */
	public enum ArenaState
	{
		Finished,
		LackSoldier,
		Failed,
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initiateLayout(R.layout.arena_view, R.string.arena);
		
		arenaSelf = (ArenaItem) findViewById(R.id.arena_self);
		downLayout = (RelativeLayout) findViewById(R.id.down_layout);
		
		// The fight tab rebuilds or refreshes the fighting view and restores the rounded
		// background; the multiplayer tab clears that background and padding and hides the
		// player's own ArenaItem.
		fightTab = (MyToggleTab) findViewById(R.id.fight_button);
		fightTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				prepareExtra(fightTab.getIndex());
				downLayout.setBackgroundResource(R.drawable.bk_round);
				arenaSelf.setVisibility(View.VISIBLE);
				initiateFightingView();
			}
		});
		
		final MyToggleTab mplayerTab = (MyToggleTab) findViewById(R.id.pvp_button);
		mplayerTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				prepareExtra(mplayerTab.getIndex());
				downLayout.setBackgroundResource(0);
				downLayout.setPadding(0, 0, 0, 0);
				
				arenaSelf.setVisibility(View.GONE);
				switchPVPView(false);
			}
		});
		
		// Only city index 0 offers multiplayer; elsewhere the PvP tab is hidden and left out of
		// the toggle group, so tabs has one element.
		final int cityIndex = DataManager.instance.getCityIndex();
		MyToggleTab[] tabs;
		if (cityIndex == 0)
			tabs = new MyToggleTab[] {fightTab, mplayerTab};
		else
		{
			tabs = new MyToggleTab[] {fightTab};
			mplayerTab.setVisibility(View.INVISIBLE);
		}
		
		MyToggleTab.createGroup(tabs);
		// With no saved tab to restore, the multiplayer tab opens first when a PvP match is
		// waiting or fighting or a team fight is on; tabs[1] is read only when cityIndex is 0,
		// where it exists.
		if (!restoreTab(tabs))
		{
			final MultiPVPState state = DataManager.instance.getMPVPState();
			if (cityIndex== 0
					&& (state != null && (state.getState() == MultiPVPState.MultiState.Waiting || state.getState() == MultiPVPState.MultiState.Fighting || state.isTeamFight())))
				tabs[1].performClick();
			else
				tabs[0].performClick();
		}
	}
	
	public MyToggleTab getFightTab()
	{
		return fightTab;
	}

	private void switchPVPView(boolean forceSwitch)
	{
		final MyToggleTab mplayerButton = (MyToggleTab) findViewById(R.id.pvp_button);
		// Does nothing unless the multiplayer tab is the selected one, so a late switch message
		// cannot replace the fighting view.
		if (extra == null || extra.tab0 != mplayerButton.getIndex())
			return;
		
		downLayout.removeAllViews();
		final View view;
		final MultiPVPState state = DataManager.instance.getMPVPState();
		// With no PvP state, or an unforced switch outside a team fight, the single-player view is
		// shown; a forced switch always shows the leader view, and otherwise the leader flag picks
		// leader or member.
		if (state == null || (!forceSwitch && !state.isTeamFight()))
			view = new MultiPlayerFightView(this);
		else
		{
			if (forceSwitch)
				view = new GroupLeaderView(this);
			else if (state.isLeader())
				view = new GroupLeaderView(this);
			else
				view = new GroupMemberView(this);
		}
		downLayout.addView(view);
	}

	@Override
	protected void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		// message_switch_pvp rebuilds the multiplayer view, and arg1 == 1 forces the group leader
		// view.
		case MyProtocal.message_switch_pvp:
			switchPVPView(msg.arg1 == 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		downLayout.removeAllViews();
		super.onDestroy();
	}
	
	private void initiateFightingView()
	{
		// An existing ArenaFightingView is only refreshed; any other child is removed and a new
		// view is built and tied to the player's own ArenaItem after it joins the layout.
		View view = downLayout.getChildAt(0);
		if (view instanceof ArenaFightingView)
		{
			ArenaFightingView fightingView = (ArenaFightingView) view;
			fightingView.refreshView();
		}
		else
		{
			downLayout.removeAllViews();
			ArenaFightingView fightingview = new ArenaFightingView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			fightingview.setLayoutParams(lp);
			downLayout.addView(fightingview);
			fightingview.initiate(arenaSelf);
		}
	}
	
	/**
	 * Returns null unless the fighting view is showing; otherwise it returns whatever target view
	 * that view reports first.
	 */
	public View getFirstAvailableArenaItem()
	{
		View view = downLayout.getChildAt(0);
		View result = null;
		if (view instanceof ArenaFightingView)
		{
			ArenaFightingView fightingView = (ArenaFightingView) view;
			result = fightingView.getFirstAvailableTargetView();
		}
		return result;
	}
	
	public static Dialog createConfirmFightDialog(final HandlerActivity context)
	{
		return new CloseButtonDialog(context, R.layout.dialog_arena);
	}
	
	/**
	 * The target comes from the "targetUser" extra. If its arena or account is missing from the
	 * cache, the dismiss is posted to run later and no buttons are wired.
	 */
	public static void prepareConfirmFightDialog(final HandlerActivity context, final Dialog dialog)
	{
		final String targetUserKey = getStringExtra("targetUser");
		final ArenaData targetArena = getArena(targetUserKey);
		final UserAccount targetUser = getUser(targetUserKey);
		if (targetArena == null || targetUser == null)
		{
			postRunnable(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
			return;
		}
		
		dialog.findViewById(R.id.fight_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{				
				if (targetArena == null || targetUser == null)
					dialog.dismiss();
				else if (targetArena.hasWon())
					DialogUtils.notifyDailog(R.string.arena_stopfight_sameone);
				else
				{
					MyAsyncHttpRequest.arenaStartFight(targetUser.getKey(), new MyAsyncHttpRequest.Callback() {
						
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							// A successful reply carries the target's battle layout under "lay".
							// That layout seeds a fight scene that returns to ArenaActivity, and
							// the calling activity is then finished.
							BattleLayout targetLayout = new BattleLayout();
							JSONObject targetJo = response.optJSONObject("lay");
							targetLayout.initiateFromJSON(targetJo);
							
							FightingInfoData infoData = new FightingInfoData();
							infoData.prepareArena(targetLayout);
							
							WarFightScene fightingScene = new WarFightScene(infoData, ArenaActivity.class, null);
							EventManager.instance.postEvent(new ChangeSceneEvent(fightingScene));
							
							context.finish();
						}
						
						@Override
						public void onFailedResponse(JSONObject response)
						{
							dialog.dismiss();
							super.onFailedResponse(response);
						}
						
					}).progressStart();
				}
			}
		});
		dialog.findViewById(R.id.social_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FriendsActivity.showSocialDialog(targetUser.getKey(), targetUser.getName());
			}
		});
	}
	
	/**
	 * A reply's "arena" replaces the player's entry, which is always the last slot. "t_arena"
	 * replaces the entry with the same key, or is dropped when no key matches. A JSONException
	 * stops the update at that point and keeps whatever was already written.
	 */
	public static void refreshOnResponse(JSONObject response, String winTargetKey)
	{
		try
		{
			ArenaData[] arenas = getArenas();
			if (response.has("arena"))
			{
	        	ArenaData self = new ArenaData();
	        	self.initiateFromJSON(response.getJSONObject("arena"));
	        	arenas[arenas.length - 1] = self;
			}
			if (response.has("t_arena"))
			{
	        	ArenaData target = new ArenaData();
	        	target.initiateFromJSON(response.getJSONObject("t_arena"));
	        	int index = 0;
	        	for (ArenaData arena : arenas)
	        	{
	        		if (arena.getKey().equals(target.getKey()))
	        			break;
	        		++ index;
	        	}
	        	if (index < arenas.length)
	        		arenas[index] = target;
			}
			
			if (winTargetKey != null)
			{
				// Matches on the user index and marks arenas at that index, so the users and
				// arenas arrays must be parallel. For example, a win over users[2] marks
				// arenas[2]. The cache is marked modified only when a win key is given.
				UserAccount[] userAccounts = getUserAccounts();
				for (int i = 0; i < userAccounts.length; ++ i)
				{
					UserAccount user = userAccounts[i];
					if (user.getKey().equals(winTargetKey))
					{
						arenas[i].setHasWon();
						break;
					}
				}
				getCache().modify();
				refreshFigtingView();
			}
		}
		catch (JSONException e)
		{
		}
	}
	
	public static void arenaFighted(JSONObject response)
	{
		// Each key from the "targetUser" array marks the matching arena as won. The screen is
		// refreshed even when the array is absent.
		final String[] fightedKeys = ServerUtility.loadStringArray("targetUser", response);
		if (fightedKeys != null)
		{
	        final ArenaData[] arenas = getArenas();
	        for (final String key : fightedKeys)
	        {
		        for (ArenaData arena : arenas)
		        {
		        	if (key.equals(arena.getKey()))
		        	{
		        		arena.setHasWon();
		        		break;
		        	}
		        }
	        }
	        getCache().modify();
		}
        refreshFigtingView();
	}
	
	public static void refreshData(JSONObject response, final boolean refreshUI)
	{
		if (response != null)
        {
            UserAccount[] users = UserAccount.getUsers(response, "users");
            ArenaData[] arenas = ArenaData.getArenas(response, "arena");
            // Both lists must be non-empty, or the cache is left unchanged. The counts "count" and
            // "are_pc" fall back to 0 when absent.
            if (users != null && users.length > 0 && arenas != null && arenas.length > 0)
            {
                ArenaCache.SubCache subCache = getSubCache();
                subCache.userAccounts = users;
                subCache.arenas = arenas;
                subCache.setRefreshCountLeft(response.optInt("count"));
                subCache.setPaidRefreshCount(response.optInt("are_pc"));
                getCache().modify();
                
                if (refreshUI)
                	refreshFigtingView();
            }
        }
	}
	
	private static void refreshFigtingView()
	{
		// Rebuilds the fighting view when the arena screen is on top; otherwise it posts Cancel
		// only while the main activity is active.
		if (currentActivity() instanceof ArenaActivity)
			((ArenaActivity)(currentActivity())).initiateFightingView();
		else if (GameManager.instance.isMainActivityActive())
			EventManager.instance.postEvent(EventType.Cancel);
	}
	
	public static void batchFight(final String[] targetUserKeys)
	{		
		MyAsyncHttpRequest.arenaBatchFight(targetUserKeys, WarFormationManager.instance.getSavedArenaLayout(), new MyAsyncHttpRequest.Callback() {
			
			@Override
			public void onSuccessResponse(JSONObject response) 
			{
				try 
				{
					// The "fini" code goes through getArenaState, so an absent code (0) means
					// Finished. The "data" block reloads the cache without touching the UI,
					// because the result dialog is shown next.
					JSONArray ja = response.optJSONArray("re");
					final ArenaAutoResult[] results = ArenaAutoResult.getResults(ja);
					final ArenaState state = getArenaState(response.optInt("fini", 0));
					
					refreshData(response.optJSONObject("data"), false);
					
					final ArenaData[] arenas = getArenas();
					if (response.has("arena"))
			        {
			        	ArenaData self = new ArenaData();
			        	self.initiateFromJSON(response.getJSONObject("arena"));
			        	arenas[arenas.length - 1] = self;
			        }
					
			        getCache().modify();
			        
			        putExtra("re", results);
			        putExtra("fini", state);
			        showSafeDialog(347);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).progressStart();
	}
	
	public static void autoFight(final String[] targetUserKeys)
	{	
		MyAsyncHttpRequest.arenaAutoFight(targetUserKeys, WarFormationManager.instance.getSavedArenaLayout(), new MyAsyncHttpRequest.Callback() {
			
			@Override
			public void onSuccessResponse(JSONObject response) 
			{
				try 
				{
					JSONArray ja = response.optJSONArray("re");
					final ArenaAutoResult[] results = ArenaAutoResult.getResults(ja);
					// The number of results is compared with the number of targets. For example, 5
					// targets with 3 results give LackSoldier, and 5 with 5 give Finished.
					ArenaState state;
					if (targetUserKeys.length == results.length)
						state = ArenaState.Finished;
					else
						state = ArenaState.LackSoldier;
			        
					final ArenaData[] arenas = getArenas();
					if (response.has("arena"))
			        {
			        	ArenaData self = new ArenaData();
			        	self.initiateFromJSON(response.getJSONObject("arena"));
			        	arenas[arenas.length - 1] = self;
			        }
			        // Each result's arena replaces the cached entry with the same key; results
			        // whose key is not cached are skipped.
			        for (ArenaAutoResult result : results)
			        {
			        	int index = 0;
			        	for (ArenaData arena : arenas)
				        {
			        		if (arena.getKey().equals(result.targetKey))
				        		break;
				        	++ index;
				        }
			        	if (index < arenas.length)
			        		arenas[index] = result.arenaData;
			        }
			        getCache().modify();
			        
			        putExtra("re", results);
			        putExtra("fini", state);
			        showSafeDialog(347);
				} 
				catch (JSONException e) {}
			}
		}).progressStart();
	}
	
	// The player's own arena is kept as the last entry
	static ArenaData getSelfArena()
	{
		// Requires a non-empty arenas array; an empty one makes the index -1.
		ArenaData[] arenas = getArenas();
		return arenas[arenas.length - 1];
	}
	
	private static ArenaData getArena(String userKey)
	{
		ArenaData[] arenas = getArenas();
		if (arenas != null)
		{
	        for (ArenaData arena : arenas)
	        {
	        	if (arena.getKey().equals(userKey))
	        		return arena;
	        }
		}
        return null;
	}
	
	private static UserAccount getUser(String userKey)
	{
		UserAccount[] users = getUserAccounts();
		if (users != null)
		{
	        for (UserAccount user : users)
	        {
	        	if (user.getKey().equals(userKey))
	        		return user;
	        }
		}
        return null;
	}
	
	static UserAccount[] getUserAccounts()
	{
		return getSubCache().userAccounts;
	}
	
	static ArenaData[] getArenas()
	{
		return getSubCache().arenas;
	}
	
	static int getRefreshCountLeft()
	{
		return getSubCache().getRefreshCountLeft();
	}

	static int getPaidRefreshCount()
	{
		return getSubCache().getPaidRefreshCount();
	}
	
	/**
	 * Data carried in the result is used first; otherwise the user and arena are looked up in the
	 * cache by targetKey. Returns null if either is still missing.
	 */
	static ArenaItem.Data createArenaItemData(ArenaAutoResult result)
	{
		final UserAccount[] users = getUserAccounts();
		final ArenaData[] arenas = getArenas();
		
		UserAccount resultUser = null;
		if (result.targetUser == null)
		{
			resultUser = null;
			for (UserAccount item : users)
	        {
	            if (item.getKey().equals(result.targetKey))
	            {
	            	resultUser = item;
	                break;
	            }
	        }
		}
		else
			resultUser = result.targetUser;
		
		ArenaData resultArena = null;
		if (result.arenaData == null)
		{
			resultArena = null;
			for (ArenaData item : arenas)
	        {
	            if (item.getKey().equals(result.targetKey))
	            {
	                resultArena = item;
	                break;
	            }
	        }
		}
		else
			resultArena = result.arenaData;
		
		return resultUser == null || resultArena == null ? null : new ArenaItem.Data(resultUser, resultArena, null);
	}
	
	private static ArenaCache getCache()
    {
        // Falls back to a fresh ArenaCache when none is stored. Whether that instance is kept
        // anywhere depends on ArenaCache.
        ArenaCache cache = ArenaCache.get();
        if (cache == null)
            cache = new ArenaCache();
        return cache;
    }
	
	private static ArenaCache.SubCache getSubCache()
	{
		// Each city key has its own sub-cache, so arena data for one city never overwrites
		// another's.
		return getSubCache(DataManager.instance.getCityKey());
	}
	
	public static ArenaCache.SubCache getSubCache(final String cityKey)
    {
        return getCache().get(cityKey);
    }
	
	private static ArenaState getArenaState(int state) 
	{
		ArenaState ret;
		// Server code 1 maps to LackSoldier; 2 and every other value map to Finished.
		switch (state)
		{
		case 1:
			ret = ArenaState.LackSoldier;
			break;
		case 2:
			ret = ArenaState.Finished;
			break;
		default:
			ret = ArenaState.Finished;
			break;
		}
		return ret;
	}
}
