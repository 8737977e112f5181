/*
 * Shows one exchange rule in a dialog: its title, a non-clickable list of the rewards it gives,
 * and the resources it costs. prepare reads the rule and activity id from a Bundle and fills these
 * views. When the player holds enough of the required resources, it enables the exchange button.
 * Clicking that button sends the exchange request. On success it posts a refresh message and
 * closes the dialog. ResourceAdapter feeds the reward list, and it builds each row as a
 * RewardItermView.
 */
package com.brarotra.fantasyland.dialog.operation.exchange;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

import org.json.JSONObject;

public class ExchangeRuleDialog extends CloseButtonDialog
{
	/**
	 * Created once in the constructor and reused on every prepare call; only its data is swapped.
	 */
	private ResourceAdapter mAdapter;
	private TextView titleView;
	private ListView targetGroup;
	private TextView exchangeButton;
    /**
     * Lays out the cost and also answers whether the player can afford it, which gates the
     * exchange button.
     */
    private PriceLayout requiredResource;

	public ExchangeRuleDialog(HandlerActivity cityHandler)
	{
		super(cityHandler, R.layout.dialog_exchanger);
		
		mAdapter = new ResourceAdapter(cityHandler);
		titleView = (TextView) findViewById(R.id.exchange_rule_title);
        targetGroup = (ListView) findViewById(R.id.exchange_rule_target_group);
        exchangeButton = (Button) findViewById(R.id.exchange_rule_exchange_Btn);
    	requiredResource = (PriceLayout) findViewById(R.id.exchange_rule_require_res_group);
    	setContentSizeRate(0.7f, 0.6f);
    	
    	exchangeButton.setText(R.string.exchange);
	}
	
	/**
	 * Expects "aid" as an int and "rule" as a serializable ExchangeRule; a missing rule leaves the
	 * previous title and list in place.
	 */
	public void prepare(Bundle args)
    {
	    final int activityId = args.getInt("aid");
	    final OnlineActivity.ExchangeRule rule = (OnlineActivity.ExchangeRule) args.getSerializable("rule");
	    // Disabled first so that every early return below leaves the button unusable.
	    exchangeButton.setEnabled(false);
	    
	    if (rule == null)
	    	return;
	    titleView.setText(UIUtility.fromHtml(rule.getName()));
	    
	    List<Reward> rewards = rule.getRewards();
	    if (rewards != null)
	    {
		    mAdapter.setData(rewards);
		    targetGroup.setAdapter(mAdapter);
	    }
	    
	    int[] res = rule.getRequiredResource();
	    // With no cost array the button stays disabled, so a rule without a price can never be
	    // exchanged from here.
	    if (res == null)
	    	return;
    	requiredResource.show(res);
    	
    	// Only this branch installs a click listener; an unaffordable rule keeps the button
    	// disabled and without one.
    	if (requiredResource.isEnoughResource())
        {
        	exchangeButton.setEnabled(true);
        	exchangeButton.setOnClickListener(new View.OnClickListener()
        	{		
        		@Override
        		public void onClick(View v)
        		{
        			// The activity id and rule id captured from prepare identify the exchange on
        			// the server; progressStart sends the request.
        			MyAsyncHttpRequest.exchangeMultiGift(activityId, rule.getId(), new MyAsyncHttpRequest.Callback()
        			{        				
        				@Override
        				public void onSuccessResponse(JSONObject response)
        				{
        					// Nothing is posted and the dialog stays open unless the request
        					// succeeds.
        					Message msg = Message.obtain();
        	                msg.what = MyProtocal.message_refresh;
        	                HandlerActivity.sendMessage(msg);
        					
        					ExchangeRuleDialog.this.cancel();
        				}
        			}).progressStart();
        		}
        	});
        }
    }
	
	/**
	 * Holds the reward list given to setData; with no list set, the count is 0 and the list shows
	 * nothing.
	 */
	public class ResourceAdapter extends BaseAdapter
	{
		private Context context;
		private List<Reward> rewards;
		
		public ResourceAdapter(Context context)
		{
			this.context = context;
			rewards = null;
		}
		
		public void setData(List<Reward> rds)
		{
			rewards = rds;
		}
		
		public List<Reward> getData()
		{
			return rewards;
		}
		
		@Override
		public int getCount()
		{
			return rewards != null ? rewards.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return rewards.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is always a RewardItermView, because getView is the only place rows
			// are created.
			RewardItermView item = (RewardItermView)convertView;
			if (convertView == null)
			{	
				item = new RewardItermView(context);
			}
			item.setData(rewards.get(position));
			return item;
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// Every row reports disabled, so the list only displays rewards and reacts to no taps.
			return false;
		}
	}
	
	/**
	 * One reward row, showing its icon, its name looked up from the reward id, and its amount as
	 * "x" plus the count (a count of 3 reads "x3").
	 */
	public class RewardItermView extends RelativeLayout
	{
		private ImageView iconView;
		private TextView titleView;
		private TextView countView;
		
		public RewardItermView(Context context)
		{
			super(context);
			initiate(context);
		}
		private void initiate(Context context)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.dialog_exchanger_list_item, this);
			setBackgroundResource(R.drawable.yellow_blue);
			
			iconView = (ImageView) findViewById(R.id.exchanger_target_icon);
			titleView = (TextView) findViewById(R.id.exchanger_target_name);
			countView = (TextView) findViewById(R.id.exchanger_target_count);
		}
		
		public void setData(Reward rd)
		{
			iconView.setImageBitmap(RewardItemLayout.getImage(rd.id));
			titleView.setText(MyUIUtility.fromHtml(ItemConfigs.getNameByTypeId(rd.id)));
			countView.setText("x" + rd.count);
		}
	}
}
