/*
 * Sums up a run of automatic arena fights in one dialog. onStart reads the end state and the list
 * of results from extras, adding up rewards and soldier losses over every result in
 * SparseIntArrays keyed by id. It shows the totals in a rewards panel and a soldiers panel. Each
 * fight is also listed as an ArenaItem; tapping one opens that fight's details, and the card shows
 * its win or loss. Cancelling the dialog posts a Cancel event.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.WarriorCountItem;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.war.conquer.WarriorGalleryItem;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class ArenaResultsDialog extends CloseButtonDialog
{   
    private ItemsAdapter adapterEnemy;
    private ListView list;
    private RewardItemLayout rewardsPanel;
    
    public ArenaResultsDialog(HandlerActivity context)
    {
        // The content takes 0.6 of the available width.
        super(context, R.layout.auto_arena_view);
        list = (ListView)findViewById(R.id.list);
        rewardsPanel = (RewardItemLayout)findViewById(R.id.rewards_panel);
        
        adapterEnemy = new ItemsAdapter(getContext());
        list.setAdapter(adapterEnemy);
        setContentWidthRate(0.6f);
        
        this.setOnCancelListener(new DialogInterface.OnCancelListener()
        {	
			@Override
			public void onCancel(DialogInterface dialog)
			{
				EventManager.instance.postEvent(EventType.Cancel);
			}
		});
    }

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Both extras are removed as they are read.
		ArenaActivity.ArenaState state = (ArenaActivity.ArenaState)getAndRemoveSerializableExtra("fini");
		ArenaAutoResult[] results = (ArenaAutoResult[])getAndRemoveSerializableExtra("re");
		
        View view = findViewById(R.id.auto_arena_stop);
        // The stop notice is shown only when the run ended for lack of soldiers.
        view.setVisibility(state == ArenaActivity.ArenaState.LackSoldier ? View.VISIBLE : View.GONE);
        
		// Double experience is reset first and then turned on if any one result has it.
		rewardsPanel.setDoubelExp(false);
		SparseIntArray allRewards = new SparseIntArray();
		SparseIntArray allSoldierDead = new SparseIntArray();
		for (ArenaAutoResult result: results)
		{
			// Fight and lottery rewards go into the same totals. Reward id 5 with count 10 in one
			// result and 3 in another gives 13.
			calAwards(allRewards, result.fightRewards);
			calAwards(allRewards, result.lotteryRewards);
			calSoldiers(allSoldierDead, result.dead);
			if (result.isDoubleExp)
			{
				rewardsPanel.setDoubelExp(true);
			}
		}

		ArmyData armyData = DataManager.instance.getArmyData();
		final WarriorGalleryItem soldiersPanel = (WarriorGalleryItem) findViewById(R.id.soldier_lost);
		// The lost-soldiers panel appears only if some result reported deaths.
		if (allSoldierDead.size() > 0)
        {
            WarriorCountItem.WarriorCountItemData []warriors = new WarriorCountItem.WarriorCountItemData[allSoldierDead.size()];
            for (int i = 0; i < warriors.length; i++)
            {
            	// Each entry pairs a soldier type and its total losses with that type's current
            	// level from the army data.
            	GlobalType type = GlobalType.get(allSoldierDead.keyAt(i));
                warriors[i] = new WarriorCountItem.WarriorCountItemData(type, allSoldierDead.valueAt(i), armyData.getSoldierLevel(type));
            }
            soldiersPanel.setData(warriors, true, true);
            soldiersPanel.setVisibility(View.VISIBLE);
        }
		else
		{
			soldiersPanel.setVisibility(View.GONE);
		}		
		
		Reward []rewards = new Reward[allRewards.size()];
		for (int i = 0; i < rewards.length; i++)
		{
			rewards[i] = new Reward(allRewards.keyAt(i), allRewards.valueAt(i));
		}
		rewardsPanel.show(rewards);
		
		adapterEnemy.setData(results);
        adapterEnemy.notifyDataSetChanged();
	}

	/**
	 * SparseIntArray.get returns 0 for a missing key, so the first reward of an id stores its
	 * count unchanged.
	 */
	private void calAwards(SparseIntArray all, Reward[] rewards)
	{
		if (rewards == null)
		{
			return;
		}
		
		for (Reward reward: rewards)
		{
			all.put(reward.id, reward.count + all.get(reward.id));
		}
	}
	
	/**
	 * soldiers is a flat list of id and count pairs. The array [3, 10, 7, 2] adds 10 to id 3 and 2
	 * to id 7. Integer division drops an unpaired last element.
	 */
	private void calSoldiers(SparseIntArray all, Integer[] soldiers)
    {
		if (soldiers == null)
		{
			return;
		}
		
    	int length = soldiers.length / 2;
    	for (int i = 0; i < length; i++)
    	{
    		int id = soldiers[i * 2];
    		all.put(id, soldiers[i * 2 + 1] + all.get(id));
    	}
    }
    
    private class ItemsAdapter extends BaseAdapter
    {
        private Context context;
        private ArenaAutoResult[] results;
        
        public ItemsAdapter(Context ct)
        {
            this.context = ct;
        }
            
        public void setData(ArenaAutoResult[] data)
        {
            this.results = data;   
        }

        @Override
        public int getCount()
        {
            return results == null ? 0 : results.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled card when there is one and builds a new one only when there is
            // not.
            ArenaItem ret = (ArenaItem)convertView;
            if (convertView == null)
            {
                ret = new ArenaItem(context);
            }
            final ArenaAutoResult result = results[position];
            
            ArenaItem.Data data = ArenaActivity.createArenaItemData(result);
            if (data != null)
            {
            	data.callback = new ArenaItem.Callback()
				{						
					@Override
					public void excute(ArenaItem.Data data)
					{
						// Type 0 opens the war detail dialog with this fight's outcome, losses,
						// kills and rewards. Other types show the stored training result if there
						// is one.
						switch (result.type)
						{
						case 0:
							DialogUtils.showWarDetailDialog(HandlerActivity.currentActivity(), FightingInfoData.FightingType.Arena, result.win, result.dead, result.killed, result.fightRewards, null, result.isDoubleExp, result.lotteryRewards, null, 348);
							break;
						default:
							ArenaTrainingResultData rd = result.getTrainResultData();
							if (rd != null)
							{
								rd.showDialog();
							}
							break;
						}
					}
				};
            }
            
            ret.setData(data, 0);
            // Runs after setData, so the win or lose background replaces the one setData chose.
            ret.showFightResult(result.win);

            return ret;
        }
        
    }

}
