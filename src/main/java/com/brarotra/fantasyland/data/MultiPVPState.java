/*
 * Client-side state of a multiplayer PVP mode: matchmaking phase, cooldown timing, stats, layout
 * flags, battle plan and team info, refreshed from server JSON by initialize. Times are kept as
 * absolute millisecond timestamps, so getters derive remaining or elapsed seconds from the current
 * clock. setState(coolDown) starts a local cooldown during which initialize leaves the state
 * alone, and getState moves coolDown back to idle once ParamsConfig.mpvp_match_cooldown seconds
 * have passed. Team info is created on demand by updateTeamInfo and dropped when the server sends
 * none.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;

import org.json.JSONObject;

public class MultiPVPState
{
	private MultiState state = MultiState.idle;
	/**
	 * Zero means no cooldown; the time elapsed since the epoch then exceeds any cooldown, so
	 * initialize always applies the server state.
	 */
	private long coolDownBeginTime = 0;
	private boolean[] layouts = new boolean[2];
	
	private int win;
	private int lose;
	private int rank = -1;
	private int lastRank = -1;
	private int score;
	private int lastScore;
	private int killed;
	private int bekilled; 
	private int autoHost;
	private long expiredtime;
	private int disableDays;
	private long waitingBegin;
	
	private AllianceBattlePlan currentPlan;
	
	private PVPTeamInfo teamInfo;
	
	public enum MultiState
	{
		idle,
		Waiting,
		Fighting,
		coolDown,
	}
	
	public void initialize(JSONObject jo)
	{
		if (jo == null)
			return;
		
		// Win, lose, kill counts and the state code fall back to 0 when absent, while score,
		// ranks, autoHost and disableDays keep their previous values.
		win = jo.optInt("g_p_w");
		lose = jo.optInt("g_p_l");
		score = jo.optInt("g_p_sc", score);
		lastScore = jo.optInt("g_p_l_sc", lastScore);
		rank = jo.optInt("g_p_rank", rank);
		lastRank = jo.optInt("rank_i", lastRank);
		killed = jo.optInt("g_p_k");
		bekilled = jo.optInt("g_p_bk");
		autoHost = jo.optInt("au_f", autoHost);
		// The server value is treated as remaining milliseconds and stored as an absolute end time
		// that getDuration counts down.
		expiredtime = jo.optLong("g_p_et") + System.currentTimeMillis();
		disableDays = jo.optInt("t_o", disableDays);
		
		// The plan is replaced only when present, but the Waiting and idle branches below clear it
		// again.
		if (jo.has("g_p_wid"))
		{
			currentPlan = new AllianceBattlePlan();
			currentPlan.fromJSON(jo.optJSONObject("g_p_wid"));
		}
		
		if (jo.has("g_p_team"))
		{
			JSONObject team = jo.optJSONObject("g_p_team");
			updateTeamInfo(team);
		}
		else
			teamInfo = null;
			
		int stateCode = jo.optInt("g_p_state");
		// Ignores the server state while a cooldown begun through setState is still running; with
		// a 30 s cooldown set 10 s ago, the state stays as it is.
		if ( (System.currentTimeMillis() - coolDownBeginTime) / 1000 > ParamsConfig.mpvp_match_cooldown)
		{
			switch(stateCode)
			{
			case 1:
				state = MultiState.Waiting;
				// The value, in seconds, is taken as time already spent waiting; state must be
				// assigned first, since setWaitingTimeout checks it. For example, 12 makes
				// getWaitingDuration report 12 immediately.
				setWaitingTimeout(jo.optInt("timeLeft", 0) * 1000);
				currentPlan = null;
				break;
			case 2:
				state = MultiState.Fighting;
				break;
			// Any code other than 1 or 2, including a missing one, means idle.
			default:
				state = MultiState.idle;
				currentPlan = null;
			}
		}
		
		JSONObject lay = jo.optJSONObject("g_p_lt");
		if (lay != null)
		{
			// Flags are keyed by the index strings "0" and "1"; missing keys read false, and the
			// flags stay unchanged when g_p_lt is absent.
			for (int i = 0 ; i < layouts.length ; i++)
				layouts[i] = lay.optBoolean("" + i, false);
		}
	}
	
	public AllianceBattlePlan getCurrentPlan()
	{
		return currentPlan;
	}
	
	public MultiState getState()
	{
		// The getter itself moves an expired cooldown to idle, so the stored state changes on
		// read.
		if (state == MultiState.coolDown 	&& (System.currentTimeMillis() - coolDownBeginTime) / 1000 > ParamsConfig.mpvp_match_cooldown)
			state = MultiState.idle;

		return state;
	}
	
	public int getCoolDownLeftSeconds()
	{
		// With a 60 s cooldown and 45 s elapsed this gives 15; it is clamped at 0, which also
		// covers coolDownBeginTime 0.
		int val = ParamsConfig.mpvp_match_cooldown - (int)((System.currentTimeMillis() - coolDownBeginTime) / 1000);
		if (val < 0)
			val = 0;
		return val;
	}
	
	/**
	 * Only coolDown records a start time; every other state clears it, which lets initialize apply
	 * the server state again.
	 */
	public void setState(MultiState newState)
	{
		state = newState;
		if (state == MultiState.coolDown)
			coolDownBeginTime = System.currentTimeMillis();
		else
			coolDownBeginTime = 0;
	}
	
	public int getWin()
	{
		return win;
	}
	
	public int getLose()
	{
		return lose;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public int getLastScore()
	{
		return lastScore;
	}
	
	public int getRank()
	{
		return rank;
	}
	
	public int getLastRank()
	{
		return lastRank;
	}
	
	public int getKilledCount()
	{
		return killed;
	}
	
	public int getBekilledCount()
	{
		return bekilled;
	}
	
	public int getAutoHostCount()
	{
		return autoHost;
	}
	
	public int getLeftDisabledDays()
	{
		return disableDays;
	}
	
	public long getDuration()
	{
		// Seconds until the expiry time set in initialize; it goes negative once that time has
		// passed.
		return (expiredtime - System.currentTimeMillis()) / 1000;
	}
	
	public boolean hasLayout(int index)
	{
		if (index >= 0 && index < layouts.length)
			return layouts[index];
		return false;
	}
	
	public void setLayout(int index)
	{
		if (index >= 0 && index < layouts.length)
			layouts[index] = true;
	}
	
	public boolean hasSetAllLayout()
	{
		boolean ret = true;
		for (int i = 0 ;i < layouts.length; i++)
		{
			if (!layouts[i])
			{
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	public int getWaitingDuration()
	{
		// Elapsed seconds since waitingBegin while Waiting, and 0 in any other state.
		return state == MultiState.Waiting ? (int)((System.currentTimeMillis() - waitingBegin) / 1000) : 0;
	}
	
	public boolean isTeamFight()
	{
		return teamInfo != null && teamInfo.id > 0;
	}
	
	public boolean isLeader()
	{
		return teamInfo != null && teamInfo.leader;
	}
	
	public long getTeamId()
	{
		return teamInfo != null ? teamInfo.id : 0;
	}
	
	
	public int getLeftInviteCount()
	{
		// Without team info the full ParamsConfig.mpvp_max_invite is reported.
		return teamInfo != null ? teamInfo.leftInviteCount : ParamsConfig.mpvp_max_invite;
	}
	
	public void updateTeamInfo(JSONObject jo)
	{
		// The existing object is reused; a null jo then leaves its previous values, and a freshly
		// created one keeps id 0, so isTeamFight stays false.
		if (teamInfo == null)
			teamInfo = new PVPTeamInfo();
		teamInfo.fromJSON(jo);
	}
	
	private void setWaitingTimeout(int timeout)
	{
		if (state == MultiState.Waiting)
			waitingBegin = System.currentTimeMillis() - timeout;
		else
			waitingBegin = 0;
	}
	
	private static class PVPTeamInfo
	{
		public long id = 0;
		public int leftInviteCount;
		public boolean leader = false; 
		
		public void fromJSON(JSONObject jo)
		{
			if (jo != null)
			{
				// The pos flag marks the leader, and a missing count resets invites to the
				// maximum.
				id = jo.optLong("id", 0);
				leader = jo.optBoolean("pos", false);
				leftInviteCount = jo.optInt("count", ParamsConfig.mpvp_max_invite);
			}
		}
	}
	
	public static class TeamMember
	{
		private static TeamMember placeHolder;

		public UserAccount player;
		public boolean leader;
		public int score;
		
		public TeamMember(boolean lead)
		{
			leader = lead;
		}
		
		public static TeamMember fromJSON(JSONObject jo)
		{
			// A null jo gives a non-leader member with no player and a score of 0.
			TeamMember member = new TeamMember(false);
			if (jo != null)
			{
				member.player = new UserAccount();
				member.player.fromJSON(jo.optJSONObject("user_account"));
				member.score = jo.optInt("score", 0);
				member.leader = jo.optBoolean("pos", false);
			}
			return member;
		}
		
		/**
		 * Created on first use; every later call returns the same instance, which has no player.
		 */
		public static TeamMember getPlaceHolder()
		{
			if (placeHolder == null)
				placeHolder = new TeamMember(false);
			return placeHolder;
		}
	}
}
