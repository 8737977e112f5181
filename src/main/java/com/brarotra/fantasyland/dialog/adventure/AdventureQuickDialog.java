/*
 * Lets the player either fight an adventure level or sweep it a chosen number of times. onStart
 * resets the counters and uses today's fight count to work out how many free and paid runs remain.
 * The plus and minus buttons, tapped or held, move the chosen count, taking free runs before paid
 * ones. refreshUI totals the per-run cost of the paid runs into mojo. Sweep either opens a
 * purchase when mojo is not affordable, or sends the request and, on success, stores per-run
 * rewards as extras before opening the result dialog.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureQuickDialog extends CloseButtonDialog
{
	private Button sweepButton;
	private ImageView subButton;
	private ImageView addButton;
	
	private WarFightScene fightScene;
	
	private PriceLayout pricelayout;
	
	/**
	 * Set in onStart from the level id, this selects the free count, the paid limit and the cost
	 * table.
	 */
	private AdventureData.AdventureMode mode;
	
	/**
	 * These are the chosen runs split into free and paid. Their sum never exceeds totalleft
	 * because canAdd guards every increment.
	 */
	private int currFree;
	private int currPay;
	
	private TextView currentText;
	private TextView totalText;
	
	/**
	 * paidCount is the number of paid runs already used today, so the i-th chosen paid run costs
	 * getLevelCost(mode, paidCount + i). freeCount is the number of free runs not yet chosen.
	 */
	private int paidCount;
	private int freeCount;
	private int totalleft;
	
	/**
	 * Created on the first touch and shared by both buttons, so one hold cancels the other's
	 * timer.
	 */
	private HandlerTimer touchTimer;
	
	/**
	 * This holds the total cost of currPay, recomputed by refreshUI and sent with the sweep
	 * request.
	 */
	private int mojo;
	
	private int levelId;
	
	public AdventureQuickDialog(HandlerActivity context)
	{
		super(context, R.layout.adven_quick_dialog);
		
		addButton = (ImageView)findViewById(R.id.rightButton);
		addButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				addCallback.run();				
			}
		});
		addButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, addCallback);
				// Returning false lets onClick still fire, so a tap adds one run and a hold keeps
				// repeating through the timer.
				return false;
			}
		});
		
		subButton = (ImageView)findViewById(R.id.leftButton);
		subButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				subCallback.run();					
			}
		});
		subButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, subCallback);
				return false;
			}
		});
		
		findViewById(R.id.left0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fightScene != null)
				{
					int playedCount = DataManager.instance.getCurrentCityData().getTodayFightCount(mode);
					int freePlayCount = AdventureLevelConfig.instance.getFreeCount(mode);
					// Once the free runs are used up, the next run's cost index is playedCount
					// minus freePlayCount. With 3 free runs and 4 played, the index is 1.
					if (playedCount >= freePlayCount)
					{
						DialogUtils.postConfirmDialog(UIUtility.getString(R.string.adventure_levelcost,
								Integer.toString(AdventureLevelConfig.instance.getLevelCost(mode, playedCount
										- freePlayCount))), new Runnable()
						{
							@Override
							public void run()
							{
								dismiss();

								EventManager.instance.postEvent(new ChangeSceneEvent(fightScene));
								MyUIUtility.backToMainActivity();
							}
						});
						return;
					}

					dismiss();
					EventManager.instance.postEvent(new ChangeSceneEvent(fightScene));
					MyUIUtility.backToMainActivity();
				} else
				{
					// Without a target scene the button only closes the dialog.
					dismiss();
				}
				
			}			
		});
		
		sweepButton = (Button)findViewById(R.id.left1);
		sweepButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When mojo is not affordable, the purchase helper opens and no sweep request is
				// sent.
				if (!DataManager.instance.isAffordable(mojo))
				{
					PurchaseDialogHelper.purchase(mojo, null, null);
				}
				else
				{
					// The run count sent is the free plus paid total, together with the mojo
					// computed for it.
					MyAsyncHttpRequest.sweepAdventureLevel(levelId, currFree + currPay, mojo, new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							dismiss();
							try
							{
								// "rew" holds one array per run, and each of its entries is keyed
								// by city. The entry matching the main city fills the main fields
								// and any other key fills the side fields, so a later entry of the
								// same kind overwrites an earlier one.
								JSONArray arr = response.optJSONArray("rew");
								if(arr != null && arr.length() > 0)
								{
									LinkedList<AdventureSweepResultDialog.AdvReward> red = new LinkedList<AdventureSweepResultDialog.AdvReward>();
									String mainCityKey = DataManager.instance.getMainCityKey();
									for(int i = 0; i < arr.length(); i++)
									{
										JSONArray temp = arr.getJSONArray(i);
										AdventureSweepResultDialog.AdvReward r = new AdventureSweepResultDialog.AdvReward();
										r.index = i;
										for(int j = 0; j < temp.length(); j++)
										{
											JSONObject obj = temp.getJSONObject(j);
											String key = obj.getString("key");
											if(mainCityKey.equals(key))
											{
												r.mainXp = obj.optBoolean("xp", false);
												r.mainReward = ServerUtility.loadInts(obj, "rew");
											}
											else
											{
												r.sideXp = obj.optBoolean("xp", false);
												r.sideReward = ServerUtility.loadInts(obj, "rew");
											}
										}
										
										red.add(r);
									}
									// A missing or empty "rew", or a JSON error, leaves the dialog
									// dismissed with nothing shown after it.
									HandlerActivity.putExtra("rew", red);
									HandlerActivity.putExtra("hero", mode);
									HandlerActivity.showSafeDialog(433);
								}
							}
							catch (JSONException e)
							{
							}
						}
					}).progressStart();
				}
			}			
		});
		
		pricelayout = (PriceLayout)findViewById(R.id.price_panel);
		
		totalText = (TextView)findViewById(R.id.text_info1);
		currentText = (TextView)findViewById(R.id.count_text);
		
		setContentWidthRate(0.6f);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		currFree = 0;
		currPay = 0;
		paidCount = 0;
		mojo = 0;
		
		// "adv_lv" is read without being removed, while "target" is removed.
		levelId = HandlerActivity.getIntExtra("adv_lv", 0);
		mode = AdventureLevelConfig.instance.getLevelMode(levelId);
		fightScene = (WarFightScene)HandlerActivity.getAndRemoveExtra("target");
		
		int playedCount = DataManager.instance.getCurrentCityData().getTodayFightCount(mode);
		int freePlayCount = AdventureLevelConfig.instance.getFreeCount(mode);
		int totalEnabledNum = AdventureLevelConfig.instance.getMaxPaidCount(mode);
		
		// With 3 free runs, 5 paid runs and 4 played, totalleft is 4 and freeCount is -1, which
		// becomes paidCount 1 and freeCount 0.
		totalleft = freePlayCount + totalEnabledNum - playedCount;
		freeCount = freePlayCount - playedCount;
		if (freeCount < 0)
		{
			paidCount = -freeCount;
			freeCount = 0;
		}
	
		
		showTitle(AdventureLevelConfig.instance.getLevelNameById(levelId));
		
		refreshUI();
	}
	
	private boolean canAdd()
	{
		return totalleft - currFree - currPay > 0;
	}
	
	private boolean canSub()
	{
		return currFree + currPay > 0;
	}
	
	private void refreshUI()
	{
		int temp = currFree + currPay;
		int left = totalleft - temp;
		currentText.setText(Integer.toString(temp));
		totalText.setText(UIUtility.fromHtml(UIUtility.getString(R.string.challenge_left, 
				MyUIUtility.wrapDarkRedColor(Integer.toString(left)), MyUIUtility.wrapDarkRedColor(Integer.toString(freeCount)))));
		
		subButton.setEnabled(canSub());
		addButton.setEnabled(canAdd());
		
		if(currPay > 0)
		{
			int mojoCost = 0;
			// Each paid run is priced at its own index, so paidCount 1 with currPay 2 costs
			// getLevelCost at index 1 plus index 2.
			for(int i = 0; i < currPay; i++)
				mojoCost += AdventureLevelConfig.instance.getLevelCost(mode, paidCount + i);
			
			mojo = mojoCost;
			pricelayout.show(new int[]{GlobalType.mojo.getId(), mojoCost});
			pricelayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mojo = 0;
			// INVISIBLE keeps the price panel's space so the layout does not shift.
			pricelayout.setVisibility(View.INVISIBLE);
		}
		
		sweepButton.setEnabled(temp >0);
	}
	
	// holding a button repeats its callback after a short delay
	private void handleTouchEvent(MotionEvent action, final Runnable callback)
	{
		// The timer is created on the first touch with the activity's handler.
		if(touchTimer == null)
			touchTimer = new HandlerTimer(HandlerActivity.getHandler());
		
		switch (action.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchTimer.cancel();		
			// Any earlier schedule is cancelled first so two holds don't stack. After 500, the
			// inner schedule with 0 and 80 starts the repeating calls.
			touchTimer.schedule(new Runnable()
			{				
				@Override
				public void run()
				{
					touchTimer.schedule(callback, 0, 80);
				}
			}, 500);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releasing or cancelling the touch stops the repeating calls.
			touchTimer.cancel();	
			break;
		}
	}
	
	/**
	 * Free runs are taken before paid ones. When no run is left, the timer is stopped so a held
	 * button stops repeating.
	 */
	private Runnable addCallback = new Runnable()
	{	
		@Override
		public void run()
		{
			if(canAdd())
			{
				if(freeCount > 0)
				{
					--freeCount;
					++currFree;
				}
				else
				{
					++currPay;
				}
				refreshUI();
				
				addButton.setEnabled(canAdd());
				subButton.setEnabled(true);
			}
			else
			{
				if(touchTimer!= null)
				{
					touchTimer.cancel();
				}
				addButton.setEnabled(false);
				subButton.setEnabled(canSub());
			}
			
		}
	};
	
	/**
	 * This mirrors addCallback by removing paid runs first, so chosen free runs are always used
	 * before any paid ones.
	 */
	private Runnable subCallback = new Runnable()
	{	
		@Override
		public void run()
		{
			if(canSub())
			{
				if(currPay > 0)
				{
					--currPay;
				}
				else
				{
					--currFree;
					++freeCount;
				}
				refreshUI();
				
				addButton.setEnabled(true);
				subButton.setEnabled(canSub());
			}
			else
			{
				if(touchTimer!= null)
				{
					touchTimer.cancel();
				}
				addButton.setEnabled(canAdd());
				subButton.setEnabled(false);
			}
			
		}
	};

}
