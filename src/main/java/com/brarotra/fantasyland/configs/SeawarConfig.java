/*
 * Holds the sea-war settings from the server in one shared instance: loadConfig parses a JSON
 * object into a dock build level and cost, per-level magic and boss HP cost arrays, three point
 * values, a list of ship configs and an ordered list of honor levels, and fills a fixed table of
 * building view ranges. ShipConfig and HonorLevel each parse one array entry and return null on a
 * bad entry, so the loader can skip it. The getters read the loaded state, and the cost lookups
 * return -1 until it exists.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeawarConfig {
	
	public static class HonorLevel{
		public int Level=0;
		public int HonorPoint=0;	
		public TechInfo techInfo=null;
		
		/**
		 * Reads the level and the honor it needs. A "tec" array is used only when it has exactly
		 * four numbers: hero HP, hero attack, HP, and a fourth value. Any missing field or parse
		 * error yields null, which loadConfig skips.
		 */
		public static HonorLevel fromJSON(JSONObject obj){
			HonorLevel ret=new HonorLevel();
			try {
				ret.Level=obj.getInt("lv");
				ret.HonorPoint=obj.getInt("v");
				JSONArray techArr=obj.optJSONArray("tec");
				if(techArr!=null&&techArr.length()==4){
					ret.techInfo=new TechInfo(ArmyInfo.BuffType_2);
					ret.techInfo.set(GlobalType.tech_herohp,(float)techArr.getDouble(0));
					ret.techInfo.set(GlobalType.tech_heroattack,(float)techArr.getDouble(1));
					ret.techInfo.set(GlobalType.tech_hp,(float)techArr.getDouble(2));
					// One value feeds all three attack kinds alike.
					float val=(float)techArr.getDouble(3);
					ret.techInfo.set(GlobalType.tech_normalattack, val);
					ret.techInfo.set(GlobalType.tech_stingattack, val);
					ret.techInfo.set(GlobalType.tech_magicattack, val);					
				}
			} catch (Exception e) {
				ret=null;
			}
			
			return ret;
		}
	}
	
	/**
	 * Per-ship-type stats, found by shipType through getShipConfig.
	 */
	public static class ShipConfig {

		public int shipType;		
		public int maxPop;
		public int maxResource;
		public int maxPoint;
		
		public int hp;
		public int viewRange;		
		public float moveSpeed;
		public int recoSpeed;
		
		public int[] price;
		
		/**
		 * Returns null for a type other than the three known ships, while the icon and model
		 * lookups return 0 for such a type.
		 */
		public String getShipName() {
			int resId = 0;
			if (shipType == GlobalType.ship1.getId())
				resId = R.string.ship_50001;
			else if (shipType == GlobalType.ship2.getId())
				resId = R.string.ship_50002;
			else if (shipType == GlobalType.ship3.getId())
				resId = R.string.ship_50003;
			return resId != 0 ? UIUtility.getString(resId) : null;
		}		
		
		public int getIconId() {
			int resId =0;
			if(shipType==GlobalType.ship1.getId()){
				resId=R.drawable.ship_50001;
			}else if(shipType==GlobalType.ship2.getId()){
				resId=R.drawable.ship_50002;
			}else if(shipType==GlobalType.ship3.getId()){
				resId=R.drawable.ship_50003;
			}	
			return resId;
		}
		
		public int getModelId() {
			int resId = 0;
			if (shipType == GlobalType.ship1.getId())
				resId = R.raw.warship1;
			else if (shipType == GlobalType.ship2.getId())
				resId = R.raw.warship2;
			else if (shipType == GlobalType.ship3.getId())
				resId = R.raw.warship3;
			return resId;
		}		
		
		/**
		 * Returns null for null input or when any required key (t, act, pop, res, hp, ve) is
		 * missing or unreadable. "sp" and "ro" default to 1 when absent.
		 */
		public static ShipConfig initializeFromJSON(JSONObject jo) {
			ShipConfig sc = null;
			if (jo != null) {
				sc = new ShipConfig();
				try {
					sc.shipType = jo.getInt("t");

					sc.price = ServerUtility.loadInts(jo.optJSONArray("cost"));
					sc.maxPoint = jo.getInt("act");
					sc.maxPop = jo.getInt("pop");
					sc.maxResource = jo.getInt("res");
					
					sc.hp = jo.getInt("hp");
					sc.viewRange = jo.getInt("ve");		
					sc.moveSpeed=(float)jo.optDouble("sp", 1);
					sc.recoSpeed= jo.optInt("ro", 1);
				} catch (Exception e) {
					sc = null;
				}
			}
			return sc;
		}
	}
	
	public static final SeawarConfig instance=new SeawarConfig();
	public static final int MagicLVOffset=17;
	
	/**
	 * Kept in "hon" array order; getHonorLevelByHonor relies on the thresholds rising along this
	 * list.
	 */
	private LinkedList<HonorLevel> honorLVs=new LinkedList<HonorLevel>();
	/**
	 * Stays null until a non-empty "ship" array arrives.
	 */
	private LinkedList<ShipConfig> ships;
	private int[] dockBuildCost,magicLVCost,bossLVCost;
	private int dockBuildLevel;
	private int advPoint,layPoint,rebornPoint;
	
	private Map<String,Float> buildingViewMap;
	
	private SeawarConfig() {
		buildingViewMap = new HashMap<String, Float>();
	}
	
	/**
	 * A missing or empty "ship" array keeps the ships from the previous load, while the honor list
	 * is always rebuilt. A JSONException from a non-object entry ends loading at that point,
	 * keeping what was read so far and leaving the view-range table below unfilled.
	 */
	public void loadConfig(JSONObject jo){
		try{
			if(jo!=null){
				dockBuildLevel=jo.optInt("lv");
				dockBuildCost=ServerUtility.loadInts(jo.optJSONArray("cost"));
				magicLVCost=ServerUtility.loadInts(jo.optJSONArray("mlv"));
				bossLVCost=ServerUtility.loadInts(jo.optJSONArray("hplv"));
				
				advPoint=jo.optInt("apt");
				layPoint=jo.optInt("lpt");
				rebornPoint=jo.optInt("rpt");
				
				JSONArray shipArray=jo.optJSONArray("ship");
				if(shipArray!=null&&shipArray.length()>0){
					if (ships == null)
						ships = new LinkedList<ShipConfig>();
					else
						ships.clear();
					
					for(int i = 0 ; i <shipArray.length() ; i ++){
						ShipConfig sc=ShipConfig.initializeFromJSON(shipArray.getJSONObject(i));
						if(sc!=null)
							ships.add(sc);
					}
				}
				
				honorLVs.clear();
				JSONArray hoArray=jo.optJSONArray("hon");
				if(hoArray!=null&&hoArray.length()>0)
					for(int i=0;i<hoArray.length();i++){
						HonorLevel ret=HonorLevel.fromJSON(hoArray.getJSONObject(i));
						if(ret!=null)
							honorLVs.add(ret);
					}
				
				// Fixed ranges keyed by building type names; getBuildingViewRange reads them by
				// the enum's string form.
				buildingViewMap.put("SC", 10.0f);
				buildingViewMap.put("TC", 10.0f);
				buildingViewMap.put("Res0", 6.0f);
				buildingViewMap.put("Res1", 6.0f);
				buildingViewMap.put("Res2", 6.0f);
				buildingViewMap.put("L", 10.0f);
				buildingViewMap.put("N", 6.0f);
				buildingViewMap.put("M", 6.0f);
				buildingViewMap.put("R", 8.0f);
				buildingViewMap.put("S", 6.0f);
				buildingViewMap.put("B", 4.0f);
				buildingViewMap.put("B2", 4.0f);
			}
				
		}catch(JSONException e){
		}
	}
	
	public ShipConfig getShipConfig(int type) {
		ShipConfig ret = null;

		if (ships != null) {
			for (ShipConfig sc : ships) {
				if (sc.shipType == type) {
					ret = sc;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * The type's string form must be one of the keys loadConfig put in, since the looked-up Float
	 * is unboxed to float.
	 */
	public float getBuildingViewRange(NodeConfig.Type type) {
		return buildingViewMap.get(type.toString());
	}
		
	public int getDockBuildLevel(){
		return dockBuildLevel;
	}
	
	public int[] getDockBuildCost(){
		return dockBuildCost;
	}
	
	public int getAdvPoint(){
		return advPoint;
	}
	
	public int getRebornPoint(){
		return rebornPoint;
	}
	
	public int getLayoutPoint(){
		return layPoint;
	}
	
	/**
	 * The level count is the cost array length, so levels 0 to length-1 are valid in the cost
	 * getters below.
	 */
	public int getMaxMagicLV(){
		return magicLVCost==null?0:magicLVCost.length;
	}
	
	public int getMaxBossLV(){
		return bossLVCost==null?0:bossLVCost.length;
	}
	
	/**
	 * Returns -1 when costs are not loaded or the level is outside 0..length-1. For example, with
	 * costs [10,20,30], level 2 gives 30 and level 3 gives -1.
	 */
	public int getMagicCostByLevel(int level){
		return magicLVCost!=null&&level>-1&&level<magicLVCost.length?magicLVCost[level]:-1;
	}
	
	public int getBossHPCostByLevel(int level){
		return bossLVCost!=null&&level>-1&&level<bossLVCost.length?bossLVCost[level]:-1;
	}
	
	/**
	 * Counts the leading honor levels whose threshold the honor reaches, stopping at the first
	 * threshold above it. With thresholds 0, 100 and 300, honor 150 gives 2 and honor 50 gives 1.
	 * The result is meant for getHonorLevel.
	 */
	public int getHonorLevelByHonor(int honor){
		int level=0;
		
		if(honorLVs!=null)
			for(HonorLevel hl:honorLVs)
				if(honor<hl.HonorPoint)
					break;
				else
					level++;
		
		return level;
	}
	
	/**
	 * Levels are 1-based here, so level 2 returns the second list entry. Level 0 (no threshold
	 * reached) or a level past the end returns null.
	 */
	public HonorLevel getHonorLevel(int level){
		return level==0||level>honorLVs.size()?null:honorLVs.get(level-1);
	}
}
