/*
 * Renders a list of AllianceInfo as rows of a header table and runs a listener when a row is
 * tapped. setData stores the list and listener and calls refresh, which rebuilds the header and
 * every row. The optional ranking and battle start time columns are added by both refreshHeader
 * and toData from the same two flags, so the cells line up with the header. The flag setters only
 * store a value, so a change shows on the next refresh or setData.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class AllianceListControl extends HeaderTableView
{
    /**
     * Receives the alliance of the tapped row.
     */
    public static interface OnItemClickListener
    {
        void onClick(AllianceInfo info);
    }
    
    private List<AllianceInfo> allis;
    private boolean showRanking;
    private boolean showBattleStartTime;
    private OnItemClickListener listener;
    
    /**
     * Shared listener that passes the alliance as the "AllianceInfo" extra and then opens dialog
     * 351.
     */
    public static OnItemClickListener DefaultAllianceItemSelected = new OnItemClickListener()
    {
        @Override
        public void onClick(AllianceInfo info)
        {
            HandlerActivity.putExtra("AllianceInfo", info);
            HandlerActivity.showSafeDialog(351);
        }
    };
    
    public AllianceListControl(Context context)
    {
        super(context);
        initiate();
    }
    
    public AllianceListControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate();
    }
    
    private void initiate()
    {
        
    }
    
    /**
     * Keeps a reference to the caller's list, so later changes to that list appear on the next
     * refresh. A null list clears the table.
     */
    public void setData(List<AllianceInfo> data, OnItemClickListener listener)
    {
        allis = data;
        this.listener = listener;
        refresh();
    }
    
    public List<AllianceInfo> getData()
    {
        return allis;
    }
    
    /**
     * Returns 0 when no list has been set.
     */
    public int getDataCount()
    {
        return allis == null ? 0 : allis.size();
    }
    
    public void refresh()
    {
        refreshHeader();
        if (allis != null)
        {
            final int size = allis.size();
            RowData[] data = new RowData[size];
            for (int i = 0; i < size; ++i)
            {
                final AllianceInfo info = allis.get(i);
                data[i] = toData(info, i);
                // Each callback captures its own row's info. The listener field is read at tap
                // time, and a null listener makes the tap do nothing.
                data[i].callback = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null)
                            listener.onClick(info);
                    }
                };
            }
            
            setContentData(data);
        }
        else
            setContentData(null);
    }
    
    public void setShowRanking(boolean showRanking)
    {
        if (this.showRanking != showRanking)
            this.showRanking = showRanking;
    }
    
    public boolean isShowRanking()
    {
        return showRanking;
    }
    
    public void setShowBattleStartTime(boolean showBattleStartTime)
    {
        if (this.showBattleStartTime != showBattleStartTime)
            this.showBattleStartTime = showBattleStartTime;
    }
    
    public boolean isShowBattleStartTime()
    {
        return showBattleStartTime;
    }
    
    /**
     * Header columns, in order: ranking if enabled, level, name, score, member count, then battle
     * start time if enabled. toData must add its cells in this same order.
     */
    private void refreshHeader()
    {
        int headerTextStyle = R.style.TextGrayX;
        ArrayList<Data> list = new ArrayList<Data>();
        if (showRanking)
            list.add(new Data(headerTextStyle, R.string.ranking));
        list.add(new Data(headerTextStyle, R.string.systext_level));
        list.add(new Data(headerTextStyle, R.string.alliance_name));
        list.add(new Data(headerTextStyle, R.string.score));
        list.add(new Data(headerTextStyle, R.string.alliance_member_count));
        
        if (showBattleStartTime)
            list.add(new Data(headerTextStyle, R.string.battle_start_time));
        
        Data[] headerData = new Data[list.size()];
        list.toArray(headerData);
        setHeaderData(headerData);        
    }
    
    private RowData toData(AllianceInfo allianceInfo, int index)
    {
        ArrayList<Data> list = new ArrayList<Data>();
        int textStyle = R.style.TextDarkBrownX;
        // Ranking is the one-based position in the list, not a value from the alliance; for
        // example, index 0 shows "1".
        if (showRanking)
            list.add(new Data(textStyle, Integer.toString(index + 1)));
 
        // Level is stored zero-based and shown plus one, so level 0 prints as "1".
        list.add(new Data(textStyle, Integer.toString(allianceInfo.level + 1)));
        list.add(new Data(R.style.TextEarthX, allianceInfo.name));
        list.add(new Data(textStyle, Integer.toString(allianceInfo.score)));
        
        String memberCount;
        // For an alliance the player has applied to, the member column shows the alliance_state
        // text in green in place of the count.
        if (DataManager.instance.isAppliedAlliance(allianceInfo.key))
        {
            memberCount = UIUtility.getString(R.string.alliance_state);
            list.add(new Data(R.style.TextDarkGreenX, memberCount));
        }
        else
        {
            // The count is current members over the cap for the population level; for example, 12
            // members with a cap of 30 gives "12/30".
            memberCount = new StringBuilder(Integer.toString(allianceInfo.currentNumber)).
                    append("/").append(AllianceConfig.instance.getPopulationByLevel(allianceInfo.popuLevel)).toString();
            list.add(new Data(textStyle, memberCount));
        }
        
        if (showBattleStartTime)
            list.add(new Data(textStyle, AllianceWarActivity.formatWarStartTime(allianceInfo.getStartTime())));
        
        Data[] data = new Data[list.size()];
        list.toArray(data);
        RowData rowData = new RowData();
        rowData.cells = data;
        return rowData;
    }
}
