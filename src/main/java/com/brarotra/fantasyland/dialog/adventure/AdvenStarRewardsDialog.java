/*
 * Shows the player's protect-adventure star total and a grid of chests, one per star threshold,
 * each marked opened, openable or locked. onStart rebuilds the chest list from
 * AdventureLevelConfig and the current city data every time the dialog starts. GridAdapter binds
 * each entry to an AdvenChestItem. Tapping an openable chest asks the server for its rewards,
 * passes any returned reward ints to dialog 305 through a HandlerActivity extra, and dismisses
 * this dialog. Tapping a locked chest shows a toast listing its contents.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class AdvenStarRewardsDialog extends CloseButtonDialog
{
    public static enum ChestState
    {
        opened,
        canOpen,
        canNotOpen,
    }
    
    public static class AdvenChestData
    {
        /**
         * Star threshold and reward ints for one chest, taken from the config.
         */
        public AdventureLevelConfig.StarReward reward;
        public ChestState state;
    }
    
    private TextView starCount;
    private GridView gridView;
    private LinkedList<AdvenChestData> dataSource;
    
    public AdvenStarRewardsDialog(HandlerActivity context)
    {
        super(context, R.layout.adven_star_reward);
        starCount = (TextView)this.findViewById(R.id.info);
        gridView = (GridView)this.findViewById(R.id.grid_view);

        showTitle(R.string.star_reward);
        setContentWidthRate(0.85f);
    }
    
    protected void onStart()
    {
        super.onStart();
    
        // Reset first, so that a missing or empty config list leaves a null source and a null
        // adapter, which means an empty grid.
        dataSource = null;
        int star = DataManager.instance.getCurrentCityData().getProtectAdvenStarCount();
        // The gold rating image is wrapped into the HTML string before the count, so the whole
        // text goes through fromHtml.
        starCount.setText(UIUtility.fromHtml(UIUtility.getString(R.string.current_star, MyUIUtility.wrapImage(R.drawable.rating_gold) + " X " + Integer.toString(star))));
    
        GridAdapter adapter = null;
        ArrayList<AdventureLevelConfig.StarReward> rewardList = AdventureLevelConfig.instance.getStarRewardsList();
        if (rewardList != null && rewardList.size() > 0)
        {
            dataSource = new LinkedList<AdvenChestData>();
            dataSource.clear();
            
            for(AdventureLevelConfig.StarReward rwd : rewardList)
            {
                AdvenChestData chest = new AdvenChestData();
                chest.reward = rwd;
                
                // Opened takes priority over the star count. Otherwise the chest is canOpen when
                // the star total reaches its threshold, and canNotOpen below it. With 15 stars and
                // thresholds 10 and 20, the 10 chest is canOpen unless already opened, and the 20
                // chest is canNotOpen.
                boolean opened = DataManager.instance.getCurrentCityData().isAdvenChestOpened(rwd.star);
                if (opened)
                {
                    chest.state = ChestState.opened;
                }
                else if (star >= rwd.star)
                {
                    chest.state = ChestState.canOpen;
                }
                else
                {
                    chest.state = ChestState.canNotOpen;
                }
                
                dataSource.add(chest);
            }
            
            adapter = new GridAdapter();
        }
        
        // A null adapter here clears any grid set up on an earlier start.
        gridView.setAdapter(adapter);
    }
    
    class GridAdapter extends BaseAdapter
    {
        public GridAdapter()
        {
        }

        public int getCount()
        {
            return dataSource == null ? 0 : dataSource.size();
        }

        public Object getItem(int position)
        {
            return (dataSource == null || position < 0 || position >= dataSource.size()) ? null : dataSource.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * The click listener is attached only when a cell is created. It reads the cell's bound
         * data at click time, so a recycled cell acts on its current chest.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AdvenChestItem item = (AdvenChestItem)convertView;

            if (item == null)
            {
                item = new AdvenChestItem(getContext());
                item.setOnClickListener(itemClicked);
            }
            
            if (dataSource != null && position >= 0 && position < dataSource.size())
            {
                item.setData(dataSource.get(position));
            }
            
            return item;
        }
        
        /**
         * Only canOpen and canNotOpen react; a click on an opened chest does nothing.
         */
        private View.OnClickListener itemClicked = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                final AdvenChestItem item = (AdvenChestItem)v;
                if (item != null)
                {
                    AdvenChestData dataContext = item.getData();
                    if (dataContext != null)
                    {
                        switch(dataContext.state)
                        {
                            case canOpen:
                                // Requests the rewards for this chest's star threshold;
                                // progressStart is called on the returned request.
                                MyAsyncHttpRequest.getAdventureStarRewards(dataContext.reward.star, new MyAsyncHttpRequest.Callback()
                                {
                                    @Override
                                    public void onSuccessResponse(JSONObject response)
                                    {
                                        // The "rew" ints are stored under the "rewards" extra, and
                                        // dialog 305 is posted only when at least one is present.
                                        // This dialog is dismissed on every success response
                                        // either way, so chest states are rebuilt the next time it
                                        // starts.
                                        int[] reds = ServerUtility.loadInts(response, "rew");
                                        if (reds != null && reds.length > 0)
                                        {
                                            HandlerActivity.putExtra("rewards", reds); 
                                            HandlerActivity.postShowDialog(305);
                                        }
                                        
                                        AdvenStarRewardsDialog.this.dismiss();
                                    }
                                }).progressStart();
                                break;
                                
                            case canNotOpen:
                                // Joins the chest_contains text and the chest's reward text with
                                // an HTML line break and parses the result with fromHtml.
                                MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.chest_contains) + "<br/>" + Reward.toTexts(Reward.convertIntsToRewards(dataContext.reward.rewards))), true);
                                break;
                        }
                    }
                }
            }
        };
    }
}
