/*
 * Shows the player's own arena card above a list of opponent cards, two per row, and drives the
 * arena actions on them. Data comes from static caches in ArenaActivity, which a server refresh
 * replaces; refreshView then rebuilds the list and records which opponents are still unbeaten in
 * notFightedUserKeys. That list decides whether a refresh needs confirmation and whether auto
 * fight is shown, and it is passed on when auto or batch fighting starts. A refresh refused during
 * cooldown can turn into an offer of a paid refresh. initiate must run before any other method,
 * because it inflates the layout and sets every view field.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.configs.ArenaConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArenaFightingView extends LinearLayout
{
	
	private ListView listView;
	private ImageTextButton refreshButton;
    private View autoFightButton;
    private ImageTextButton batchFightButton;
    private ArenaItem2x1Adapter adapter;
    private ArenaItem arenaSelf;
    
    /**
     * Keys of opponents whose ArenaData reports not won. refreshView clears and rebuilds it, so it
     * always matches the last list built.
     */
    private ArrayList<String> notFightedUserKeys = new ArrayList<String>();
    
    public ArenaFightingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ArenaFightingView(Context context)
    {
        super(context);
    }
    
    /**
     * Inflates arena_fighting into this view, wires the three buttons and trims the self card with
     * simplifyLook. With no cached accounts in ArenaActivity it asks the server for data;
     * otherwise it builds the list straight from the cache.
     */
    public void initiate(ArenaItem self)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.arena_fighting, this);
        
        refreshButton = (ImageTextButton)findViewById(R.id.refresh_button);
        autoFightButton = (ImageTextButton)findViewById(R.id.auto_fight);
        batchFightButton = (ImageTextButton)findViewById(R.id.batch_fight);
        // The label is the "auto" string, an "x" and the batch size; with arena_batch_fight of 5
        // the text ends in "x5".
        batchFightButton.setText(UIUtility.getString(R.string.auto) + "x" + Integer.toString(ParamsConfig.arena_batch_fight));
        
        arenaSelf = self;
        arenaSelf.simplifyLook();
        
        adapter = new ArenaItem2x1Adapter(getContext());
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);

        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// A refresh replaces the opponents, so the user must confirm only while unbeaten
            	// ones would be lost; when all are beaten it refreshes at once.
            	if (notFightedUserKeys.size() > 0)
            	{
	            	DialogUtils.postConfirmDialog(UIUtility.getString(R.string.arena_refresh_msg), new Runnable()
	                {		
	                    @Override
	                    public void run()
	                    {
	                    	refresh(false);
	                    }
	                });
            	}
            	else
            	{
            		refresh(false);
            	}
            }
        });
            
        autoFightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                autoFight(false);
            }
        });
        
        batchFightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                autoFight(true);
            }
        });
        
        if (ArenaActivity.getUserAccounts() == null)
        {
            refresh(false);
        }
        else
        {
        	refreshView();
        }
    }
    
    /**
     * Scans only the rows the ListView currently has as children. Each row is a GridItem holding a
     * grid of ArenaItem cells, and the first cell whose hasWin() is false is returned. hasWin()
     * reads the flag that showFightResult sets, not Data.hasWon.
     */
    public View getFirstAvailableTargetView()
    {
    	int count = listView.getChildCount();
    	for (int i = 0; i < count; i++)
    	{
    		GridItem<?, ArenaItem> grid = (GridItem<?, ArenaItem>)listView.getChildAt(i);
    		ArenaItem[][] items = grid.getItems();
    		if (items != null)
    		{
	    		for (ArenaItem[] rows: items)
	    		{
	    			for (ArenaItem item: rows)
		    		{
		    			if (!item.hasWin())
		    			{
		    				return item;
		    			}
		    		}
	    		}
    		}
    	}
    	// Reached when no attached row has such a cell, or the list has no children.
    	return null;
    }
      
    /**
     * paidRefresh tells the server whether this refresh is the paid kind. A successful response is
     * handed to ArenaActivity.refreshData.
     */
    private void refresh(final boolean paidRefresh)
    {
    	MyAsyncHttpRequest
        .arenaRefresh((HandlerActivity)getContext(), paidRefresh, new MyAsyncHttpRequest.Callback()
        {
            
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				ArenaActivity.refreshData(response, true);
			}
			
			@Override
			public void onFailedResponse(JSONObject response)
			{
				// refresh is still cooling down
				if (ServerUtility.getErrorCode(response) == 23)
				{
					// A cooldown response may carry the player's own arena record, which is used
					// only to update the self card.
					if (response.has("arena"))
					{
						ArenaData arena = new ArenaData();
						try
						{
							arena.initiateFromJSON(response.getJSONObject("arena"));
							refreshArenaSelf(arena);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					
					// Uses 300 seconds when the response has no timeLeft.
					String timeString = MyUIUtility.toHourMinSecString(response.optInt("timeLeft", 300));
					final String msg = UIUtility.getString(R.string.arena_cannot_refresh, timeString);
					
					// Paid refreshes are counted per day and capped by VIP status. With a cap of 3
					// and 3 already used, nextCount is 4, which is over the cap, so only the
					// cooldown notice is shown.
					final boolean isVip = DataManager.instance.getUserAccount().isVip();
					int maxEnabledCount = ArenaConfig.instance.getMaxEnabledPaidRefreshCount(isVip);
					final int nextCount = ArenaActivity.getPaidRefreshCount() + 1;
					if (nextCount > maxEnabledCount)
					{
						DialogUtils.notifyDailog(msg);
					}
					else
					{
						int mojoPrice = ArenaConfig.instance.getRefreshCost(isVip, nextCount);
						// A price below 1 counts as no paid option for this step, so only the
						// notice appears.
						if (mojoPrice < 1)
						{
							DialogUtils.notifyDailog(msg);
						}
						else
						{
							final int mojoPriceFinal = mojoPrice;	
							Reward reward = new Reward(GlobalType.mojo.getId(), mojoPrice);
							// The remaining count includes this refresh. With a cap of 3 and
							// nextCount 2, the text offers 2. The coupon note is added below the
							// price line.
							DialogUtils.postConfirmDialog(msg, UIUtility.getString(R.string.arena_paid_refresh, Reward.toTexts(new Reward[] { reward }), Integer.toString(maxEnabledCount - nextCount + 1)) + "<br/>" + UIUtility.getString(R.string.coupon_first), new Runnable()
							{		
								@Override
								public void run()
								{
									// Affordability is checked when the user confirms, not when
									// the dialog opens. If the mojo is short, the purchase flow
									// opens and no request is sent.
									if (!DataManager.instance.isAffordable(mojoPriceFinal))
									{
										PurchaseDialogHelper.purchase(mojoPriceFinal, null, null);
										return;
									}
									
									// Repeats the request as a paid refresh. Its failures go
									// through this same callback.
									refresh(true);
								}
							});
						}
					}
					return;
				}
				else
				{
					// Any error other than cooldown goes to the default failure handling.
					super.onFailedResponse(response);
				}
			}
        })
        .progressStart();
    }
    	
	/**
	 * Rebuilds the self card, the opponent list and the button states from ArenaActivity's cache.
	 * arenas is read with the same index as userAccounts, so entry i of each must describe the
	 * same opponent.
	 */
	public void refreshView()
    {
		notFightedUserKeys.clear();
		refreshArenaSelf(ArenaActivity.getSelfArena());
        
        UserAccount []userAccounts = ArenaActivity.getUserAccounts();
        ArenaData []arenas = ArenaActivity.getArenas();
        ArrayList<ArenaItem.Data> itemData = new ArrayList<ArenaItem.Data>();
        
        if (userAccounts != null)
        {
        	for (int i = 0; i < userAccounts.length; i++)
	        {
        		final ArenaData arenaData = arenas[i];
        		final UserAccount userAccount = userAccounts[i];
	        	if (!arenaData.hasWon())
	        	{
	        		notFightedUserKeys.add(arenaData.getKey());
	        	}

	            itemData.add(new ArenaItem.Data(userAccount, arenaData, new ArenaItem.Callback()
				{						
					@Override
					public void excute(ArenaItem.Data data)
					{
						// Type 0 entries are shown by ArenaItem as player cards with stats. Every
						// other type is shown as a train or teach icon.
						switch (arenaData.getType())
						{
						case 0:
							// A beaten player opens the social dialog for that user. An unbeaten
							// one is stored as the targetUser extra before dialog 256 opens.
							if (arenaData.hasWon())
							{
					    		FriendsActivity.showSocialDialog(arenaData.getKey(), userAccount.getName());
							}
							else
							{
					            HandlerActivity.putExtra("targetUser", arenaData.getKey());
					    		HandlerActivity.showSafeDialog(256);
							}
							break;
						default:
				    		if (!arenaData.hasWon())
				    		{
				    			// Only unbeaten training entries send a request. Tapping a won
				    			// training entry does nothing.
				    			MyAsyncHttpRequest
				    		        .arenaTraining(arenaData.getKey(), new MyAsyncHttpRequest.Callback()
				    		        {
				    		            @Override
				    		            public void onSuccessResponse(JSONObject response)
				    		            {
				    		            	JSONObject jo = response.optJSONObject("re");
				    		            	if (jo != null)
				    		            	{
				    		            		final ArenaTrainingResultData ad = new ArenaTrainingResultData();
				    		            		ad.fromJSON(jo);
				    		            		// For event results, the result dialog is wrapped in
				    		            		// a callback extra and runs only after dialog 416
				    		            		// opens, with a duration extra of 1200 ms.
				    		            		if (ad.isEvent())
				    		            		{
				    		            			HandlerActivity.putExtra("callback", new Runnable()
													{		
														@Override
														public void run()
														{
							    		            			ad.showDialog();
														}
													});
				    		            			HandlerActivity.putExtra("dura", 1200L);
				    		            			HandlerActivity.showSafeDialog(416);		    		            			
				    		            		}
				    		            		else
				    		            		{
					    		            		ad.showDialog();
				    		            		}
				    		            	}
				    		            	
				    		            	// Runs whether or not the response held a "re" result,
				    		            	// so the cached arena data is updated either way.
				    		            	ArenaActivity.refreshOnResponse(response, arenaData.getKey());
				    		            }
				    		        })
				    		        .progressStart(1, 1500);
				    		}
						}
					}
	        	}));
	        }	
        }
        
        // The adapter takes a plain array, so the list is copied into one of the exact size first.
        ArenaItem.Data[] array = new ArenaItem.Data[itemData.size()];
        itemData.toArray(array);
        adapter.setData(array);
        adapter.notifyDataSetChanged();
        
        // Auto fight is hidden when no opponent is left unbeaten. It is also hidden in the main
        // city below auto_arena_level; for example, level 10 against a threshold of 15 hides it.
        // Outside the main city the level test does not apply.
        autoFightButton.setVisibility(
        		((DataManager.instance.isInMainCity() && ParamsConfig.auto_arena_level > DataManager.instance.getLevel()) || notFightedUserKeys.isEmpty()) ? INVISIBLE : VISIBLE);        
        
        // A negative count means no free-refresh counter, and the button text is cleared.
        int remainCount = ArenaActivity.getRefreshCountLeft();
        if (remainCount >= 0)
        {
        	StringBuilder sb = new StringBuilder();
	        sb.append(remainCount);
	        sb.append('/');
	        // The maximum comes from the level table plus the VIP bonus. A remaining 2 with a
	        // maximum of 5 shows "2/5".
	        int maxCount = ArenaConfig.instance.getArenaRefreshCountByLevel(DataManager.instance.getLevel());
	        if (DataManager.instance.getUserAccount().isVip())
	        {
	        	maxCount += ParamsConfig.vip_arena_refresh_count;
	        }
        	sb.append(maxCount);
        	refreshButton.setText(sb.toString());
        }
        else
        {
        	refreshButton.setText(null);
        }
        
        // Batch fight needs the highest city level at or above arena_batch_openlv and more than
        // one refresh left. A count of 1, 0 or a negative value hides it.
        batchFightButton.setVisibility(
        		(DataManager.instance.getMaxCityLevel() < ParamsConfig.arena_batch_openlv || remainCount <= 1) ?
        				INVISIBLE : VISIBLE);
    }
	
	/**
	 * The self card gets no callback, so ArenaItem makes it unclickable and gives it the fixed
	 * yellow_blue background. Its level is replaced by the current city's level, and away from the
	 * main city a side-city tag is added to the name.
	 */
	private void refreshArenaSelf(ArenaData arena)
    {
		ArenaItem.Data data = new ArenaItem.Data(DataManager.instance.getUserAccount(), arena, null);
		data.level = DataManager.instance.getCurrentCityData().getCityLevel();
		if (!DataManager.instance.isInMainCity())
		{
			data.name += "(" + UIUtility.getString(R.string.side_city) + ")";
		}
		
    	arenaSelf.setData(data, 0);
    }
    
    /**
     * Starts a war layout scene with the unbeaten opponent keys and the batch flag, with
     * ArenaActivity as the scene's activity class, then returns to the main activity.
     */
    private void autoFight(boolean isBatch)
    {
        WarSetLayoutScene scene = new WarSetLayoutScene(new PrepareLayoutData.ArenaLayoutData(notFightedUserKeys, isBatch), ArenaActivity.class, null);
        EventManager.instance.postEvent(new ChangeSceneEvent(scene));
        MyUIUtility.backToMainActivity();
    }

}
