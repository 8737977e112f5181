/*
 * Shows an online activity's multi-gift exchange rules as a grid of icons, along with the player's
 * current stock of every resource those rules cost. On each refresh, initContent rebuilds the
 * description, the grid and the set of required resource ids. refresh then reads that set and
 * writes an HTML line of icons and counts. Tapping a grid cell while the activity is not finished
 * puts the rule and activity id in a Bundle and asks HandlerActivity to show dialog 415. The
 * adapter's item id is the rule's key in the SparseArray, and the click handler uses that id to
 * look the rule back up.
 */
package com.brarotra.fantasyland.dialog.operation.exchange;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.operation.OnlineActivityView;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiExchangeGiftPackageView extends OnlineActivityView
{	
	
    private TextView activityDetail;
    private GridView targetButtons;
    private TextView extInfo;
    /**
     * Distinct resource ids required across all rules; refresh reads it, so initContent must run
     * first.
     */
    private Set<Integer> giftPkgRequireResSet;   

	public MultiExchangeGiftPackageView(Context context, OnlineActivity data)
	{
		super(context, R.layout.multi_exchange_gift_package_view, data);
		
		activityDetail = (TextView)findViewById(R.id.content);
        targetButtons = (GridView)findViewById(R.id.targetButtons);
        extInfo = (TextView)findViewById(R.id.label);
	}
	
	private void initContent(final OnlineActivity data)
	{
		activityDetail.setText(UIUtility.fromHtml(data.getActivityDescription()));
        final SparseArray<OnlineActivity.ExchangeRule> rules = data.getExchangeMultiGoodsRules();
        // Recreated on each call, so ids from rules dropped since the last refresh disappear.
        giftPkgRequireResSet = new HashSet<Integer>();
        if (rules != null)
        {
            int size = rules.size();
            final int currentActivityId = data.getActivityID();
            Context myCtx = getContext();
            int imagePadding = UIUtility.dipToPx(5);
            // Fits six columns with padding across the screen. For example, on a 1080 px wide
            // display with 5 dip = 15 px: (1080 - 180) / 6 = 150. At the same density 35 dip =
            // 105, so icons are 105 px and each column is 150 + 30 = 180 px, and six columns fill
            // the 1080 px.
            int maxImageSize = (UIUtility.getDisplayWidth() - 12 * imagePadding) / 6;
            int desiredImageWidth = UIUtility.dipToPx(35);
            int imageSize = Math.min(maxImageSize, desiredImageWidth);
            targetButtons.setColumnWidth(maxImageSize + 2 * imagePadding);
            targetButtons.setSelector(android.R.drawable.list_selector_background);
            final MultiExchangeGiftPackageAdapter adapter = new MultiExchangeGiftPackageAdapter(myCtx, rules);
            adapter.setImageHeight(imageSize);
            adapter.setImageWidth(imageSize);            
            targetButtons.setAdapter(adapter);
            targetButtons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (!data.isFinished())
	                {
	                	// id is the SparseArray key that getItemId returned, not the grid
	                	// position, so this get finds the tapped rule.
	                	OnlineActivity.ExchangeRule rule = rules.get((int)id);
	                    Bundle args = new Bundle();
	                    // These keys match the ones ExchangeRuleDialog.prepare reads.
	                    args.putSerializable("rule", rule);
	                    args.putInt("aid", currentActivityId);
	                    HandlerActivity.showSafeDialog(415, args);
	                }
				}
			});
            
            for (int i = 0; i < size; i++)
            {
                // The cost array holds flat pairs, with resource ids at even indexes; for {3, 10,
                // 7, 5} the ids 3 and 7 are collected.
                int[] res = rules.valueAt(i).getRequiredResource();
                // Integer division pairs the entries up; a trailing unpaired entry is not read.
                int len = res.length / 2;
                for (int j = 0; j < len; j++)
                {
                	Integer resId = res[j*2];
                    giftPkgRequireResSet.add(resId);  
                }
            }
        }
	}
	
	@Override
	public void refresh(OnlineActivity data)
	{
		if(data != null)
		{
		    // Runs first because the loop below reads the set that initContent rebuilds.
		    initContent(data);
				
			// Resource icons are drawn at 80% of 22 dip, truncated to an int.
			final int maxWidth = UIUtility.dipToPx(22);
			StringBuilder ownBuilder = new StringBuilder();
			FinanceData fdata = DataManager.instance.getFianceData();
	        ownBuilder.append(UIUtility.getString(R.string.your_property, "&nbsp;"));
	        int i = 0;
        	// When the activity has no rules the set is empty, so no resources are listed.
        	int size = giftPkgRequireResSet.size();
        	for (Integer resId : giftPkgRequireResSet)
        	{
        		ownBuilder.append(MyUIUtility.wrapRewardImage(resId, (int)(maxWidth * 0.8))).append("x").append(fdata.getPropCountByItemType(resId));
        		// Separators go only between entries; the HashSet decides the order of the
        		// entries.
        		if (i < size - 1)
        		{
        			ownBuilder.append("&nbsp&nbsp");
        		}
        		i++;
        	}
	        extInfo.setText(UIUtility.fromHtml(ownBuilder.toString()));
		}
	}	
	
    /**
     * Feeds the grid one image cell per rule, in SparseArray order.
     */
    private class MultiExchangeGiftPackageAdapter extends BaseAdapter
    {
    	private Context mContext;
    	private SparseArray<OnlineActivity.ExchangeRule> mRules;
    	
    	private float mImageW;
    	private float mImageH;
    	
		public MultiExchangeGiftPackageAdapter(Context context, SparseArray<OnlineActivity.ExchangeRule> rules)
		{
			mContext = context;
			mRules = rules;
			// A size of 0 means no layout params are set and the grid's defaults apply.
			mImageW = mImageH = 0;
		}
	
		public void setImageHeight(float height)
		{
			mImageH = height;
		}
		
		public void setImageWidth(float width)
		{
			mImageW = width;
		}
		
		@Override
		public int getCount()
		{
			return mRules != null ? mRules.size() : 0;
		}
	
		@Override
		public Object getItem(int position)
		{
			return mRules.get(position);
		}
	
		@Override
		public long getItemId(int position)
		{
			// Returns the rule's key so the click handler can look the rule up by key.
			return mRules.keyAt(position);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView button;
			if (convertView == null)
			{
				button = new ImageView(mContext);
				button.setScaleType(ImageView.ScaleType.FIT_XY);
				// Size is applied only when a cell is first created; recycled cells keep the size
				// they had.
				if (mImageW > 0 && mImageH > 0)
				{
					button.setLayoutParams(new AbsListView.LayoutParams((int)mImageW, (int)mImageH));
				}				
			}
			else
			{
				button = (ImageView) convertView;
			}
			
			OnlineActivity.ExchangeRule rule = mRules.valueAt(position);
			List<Reward> rds = rule.getRewards();
			// A rule with exactly one reward shows that reward's icon; any other count shows the
			// shared gift bitmap.
			if (1 == rds.size())
			{
				button.setImageBitmap(RewardItemLayout.getImage(rds.get(0).id));
			}
			else
			{
				button.setImageBitmap(ResourceManager.instance.getBitmap(R.array.altas13_gift_pay));
			}
			return button;
		}
    }
}
