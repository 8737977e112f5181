/*
 * Lists the hero and each base soldier type with counts, and shows the selected one in a
 * HouseToArmyItem detail panel. initiate runs initArmyData, which fills two parallel arrays with
 * the hero at index 0 and the soldier types after it, each soldier replaced by its reborn type
 * when reborn. It then runs initWarriorCountList, which turns those arrays into adapter items with
 * a click handler, and finally shows entry 0. A count of zero or more is an owned count. A count
 * of -1 or -2 marks a soldier whose unlock level lies above the current level, split by the next
 * level threshold.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.castle.WarriorCountItem.WarriorCountItemData;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.hero.HeroPlaceInfoData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;

import java.util.Map;

public class CastleWarriorList extends LinearLayout
{
	/**
	 * Width of the level bands that initArmyData uses to compute the next threshold.
	 */
	private static final int NextLevelMargin = 5;
	
	private HouseToArmyItem leftInfoItem;
	private ListView warrior_list;
	private WarriorCountItem4x1Adapter warriorCountadapter;

	/**
	 * soliderCounts[i] belongs to soliders[i]. Both arrays hold one slot per base soldier type
	 * plus one for the hero.
	 */
	private Warrior[] soliders;
	private Integer[] soliderCounts;
	
	public CastleWarriorList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public CastleWarriorList(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.castle_warrior_list, this);
		
		leftInfoItem = (HouseToArmyItem)findViewById(R.id.housetoarmy_board);
		initArmyData();
		initWarriorCountList();
		if (soliders.length > 0)
			showSoliderInfo(GlobalType.get(soliders[0].getType()));
	}
	
	private void initArmyData()
	{
		GlobalType[] originalWarriors = WarriorTextManager.instance.getOrigianlSoldierTypes();
		soliders = new Warrior[originalWarriors.length + 1];
		soliderCounts = new Integer[soliders.length];

		Map<GlobalType, Integer> soldiers = DataManager.instance.getArmyData().getAllSoldiers();
		GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
		soliders[0] = WarriorSkeletonHelper.createHero(DataManager.instance.getCurrentCityData());
		// The hero's count is 1 if its type is a key in the soldier map and 0 otherwise. The value
		// stored under that key is not used.
		soliderCounts[0] = soldiers.containsKey(heroType) ? 1 : 0;
		
		// The threshold is the next multiple of 5 strictly above the current level. For example,
		// level 12 gives 12/5 + 1 = 3, times 5 = 15, and level 15 gives 20.
		int nextLevel = DataManager.instance.getLevel() / NextLevelMargin + 1;
		nextLevel *= NextLevelMargin;
		int currentLevel = DataManager.instance.getLevel();
		
		int i;
		for (i = 0; i < originalWarriors.length; i++)
		{
			GlobalType newWarriorType;
			GlobalType originalWarrior = originalWarriors[i];
			// For a reborn soldier, the reborn type replaces the base type, so its warrior, count
			// and unlock level are all looked up under the reborn type.
			boolean isReborn = DataManager.instance.getArmyData().isSoldierReborn(originalWarrior);
			if (isReborn)
				newWarriorType = originalWarrior.getRebornSoldierType();
			else
				newWarriorType = originalWarrior;
			
			soliders[i + 1] = WarriorSkeletonHelper.createMyWarrior(newWarriorType);

			int soliderLevel = ItemConfigs.instance.getSoldierAvailableLevel(newWarriorType);
			// Worked case at level 12 with a threshold of 15: an unlock level of 10 gives the
			// owned count (0 if absent), 14 gives -1, and 18 gives -2.
			if (soliderLevel <= currentLevel)
				soliderCounts[i + 1] = soldiers.containsKey(newWarriorType) ? soldiers.get(newWarriorType) : 0;
			else if (soliderLevel <= nextLevel)
                soliderCounts[i + 1] = -1;
            else
            	soliderCounts[i + 1] = -2;
		}
	}
	
	private void initWarriorCountList()
	{
		warrior_list = (ListView)findViewById(R.id.warrior_list);
		warriorCountadapter = new WarriorCountItem4x1Adapter(getContext());
		warrior_list.setAdapter(warriorCountadapter);
		WarriorCountItemData[] wData = new WarriorCountItemData[soliders.length];
		ArmyData armyData = DataManager.instance.getArmyData();
		for (int i = 0; i < soliders.length; i++)
		{
			// A null warrior is skipped, which leaves a null at the same index in wData.
			if (soliders[i] == null)
				continue;

			GlobalType warriorType = GlobalType.get(soliders[i].getType());
			wData[i] = new WarriorCountItemData(warriorType, soliderCounts[i], armyData.getSoldierLevel(warriorType));
		}
		warriorCountadapter.setData(wData, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each clicked view is a WarriorCountItem. The detail panel changes only when the
				// item reports itself clickable, but the hero toast or toast cancel runs on every
				// click.
				WarriorCountItem item = (WarriorCountItem)v;
				final GlobalType soldierType = item.data.warriorType;
				if (item.isClickAble())
					showSoliderInfo(soldierType);
				
				if (soldierType.isHero())
					HeroPlaceInfoData.showHeroPlaceToast(soldierType);
				else
					MyUIUtility.cancelToast();
			}
		});
        warriorCountadapter.notifyDataSetChanged();
	}
	
	/**
	 * Finds the warrior by a linear match on type id. A null type or no match leaves the panel
	 * unchanged.
	 */
	private void showSoliderInfo(GlobalType type)
	{
        if (type == null)
            return;
        
        for (Warrior soldier : soliders)
        {
        	if (soldier.getType() == type.getId())
        	{
        		leftInfoItem.setData(soldier);
        		return;
        	}
        }
	}
}
