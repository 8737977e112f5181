/*
 * Lists other players' recorded clears of an adventure level for the current hero type, each with
 * a rating and a button that replays the fight. On every start the dialog reads and removes the
 * "level" extra and checks a memory cache keyed by level and hero type. On a miss it asks the
 * server, parses each entry into GuideData, caches non-empty lists and binds them through the
 * adapter. Tapping a row's check button decodes its playback JSON, posts a scene change to a
 * replay scene and closes every dialog.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.RatingControl;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureGuideDialog extends CloseButtonDialog
{
	/**
	 * Filled with level then hero type id, so level 3 with hero type 2 gives "lv3_2".
	 */
	private static String cacheKey = "lv%d_%d";
	
	private ListView listView;

	public AdventureGuideDialog(HandlerActivity context)
	{
		super(context, R.layout.adventure_guide_dialog);
		
		listView = (ListView)findViewById(R.id.list);
		
		showBanner(R.drawable.banner_dungen);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling discards the "fight" extra so it is not left behind for a later
				// screen.
				HandlerActivity.getAndRemoveExtra("fight");
			}
		});
		setContentWidthRate(0.6f);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// refreshUI removes the "level" extra, so a restart without a new extra loads level 0.
		refreshUI();
	}
	
	private void refreshUI()
	{
		final int level = HandlerActivity.getAndRemoveIntExtra("level", 0);
		final int heroType = DataManager.instance.getCurrentCityData().getArmyData().getHeroType().getId();
		// The unchecked cast below depends on this key format holding only the
		// LinkedList<GuideData> stored by the response handler.
		Object temp = MemCacheManager.instance.get(String.format(cacheKey, level, heroType));
		if (temp != null)
		{
			updateList((LinkedList<GuideData>)temp);
		} else
		{
			MyAsyncHttpRequest.getAdventureGuideByLevel(level, new MyAsyncHttpRequest.Callback()
			{
				@Override
				public void onSuccessResponse(JSONObject response)
				{
					// A response without "data" leaves the list and the empty text as they were.
					boolean has = response.has("data");
					try
					{
						if (has)
						{
							JSONArray array = response.getJSONArray("data");
							LinkedList<GuideData> tempList = new LinkedList<GuideData>();
							for (int i = 0; i < array.length(); i++)
							{
								GuideData temp = new GuideData();
								temp.initialize(array.getJSONObject(i));
								tempList.add(temp);
							}

							// cached per level and hero type for 1800
							if (tempList.size() > 0)
							{
								// Empty results are not cached, so such a level is requested again
								// on each open, and updateList still shows the empty text for it.
								MemCacheManager.instance.put(String.format(cacheKey, level, heroType),
										tempList, 1800);
							}
							updateList(tempList);
						}
					}
					catch (JSONException e)
					{
						// A JSON error partway through skips both the cache and the list update.
						e.printStackTrace();
					}
				}
			}).progressStart();
		}
	}
	
	private void updateList(LinkedList<GuideData> data)
	{
		// Null or empty data shows the empty-text view in place of the list.
		if(data == null || data.size() < 1)
		{
			findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		
		AdvenGuideItemAdapter adapter = new AdvenGuideItemAdapter(getContext(), data);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.empty_text).setVisibility(View.GONE);
	}
	
	/**
	 * One row of the list; setData stores the GuideData that the check button later replays.
	 */
	private class AdvenGuideItem extends LinearLayout
	{
		private ImageView icon;
		private TextView name;
		private TextView level;
		private RatingControl ratingControl;
		
		private GuideData data;
		
		public AdvenGuideItem(Context context)
		{
			super(context);
			
			initiate(context);
		}
		
		public AdvenGuideItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			
			initiate(context);
		}
		
		private void initiate(Context context)
		{
			((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adventure_guide_item, this);
			setBackgroundResource(R.drawable.button_board);
            
            icon = (ImageView)findViewById(R.id.icon);
            name = (TextView) findViewById(R.id.name);
            level = (TextView)findViewById(R.id.level);
            ratingControl = (RatingControl) findViewById(R.id.ratingControl);
            
            findViewById(R.id.check_button).setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
					// Rows without data, or whose playback failed to parse, ignore the tap.
					if (data == null || data.playback == null)
						return;
	
					Playback playback = new Playback();
					try
					{
						playback.decode(new JSONObject(data.playback));
						UserAccount.DraftInfo target = new UserAccount.DraftInfo();
						target.name = UIUtility.getString(R.string.enemy);
						// Guide entries carry only the recording player, so the opponent is a
						// fixed enemy name with the icon at EnemyBossHeadStartIndex.
						target.iconIndex = UserIconUtility.EnemyBossHeadStartIndex;
						WarReplayData warReplay = new WarReplayData(playback, data.user, target,
								FightingInfoData.FightingType.Adventure);
						
						EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(null, WarFightScene.class, warReplay)));
						// All dialogs are dismissed so none stays above the replay scene.
						HandlerDialog.dismissAllDialogs();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		public void setData(GuideData d)
		{
			data = d;
			
			if(data != null)
			{
				UserIconUtility.prepareUserIcon(icon, data.user.iconIndex, false, data.user.isVip());
				name.setText(data.user.name);
				// The stored level is zero-based and is shown plus one, so 4 displays as 5.
				level.setText(UIUtility.getString(R.string.level_short, Integer.toString(data.user.level + 1)));
				ratingControl.setRating(data.rating);
			}
		}
	}
	
	private class AdvenGuideItemAdapter extends BaseAdapter
	{
		private LinkedList<GuideData> dataSource;
		private Context context;
		
		public AdvenGuideItemAdapter(Context con, LinkedList<GuideData> temp)
		{
			context = con;
			dataSource = temp;
		}

		@Override
		public int getCount()
		{
            return dataSource == null ? 0 : dataSource.size();
		}

		@Override
		public Object getItem(int position)
		{
            // Positions at or past the end of the list give null.
            return (dataSource != null && position < dataSource.size()) ? dataSource.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The cast holds because this adapter is the only source of the list's views and it
			// creates only AdvenGuideItem.
			AdvenGuideItem item = (AdvenGuideItem)convertView;
            if (item == null)
            	item = new AdvenGuideItem(context);
            
            if(dataSource != null && position < dataSource.size())
            	item.setData(dataSource.get(position));
            else
            	item.setData(null);
           
            return item;
		}
	}
	
	private static class GuideData
	{
		public UserAccount.DraftInfo user;
		public int rating;
		public String playback;
		
		/**
		 * Any exception is swallowed, so a bad entry keeps the fields set before the failure.
		 * playback may stay null, which the check button ignores. The entry is still added to the
		 * list.
		 */
		public void initialize(JSONObject obj)
		{
			if (obj == null)
				return;
			
			try
			{
				user = new UserAccount.DraftInfo();
				user.fromJSON(obj.getJSONObject("user_account"));
				rating = obj.optInt("rat", 0);
				playback = obj.getString("play_b");
			}
			catch (Exception e)
			{
			}
		}
	}
}
