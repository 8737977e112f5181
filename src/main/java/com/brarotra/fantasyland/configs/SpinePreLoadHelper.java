/*
 * Keeps a static list of pending Spine skeleton JSON strings and drains it into
 * SpineSkeletonManager, whose cache the rest of the game reads. loadSpinePre parses a fixed set of
 * avatar and effect skeletons up front. After that, addNeedWarrior, loadSkeletonForOwn and
 * loadSkeletonByWarriors only queue warrior skeletons by GlobalType through warriorSpineMap,
 * skipping any that are already cached or already queued. loadSkeletonDatas or
 * loadSkeletonDatasWithOutBar must then be called to parse the queue. The first of these shows a
 * full-screen progress view through runnables posted via HandlerActivity, while the parsing itself
 * runs on the calling thread.
 */
package com.brarotra.fantasyland.configs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.asset.WarriorSpineStringData;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinePreLoadHelper
{
	/**
	 * Holds the progress view while it is on screen; it is created and set back to null only
	 * inside runnables posted by loadSkeletonDatas.
	 */
	private static SpineLoadView spineView;
	
	/**
	 * Full-screen loading panel with a progress bar, whose maximum is the number of skeletons to
	 * parse, and one rotating game tip.
	 */
	public static class SpineLoadView extends LinearLayout
	{
		public ProgressBar progressBar;
				
		public SpineLoadView(Context context, int count)
		{
			super(context);
			initiate(context);
			// initiate must run first, because progressBar is assigned only after the layout is
			// inflated.
			progressBar.setMax(count);
		}
		
		private void initiate(Context context)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.loadspine_view, this);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			TextView tip = (TextView)findViewById(R.id.tip);
			// The stored tip index advances by one for each view and wraps to 0 once it falls
			// outside the tip array. With 5 tips and a stored 4, tip 4 is shown and 5 is stored,
			// so the next view finds 5 out of range and shows tip 0.
			int tipIndex = ConfigsManager.instance.getGameTipIndex();
			String[] tipList = UIUtility.getStringArray(R.array.gametips);
			if (tipIndex < 0 || tipIndex >= tipList.length)
			{
				tipIndex = 0;
			}
			tip.setText(tipList[tipIndex]);
			ConfigsManager.instance.setGameTipIndex(tipIndex + 1);
		}
	}
	
	/**
	 * Pending skeleton strings shared by every load method; because the list is static, entries
	 * stay until a drain clears them. Each entry is full JSON text, which SpineSkeletonManager
	 * parses and also uses as its cache key.
	 */
	private static List<String> spineResList = new ArrayList<String>();
	static
	{
		// At class load the list holds only these avatar and effect skeletons, which loadSpinePre
		// parses eagerly.
		spineResList.add(EffectSpineStringData.spine_avatar_hero_orc);
		spineResList.add(EffectSpineStringData.spine_avatar_hero_witch);
		spineResList.add(EffectSpineStringData.spine_avatar_hero_sparta);	
		
		spineResList.add(EffectSpineStringData.spine_effect_addhp);
		spineResList.add(EffectSpineStringData.spine_effect_banhp);
		spineResList.add(EffectSpineStringData.spine_effect_banhp_stay);
		spineResList.add(EffectSpineStringData.spine_effect_banmagic);
		spineResList.add(EffectSpineStringData.spine_effect_banmagic_stay);
		spineResList.add(EffectSpineStringData.spine_effect_bladewave);
		spineResList.add(EffectSpineStringData.spine_effect_block);
		spineResList.add(EffectSpineStringData.spine_effect_bolt);
		spineResList.add(EffectSpineStringData.spine_effect_callsmoke);
		spineResList.add(EffectSpineStringData.spine_effect_coin);
		spineResList.add(EffectSpineStringData.spine_effect_dropsmoke);
		spineResList.add(EffectSpineStringData.spine_effect_explode);
		spineResList.add(EffectSpineStringData.spine_effect_explode2);
		spineResList.add(EffectSpineStringData.spine_effect_explode3);
		spineResList.add(EffectSpineStringData.spine_effect_faint);
		spineResList.add(EffectSpineStringData.spine_effect_firerain);
		spineResList.add(EffectSpineStringData.spine_effect_forwardball);
		spineResList.add(EffectSpineStringData.spine_effect_furnace);
		spineResList.add(EffectSpineStringData.spine_effect_gift_notify);
		spineResList.add(EffectSpineStringData.spine_effect_herospell);
		spineResList.add(EffectSpineStringData.spine_effect_poision);
		spineResList.add(EffectSpineStringData.spine_effect_skill_hit);
		spineResList.add(EffectSpineStringData.spine_effect_spellcircle);
		spineResList.add(EffectSpineStringData.spine_effect_stone);
		spineResList.add(EffectSpineStringData.spine_effect_warfog);
		spineResList.add(EffectSpineStringData.spine_effect_weak);
		spineResList.add(EffectSpineStringData.spine_effect_angelshield);
		spineResList.add(EffectSpineStringData.spine_effect_priestblood);
		spineResList.add(EffectSpineStringData.spine_effect_iceboom);
		spineResList.add(EffectSpineStringData.spine_effect_shamanflash);
	
		spineResList.add(EffectSpineStringData.spine_effect_trap);
		spineResList.add(EffectSpineStringData.spine_effect_trap_ice);
		spineResList.add(EffectSpineStringData.spine_effect_trap_poision);
		spineResList.add(EffectSpineStringData.spine_effect_trap_weak);
		spineResList.add(EffectSpineStringData.spine_effect_trap_fire);
		spineResList.add(EffectSpineStringData.spine_effect_pet_food);
		spineResList.add(EffectSpineStringData.spine_effect_pet_lvup);
	}
	
	/**
	 * Read both by addNeedWarrior, to decide what to queue, and by
	 * SpineSkeletonManager.getSkeletonData(GlobalType), to resolve a type to its JSON.
	 */
	public static Map<GlobalType, String> warriorSpineMap = new HashMap<GlobalType, String>();
	static
	{
		warriorSpineMap.put(GlobalType.footman, WarriorSpineStringData.spine_footman);
		warriorSpineMap.put(GlobalType.troll, WarriorSpineStringData.spine_troll);
		warriorSpineMap.put(GlobalType.archer, WarriorSpineStringData.spine_archer);
		warriorSpineMap.put(GlobalType.knight, WarriorSpineStringData.spine_knight);
		warriorSpineMap.put(GlobalType.wolf_rider, WarriorSpineStringData.spine_wolf_rider);
		warriorSpineMap.put(GlobalType.robot, WarriorSpineStringData.spine_robot);
		warriorSpineMap.put(GlobalType.priest, WarriorSpineStringData.spine_priest);
		warriorSpineMap.put(GlobalType.shaman, WarriorSpineStringData.spine_shaman);
		warriorSpineMap.put(GlobalType.prophet, WarriorSpineStringData.spine_prophet);
		warriorSpineMap.put(GlobalType.archangel, WarriorSpineStringData.spine_archangel);
		
		warriorSpineMap.put(GlobalType.zombshoter, WarriorSpineStringData.spine_zombshoter);
		warriorSpineMap.put(GlobalType.ninja, WarriorSpineStringData.spine_ninja);
		warriorSpineMap.put(GlobalType.glaivethrower, WarriorSpineStringData.spine_glaivethrower);
			
		warriorSpineMap.put(GlobalType.footman2, WarriorSpineStringData.spine_footman2);
		warriorSpineMap.put(GlobalType.troll2, WarriorSpineStringData.spine_troll2);
		warriorSpineMap.put(GlobalType.archer2, WarriorSpineStringData.spine_archer2);
		warriorSpineMap.put(GlobalType.knight2, WarriorSpineStringData.spine_knight2);
		warriorSpineMap.put(GlobalType.wolf_rider2, WarriorSpineStringData.spine_wolf_rider2);
		warriorSpineMap.put(GlobalType.robot2, WarriorSpineStringData.spine_robot2);
		warriorSpineMap.put(GlobalType.ninja2, WarriorSpineStringData.spine_ninja2);
		warriorSpineMap.put(GlobalType.glaivethrower2, WarriorSpineStringData.spine_glaivethrower2);
		warriorSpineMap.put(GlobalType.archangel2, WarriorSpineStringData.spine_archangel2);
		
		warriorSpineMap.put(GlobalType.priest2, WarriorSpineStringData.spine_priest2);
		warriorSpineMap.put(GlobalType.shaman2, WarriorSpineStringData.spine_shaman2);
		warriorSpineMap.put(GlobalType.prophet2, WarriorSpineStringData.spine_prophet2);
			
		warriorSpineMap.put(GlobalType.hero_orc, WarriorSpineStringData.spine_hero_orc);
		warriorSpineMap.put(GlobalType.hero_sparta, WarriorSpineStringData.spine_hero_sparta);
		warriorSpineMap.put(GlobalType.hero_witch, WarriorSpineStringData.spine_hero_witch);			
				
		warriorSpineMap.put(GlobalType.tub, WarriorSpineStringData.spine_tub);
		warriorSpineMap.put(GlobalType.rock, WarriorSpineStringData.spine_rock);	
				
		warriorSpineMap.put(GlobalType.thief, WarriorSpineStringData.spine_thief);
		warriorSpineMap.put(GlobalType.thiefrider, WarriorSpineStringData.spine_thiefrider);
		warriorSpineMap.put(GlobalType.wolf, WarriorSpineStringData.spine_wolf);
		warriorSpineMap.put(GlobalType.gun, WarriorSpineStringData.spine_gun);
		warriorSpineMap.put(GlobalType.fish, WarriorSpineStringData.spine_fish);
		warriorSpineMap.put(GlobalType.monkey, WarriorSpineStringData.spine_monkey);
		warriorSpineMap.put(GlobalType.dorck, WarriorSpineStringData.spine_dorck);
		warriorSpineMap.put(GlobalType.captain, WarriorSpineStringData.spine_captain);
		warriorSpineMap.put(GlobalType.dololo, WarriorSpineStringData.spine_dololo);
		warriorSpineMap.put(GlobalType.rockman, WarriorSpineStringData.spine_rockman);
		warriorSpineMap.put(GlobalType.darkrider, WarriorSpineStringData.spine_darkrider);
		warriorSpineMap.put(GlobalType.blackdorck, WarriorSpineStringData.spine_blackdorck);
			
		warriorSpineMap.put(GlobalType.rockman, WarriorSpineStringData.spine_rockman);
		warriorSpineMap.put(GlobalType.darkrider, WarriorSpineStringData.spine_darkrider);
		warriorSpineMap.put(GlobalType.blackdorck, WarriorSpineStringData.spine_blackdorck);
			
		warriorSpineMap.put(GlobalType.medusa, WarriorSpineStringData.spine_medusa);
		warriorSpineMap.put(GlobalType.muscleman, WarriorSpineStringData.spine_muscleman);
		warriorSpineMap.put(GlobalType.mummy, WarriorSpineStringData.spine_mummy);
		warriorSpineMap.put(GlobalType.deadarch, WarriorSpineStringData.spine_deadarch);
		warriorSpineMap.put(GlobalType.mummydog, WarriorSpineStringData.spine_mummydog);
		warriorSpineMap.put(GlobalType.blackdorck, WarriorSpineStringData.spine_blackdorck);
			
		// The civilian types reuse the flag skeletons, and the three pet types map to the numbered
		// pet skeletons.
		warriorSpineMap.put(GlobalType.civilian, WarriorSpineStringData.spine_flag);
		warriorSpineMap.put(GlobalType.civilian2, WarriorSpineStringData.spine_flagbig);
			
		warriorSpineMap.put(GlobalType.oiltank, WarriorSpineStringData.spine_oilTank);
		warriorSpineMap.put(GlobalType.pet_orc_1, WarriorSpineStringData.spine_pet3);
		warriorSpineMap.put(GlobalType.pet_sparta_1, WarriorSpineStringData.spine_pet2);
		warriorSpineMap.put(GlobalType.pet_witch_1, WarriorSpineStringData.spine_pet1);
	}
	
	/**
	 * Parses every preset string and then spine_pet1, which is loaded directly and never queued. A
	 * parse exception is printed and stops the remaining loads.
	 */
	public static void loadSpinePre()
	{
		try
		{
			for (String spineResString : spineResList)
			{
				SpineSkeletonManager.instance.loadSkeletonData(spineResString);
			}
			
			SpineSkeletonManager.instance.loadSkeletonData(WarriorSpineStringData.spine_pet1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The clear runs even after a failure, so the next batch starts with no preset entries; a
		// preset that failed is parsed later, on first request, by getSkeletonData(String).
		spineResList.clear();
	}
	
	/**
	 * Queues the skeleton of every soldier type in the main city's army; nothing is parsed until a
	 * drain method runs.
	 */
	public static void loadSkeletonForOwn()
	{
		ArmyData armyData = DataManager.instance.getMainCity().getArmyData();
		Collection<GlobalType> types = armyData.getAllSoldiers().keySet();
		for (GlobalType type : types)
		{
			addNeedWarrior(type);
		}
		
	
		if (DataManager.instance.hasAllCityData())
		{
			armyData = DataManager.instance.getMainCity().getArmyData();
			types = armyData.getAllSoldiers().keySet();
			for (GlobalType type : types)
			{
				addNeedWarrior(type);
			}
		}
	}
	
	/**
	 * Queues the skeletons for a group of warriors, converting each WarriorInfo type with
	 * GlobalType.get; a null collection queues nothing.
	 */
	public static void loadSkeletonByWarriors(Collection<WarriorInfo> warriors)
	{
		if (warriors == null)
		{
			return;
		}
		
		for (WarriorInfo info : warriors)
		{
			addNeedWarrior(GlobalType.get(info.getType()));
		}
	}
	
	/**
	 * Queues a type's skeleton only when it is neither cached in SpineSkeletonManager nor already
	 * pending, so a type repeated across calls is parsed once. armywall is never queued.
	 */
	public static void addNeedWarrior(GlobalType type)
	{
		if (type == GlobalType.armywall)
		{
			return;
		}
		
		String spineString = warriorSpineMap.get(type);
		if (!SpineSkeletonManager.instance.hasSkeletonData(spineString)
				&& !spineResList.contains(spineString))
		{
			spineResList.add(spineString);
		}
	}
	
	public static void loadSkeletonDatas()
	{
		// With two or fewer pending strings nothing is parsed and no view is shown here; the list
		// is still cleared, and those skeletons load on first request through
		// SpineSkeletonManager.getSkeletonData.
		if (spineResList.size() > 2)
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					spineView = new SpineLoadView(HandlerActivity.currentActivity(), spineResList.size());
					GameManager.instance.addFullScreenView(spineView);
				}
			});
			
			try
			{
				// After each parse the bar shows how many are done: with 40 pending, the first
				// post sets progress 1 and the last sets 40.
				for (int i = 0; i < spineResList.size(); i++)
				{
					SpineSkeletonManager.instance.loadSkeletonData(spineResList.get(i));
					
					// Copied into a final local because the anonymous runnable can capture only
					// final variables, and it runs after the loop has moved on.
					final int indexCount = i + 1;
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							spineView.progressBar.setProgress(indexCount);
						}
					});
				}
			}
			catch (Exception e)
			{
				// A parse exception ends the loop at the failing entry; the entries left unparsed
				// are dropped by the clear below.
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						GameManager.instance.removeView(spineView);
						spineView = null;
					}
				});
			}
			// This removal is posted after the try block as well, so the view is taken down both
			// when loading succeeds and when it fails.
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					GameManager.instance.removeView(spineView);
					spineView = null;
				}
			});
		}
		
		// The clear runs whether parsing succeeded or not, so the queue starts empty for the next
		// batch.
		spineResList.clear();
	}
	
	// sync load
	public static void loadSkeletonDatasWithOutBar() throws Exception
	{
		// Drains the queue on the calling thread, with no view. The first parse exception
		// propagates before the clear, so every entry stays in the list, including those already
		// parsed.
		for (String spineResString : spineResList)
		{
			SpineSkeletonManager.instance.loadSkeletonData(spineResString);
		}
		
		spineResList.clear();
	}
}
