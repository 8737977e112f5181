/*
 * Finds where a hero currently is across the player's cities and turns that into text for a toast
 * or a notice dialog. For each city in index order, it checks the army data's castle defence,
 * territories, help-defence layout and attack journeys, and the first match fills the state and
 * messages. If city data is not fully loaded yet, the cities are fetched from the server first and
 * the lookup runs in the success callback. A hero found nowhere is reported as idle with a
 * not-in-use message.
 */
package com.brarotra.fantasyland.hero;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.controls.HeroItemToastLayout;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Territory;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;

import org.json.JSONObject;

public class HeroPlaceInfoData
{
	public enum HeroInfoType{
		defence,
		atSlave,
		ontheway,
		idle,
		other,
	}

	/**
	 * state defaults to idle, which is also the result when no city holds the hero. Help-defence
	 * and idle results leave sceneInfo null.
	 */
	public HeroInfoType state = HeroInfoType.idle;
	public String heroInfo;
	public String sceneInfo;
	public String targetUserKey;
	public BattleLayout layout;

	/**
	 * Shows the toast right away when all cities are loaded. Otherwise it shows it only after
	 * serverGetAllCities reports success.
	 */
	public static void showHeroPlaceToast(final GlobalType heroType){
		if(!DataManager.instance.hasAllCityData()) {
			DataManager.instance.serverGetAllCities(new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					HeroItemToastLayout.showHeroPlaceToast(getHeroPlaceData(heroType));
				}
			});
		}
		else {
			HeroItemToastLayout.showHeroPlaceToast(getHeroPlaceData(heroType));
		}
	}

	public static void showFindHeroDialog(final GlobalType heroType)
	{
		if(!DataManager.instance.hasAllCityData()) {
			DataManager.instance.serverGetAllCities(new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					showHeroInfoInternal(heroType);
				}
			});
		}
		else
			showHeroInfoInternal(heroType);
	}

	private static void showHeroInfoInternal(GlobalType heroType) {
		HeroPlaceInfoData data = getHeroPlaceData(heroType);
		DialogUtils.postNotifyDialog(data.heroInfo);
	}

	/**
	 * Checks cities in index order, and the first city that reports the hero wins.
	 */
	public static HeroPlaceInfoData getHeroPlaceData(GlobalType heroType)
	{
		HeroPlaceInfoData infoData;

		for(int i = 0; i < DataManager.instance.getCityCount(); i++) {
			infoData = getHeroPlaceDataInternal(DataManager.instance.getCityData(i).getArmyData(), heroType, i);
			if(infoData != null)
				return infoData;
		}

		infoData = new HeroPlaceInfoData();
		infoData.heroInfo = UIUtility.getString(R.string.hero_place_notuse);
		infoData.state = HeroInfoType.idle;

		return infoData;
	}

	/**
	 * Returns null when none of this city's layouts hold the hero. City index 0 is labelled the
	 * castle and any other index a side city. Castle and attack-journey layouts count only
	 * segments owned by the player's cities, while territory and help-defence layouts count any
	 * owner.
	 */
	private static HeroPlaceInfoData getHeroPlaceDataInternal(ArmyData armyData, GlobalType heroType, int cityIndex){
		BattleLayout helpLayout;
		int layoutIndex;
		HeroPlaceInfoData data = new HeroPlaceInfoData();
		String cityStr;
		if(cityIndex == 0)
			cityStr = UIUtility.getString(R.string.castle);
		else
			cityStr = UIUtility.getString(R.string.side_city);

		// A slaved city's own castle layout is skipped, and the search goes on to its territories.
		if(!armyData.isSlaved() && checkHeroInLayout(armyData.getCastleLayout(), heroType, true) != -1){
			data.heroInfo = UIUtility.getString(R.string.hero_place_castle, MyUIUtility.wrapDarkRedColor(cityStr));
			data.sceneInfo = UIUtility.getString(R.string.defence_scene);
			data.state = HeroInfoType.defence;
		}
		else {
			Territory[] terriDatas = armyData.getTerritories();
			if(terriDatas != null) {
				for(int i = 0; i < terriDatas.length; i++) {
					if(checkHeroInLayout(terriDatas[i].getCastleLayout(), heroType, false) != -1) {
						data.heroInfo = UIUtility.getString(R.string.hero_place_slave, MyUIUtility.wrapDarkRedColor(terriDatas[i].getName()));
						data.state  = HeroInfoType.atSlave;
						data.sceneInfo = UIUtility.getString(R.string.slave_scene, MyUIUtility.wrapDarkRedColor(terriDatas[i].getName()));
						return data;
					}
				}
			}

			if((helpLayout = armyData.getHelpDefenseLayout()) != null) {
				if((layoutIndex = checkHeroInLayout(helpLayout, heroType, false)) != -1) {
					BattleSegmentLayout segLayout = helpLayout.getSegment(layoutIndex);
					// Help given inside one of the player's own cities is reported as castle
					// defence of that city. Otherwise the segment owner's name is shown as a
					// friend.
					String info = dealWithHeroInOtherCity(segLayout.getOwnerKey());
					if(info != null)
						data.heroInfo = info;
					else
						data.heroInfo = UIUtility.getString(R.string.hero_place_friend, MyUIUtility.wrapDarkRedColor(helpLayout.getSegment(layoutIndex).getOwnerName()));
					data.state = HeroInfoType.defence;
					return data;
				}
			}

			ConquerJourney[] attackJorneys = armyData.getAttackJourneys();
			if(attackJorneys != null) {
				for(int i = 0; i < attackJorneys.length; i++) {
					if(checkHeroInLayout(attackJorneys[i].getBattleLayout(), heroType, true) != -1) {
						data.heroInfo = UIUtility.getString(R.string.hero_place_attack, MyUIUtility.wrapDarkRedColor(attackJorneys[i].getTargetUserName()));
						data.state = HeroInfoType.ontheway;
						data.sceneInfo = UIUtility.getString(R.string.ontheway_scene, MyUIUtility.wrapDarkRedColor(attackJorneys[i].getTargetUserName()));
						return data;
					}
				}
			}

			return null;
		}

		return data;
	}

	/**
	 * Returns null for a key that is not one of the player's cities. Index 0 is named the main
	 * city and any other index a side city.
	 */
	private static String dealWithHeroInOtherCity(String cityKey) {
		String ret = null;
		if(DataManager.instance.isOwnCityKey(cityKey)) {
			ret = UIUtility.getString(R.string.hero_place_castle, MyUIUtility.wrapLightBrownColor(UIUtility.getString((DataManager.instance.getCityIndex(cityKey) == 0) ? R.string.main_city : R.string.side_city)));
		}

		return ret;
	}

	/**
	 * Returns the index of the first segment holding a warrior whose type equals the hero's id.
	 * Returns -1 for a null layout, an empty layout or no match. When checkOwnerKey is set,
	 * segments not owned by the player's cities are skipped.
	 */
	private static int checkHeroInLayout(BattleLayout layout, GlobalType type, boolean checkOwnerKey){
		if(layout == null)
			return -1;
		int segmentCount = layout.getSegmentsCount();
		if(segmentCount == 0)
			return -1;

		for(int i = 0; i < segmentCount; i++) {
			BattleSegmentLayout segLayout = layout.getSegment(i);
			if(checkOwnerKey && !DataManager.instance.isOwnCityKey(segLayout.getOwnerKey()))
				continue;

			Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
			for(WarriorInfo warrior : warriors) {
				if(warrior.getType() == type.getId())
					return i;
			}
		}

		return -1;
	}
}
