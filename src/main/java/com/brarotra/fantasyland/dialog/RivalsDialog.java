/*
 * Lists the rivals of the user currently being visited, each with its journey time from the
 * player's own account. Tapping a row tries to conquer that rival when its level is in conquer
 * range, then closes the dialog. Both the title and the list are reloaded from DataManager each
 * time the dialog starts.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RivalsDialog extends CloseButtonDialog
{
	private ListView listEnemy;
	private ItemsAdapter adapterEnemy;

	public RivalsDialog(HandlerActivity activity)
	{
		super(activity, R.layout.rivals_list);
		listEnemy = (ListView) getContentView();
		adapterEnemy = new ItemsAdapter(getContext());
		listEnemy.setAdapter(adapterEnemy);
		setContentWidthRate(0.5f);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		showTitle(UIUtility.getString(R.string.friend_rivals, DataManager.instance.getVisitingUser().getName()));
		// The rival array is replaced on every showing. A null array yields an empty list, because
		// getCount returns 0 for it.
		adapterEnemy.setData(DataManager.instance.getVisitingRivals());
		adapterEnemy.notifyDataSetChanged();
	}
	
	private class ItemsAdapter extends BaseAdapter
	{
		private Context context;
		public ItemsAdapter(Context context)
		{
			this.context = context;
		}
		private UserAccount[] users;
		public void setData(UserAccount[] randomUsers)
		{
			this.users = randomUsers;
		}
		
		public int getCount()
		{
			return users == null ? 0 : users.length;
		}

		/**
		 * This returns the position, not the user. Rows read their data straight from the users
		 * array instead.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * A single listener is shared by all rows and finds its target through the clicked
		 * ConquerItem's data. When the target is out of range nothing happens and the dialog stays
		 * open.
		 */
		private View.OnClickListener listener = new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				ConquerItem item = (ConquerItem) v;
				int targetLevel = item.getData().getLevel();
				if (ConquerActivity.inConquerRange(targetLevel)) 
				{
					ConquerActivity.tryToConquer(item.getData().getKey(), DataManager.instance.getVisitingUserKey(), null, null, CityVisitingScene.class);
					dismiss();
				}
			}
		};

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep the background and listener set when they were first created.
			// Only their data is set again here.
			ConquerItem item = (ConquerItem) convertView;
			if (convertView == null)
			{
				item = new ConquerItem(context);
				item.setBackgroundResource(R.drawable.button_board);
				item.setOnClickListener(listener);
			}
			item.setData(users[position], null, getDistance(users[position].getJourneyTime(DataManager.instance.getUserAccount())));
			return item;
		}
		
		private String getDistance(long journeyTime)
		{
			// The journey time is in milliseconds and is converted to whole seconds by truncation.
			// For example, 125,400 ms becomes 125 s before formatting.
			return context.getResources().getText(R.string.distance) + " " + MyUIUtility.toHourMinSecString((int)(journeyTime * 0.001f));
		}
	}
}
