/*
 * Previews the protect adventure mode rewards as a list: one row for the normal rewards, followed
 * by a row for each main level's boss reward. The constructor builds the whole data source from
 * AdventureLevelConfig once. ItemAdapter then maps each entry to a RewardRow. Each row shows up to
 * two icons, a description, and a GridView of reward images fed by its own GridAdapter.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.LinkedList;

public class AdvenProtectRewardDialog extends CloseButtonDialog
{
    /**
     * An image id of zero or below hides the matching icon in RewardRow. rewards holds ints that
     * RewardItemLayout.getImage turns into bitmaps.
     */
    private static class RewardData
    {
        public int imgId1;
        public int imgId2;
        public String description;
        public LinkedList<Integer> rewards;
    }
    
    private ListView rewardList;
    /**
     * Filled only in the constructor, so the list's row count is fixed for the dialog's life.
     */
    private LinkedList<RewardData> dataSource;

    public AdvenProtectRewardDialog(HandlerActivity context)
    {
        super(context, R.layout.user_list);
        rewardList = (ListView) findViewById(R.id.list);
        
        showTitle(R.string.reward_preview);
        setContentWidthRate(0.7f);

        dataSource = new LinkedList<RewardData>();
        RewardData nr = new RewardData();
        // The normal row is the only one that sets both icons.
        nr.imgId1 = R.array.altas14_n0;
        nr.imgId2 = R.array.altas14_m0;
        nr.description = UIUtility.getString(R.string.advprot_n_reward);
        nr.rewards = AdventureLevelConfig.instance.getAdvenProtectModeNormalRewards();
        dataSource.add(nr);
        
        ArrayList<Integer> mainLVIds = AdventureLevelConfig.instance.getMainLevelIDs(AdventureData.AdventureMode.ProtectFlag);
        // When the config returns no main level ids, the list holds only the normal row.
        if (mainLVIds != null)
        {
            for(Integer id : mainLVIds)
            {
                RewardData r = new RewardData();
                // Boss rows set only the first icon. imgId2 stays 0, so RewardRow hides the second
                // icon.
                r.imgId1 = R.array.altas14_b0;
                // The level's name is formatted into the boss reward text.
                r.description = UIUtility.getString(R.string.advprot_b_reward, AdventureLevelConfig.instance.getLevelNameById(id));
                r.rewards = AdventureLevelConfig.instance.getAdvenProtectModeBossReward(id);
                dataSource.add(r);
            }
        }
        
        ItemAdapter adapter = new ItemAdapter(context);
        rewardList.setAdapter(adapter);
    }
    
    /**
     * Static, so it keeps its own context and reward list. A null list gives an empty grid.
     * convertView is reused as an ImageView, and an out-of-range position returns the view without
     * setting an image.
     */
    private static class GridAdapter extends BaseAdapter
    {
        private LinkedList<Integer> rl;

        private Context context;
        
        public GridAdapter(Context c, LinkedList<Integer> d)
        {
            context = c;
            rl = d;
        }

        public int getCount()
        {
            return rl == null ? 0 : rl.size();
        }

        public Object getItem(int position)
        {
            return (rl == null || position < 0 || position >= rl.size()) ? null : rl.get(position);
        }

        public long getItemId(int position)
        {
            // The position doubles as the id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView item = (ImageView)convertView;
            if (item == null)
            {
                item = new ImageView(context);
            }
            
            if (rl != null && position >= 0 && position < rl.size())
            {
                item.setImageBitmap(RewardItemLayout.getImage(rl.get(position)));
            }
            
            return item;
        }
    }

    
    /**
     * Non-static, so it reads the dialog's dataSource directly. Recycled rows are re-bound with
     * setData for their new position.
     */
    class ItemAdapter extends BaseAdapter
    {
        private Context context;
        
        public ItemAdapter(Context c)
        {
            context = c;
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

        public View getView(int position, View convertView, ViewGroup parent)
        {
            RewardRow item = (RewardRow)convertView;

            if (item == null)
            {
                item = new RewardRow(context);
            }
            
            if (dataSource != null && position >= 0 && position < dataSource.size())
            {
                item.setData(dataSource.get(position));
            }
            
            return item;
        }
    }
    
    /**
     * Built in code; it inflates its layout into itself and keeps references to the two icons, the
     * title and the reward grid.
     */
    private static class RewardRow extends LinearLayout
    {
        private ImageView icon1;
        private ImageView icon2;
        private TextView title;
        private GridView rewardDetail;
        
        public RewardRow(Context context)
        {
            super(context);
            initiate(context);
        }
        
        private void initiate(Context context) 
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.adven_prot_reward, this);
                    
            this.setOrientation(VERTICAL);
            
            icon1 = (ImageView)this.findViewById(R.id.item0);
            icon2 = (ImageView)this.findViewById(R.id.item1);
            title = (TextView)this.findViewById(R.id.des);
            rewardDetail = (GridView)this.findViewById(R.id.grid_view);
        }
        
        /**
         * A null entry leaves the row showing whatever it held before. A new GridAdapter is set on
         * every bind, so a recycled row drops the previous entry's reward images.
         */
        public void setData(RewardData reward)
        {
            if (reward != null)
            {
                if (reward.imgId1 > 0)
                {
                    icon1.setImageBitmap(ResourceManager.instance.getBitmap(reward.imgId1));
                    icon1.setVisibility(VISIBLE);
                }
                else
                {
                    icon1.setVisibility(GONE);
                }
                                    
                if (reward.imgId2 > 0)
                {
                    icon2.setImageBitmap(ResourceManager.instance.getBitmap(reward.imgId2));
                    icon2.setVisibility(VISIBLE);
                }
                else
                {
                    icon2.setVisibility(GONE);
                }
                
                title.setText(reward.description);
                
                GridAdapter adapter = new GridAdapter(getContext(), reward.rewards);
                rewardDetail.setAdapter(adapter);
            }
        }
    }
}
