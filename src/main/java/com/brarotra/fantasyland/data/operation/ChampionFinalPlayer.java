/*
 * Describes a finalist in a champion event. It reads user data from a nested "user_account"
 * object, the army from a battle layout under "lay", medal levels as a flat int array, and a
 * playback id. getHero builds a Hero from an army slot, and getHeroMedalLV finds a medal level by
 * hero type. Any exception in initialize silently stops parsing and leaves the later fields unset.
 */
package com.brarotra.fantasyland.data.operation;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONObject;

public class ChampionFinalPlayer extends ChampionPlayer
{
	private ArmyInfo army;
	private Integer[] medalLV;
	private String playbackId;

	@Override
	public void initialize(JSONObject obj)
	{
		try
		{
			// getJSONObject throws when "user_account" is missing, so nothing is set then.
			JSONObject user = obj.getJSONObject("user_account");
			super.initialize(user);

			BattleLayout layout = new BattleLayout();
			layout.initiateFromJSON(obj.optJSONObject("lay"));
			army = layout.getArmyInfo();
			// The array holds pairs of hero type and level.
			medalLV = ServerUtility.loadIntArray(obj, "medal");
			playbackId = obj.optString("play_b", null);
		}
		catch (Exception e)
		{
		}
	}

	public String getPlaybackId()
	{
		return playbackId;
	}

	public Hero getHero(int index)
	{
		Hero hero = null;
		if (army != null)
		{
			HeroInfo heroInfo = army.getHero(index);
			if (heroInfo != null)
				hero = WarriorSkeletonHelper.createHero(heroInfo, army.getTechSegment(heroInfo.getTechIndex()));
		}
		return hero;
	}

	public int getHeroMedalLV(int heroType)
	{
		int level = 0;
		if (medalLV == null)
			return level;

		// With [3, 5, 7, 2] and heroType 7, the match is at i = 1 and the result is 2. An absent
		// type gives 0, and a trailing odd element is never read.
		for (int i = 0;i < medalLV.length / 2;i++)
		{
			if (medalLV[i * 2] == heroType)
			{
				level = medalLV[i * 2 + 1];
				break;
			}
		}
		return level;
	}
}
