/*
 * One editable row for a single hero ability, letting the player add or refund pending points
 * against a pool that HeroAbilityView owns. initData must run before the buttons are used, because
 * it sets the parent view, the index and the type that addPoint and subPoint read. Each add or
 * refund changes currentData by the configured step and reports the new pool through
 * parentView.updateAbilityScore, which calls checkEnableAddButton on every row. Holding a button
 * for 500 ms starts repeated steps until the finger lifts or the button is disabled. The saved
 * genius value from DataManager is the floor, and values above it are pending and shown in green.
 */
package com.brarotra.fantasyland.hero.ability;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.HeroPointsConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class HeroAbilityItem extends LinearLayout
{
	private HeroAbilityView parentView;
	private ImageView type_image;
	private TextView type_text;
	private ImageView add_button;
	private ImageView sub_button;
	private HandlerTimer addTimer;
	private HandlerTimer subTimer;
    
	private int abilityIndex;
	private Ability.Type abilityType;
	private int currentData;
	/**
	 * Net count of pending steps since the last initData; each add raises it by one and each
	 * refund lowers it by one, so it is never negative.
	 */
	private int addCount = 0;
    
	public HeroAbilityItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}
    
	public HeroAbilityItem(Context context)
	{
		super(context);
		initiate(context);
	}
    
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.heroability_item, this);
		type_image = (ImageView) this.findViewById(R.id.type_image);
		type_text = (TextView) this.findViewById(R.id.type_text);
		add_button = (ImageView) this.findViewById(R.id.add_button);
		sub_button = (ImageView) this.findViewById(R.id.reduce_button);
        
		add_button.setClickable(true);
		// A short tap adds a single point through this click listener; the touch listener below
		// only handles holds.
		add_button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				addPoint();
			}
		});
		Handler handler = HandlerActivity.getHandler();
		addTimer = new HandlerTimer(handler);
		add_button.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// The first schedule waits 500 ms; only if the finger is still down does the
					// inner schedule begin calling addPoint over and over with the arguments 0 and
					// 80. An ACTION_UP before then cancels it, so a quick tap gives exactly one
					// step.
					addTimer.schedule(new Runnable()
					{   
						public void run()
						{
							addTimer.schedule(new Runnable()
							{	
								public void run()
								{
									addPoint();
								}
							}, 0, 80);
						}
					}, 500);
					break;
				case MotionEvent.ACTION_UP:
					// Cancelling on ACTION_UP stops both the pending delay and the repeat phase.
					addTimer.cancel();
				default:
					break;
				}
				// Returning false lets the event reach the normal click handling, which is what
				// makes the click listener fire.
				return false;
			}
		});
        
		sub_button.setClickable(true);
		sub_button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				subPoint();
			}
		});
		subTimer = new HandlerTimer(handler);
		sub_button.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					subTimer.schedule(new Runnable()
					{
						public void run()
						{
							subTimer.schedule(new Runnable()
							{
								public void run()
								{
									subPoint();
								}
							}, 0, 80);
						}
					}, 500);
					break;
				case MotionEvent.ACTION_UP:
					subTimer.cancel();
				default:
					break;
				}
				return false;
			}
		});
	}
    
	public void initData(int abilityIndex, HeroAbilityView parentView)
	{
		type_image.setImageResource(HeroAbilityView.getDrawAbleResID(abilityIndex));
		this.parentView = parentView;
        
		this.abilityIndex = abilityIndex;
		this.abilityType = HeroPointsConfigs.HeroAbilityTypeArray[this.abilityIndex];
		// The saved genius value seeds the display and is also the floor that subPoint and
		// checkEnableAddButton compare against.
		setCurrentData(DataManager.instance.getArmyData().getHeroGenius()[abilityIndex]);
		checkEnableAddButton();
		// Resetting addCount here throws away any pending steps, which is how cancel and reload
		// return the row to its saved state.
		addCount = 0;
	}
    
	private void addPoint()
	{
		// The cost is priced at the current value, so the points spent depend on how far the
		// ability has already risen. Example: with a cost of 5 and a pool of 12, the value rises
		// by one step and the pool drops to 7; with a pool of 4, nothing changes.
		int useScore = HeroPointsConfigs.instance.getNextLevelPoint(abilityType, currentData);
		if (parentView.getAbilityScore() >= useScore)
		{
			int addData = HeroPointsConfigs.instance.getAddValue(HeroPointsConfigs.HeroAbilityTypeArray[abilityIndex]);
			setCurrentData(currentData + addData);
			addCount = addCount + 1;
			// Reporting the new pool lets the parent re-check the add and refund buttons on every
			// row, since spending here may leave too few points for the others.
			parentView.updateAbilityScore(parentView.getAbilityScore() - useScore);
		}
        
	}
    
	private void subPoint()
	{
		// Only pending points can be refunded; at or below the saved value this does nothing.
		if(currentData > DataManager.instance.getArmyData().getHeroGenius()[abilityIndex])
		{
			int subData  = HeroPointsConfigs.instance.getAddValue(abilityType);
			// The value is lowered before the refund is priced, so the refund equals what addPoint
			// charged to climb from that lower value. Example: adding from 10 costs
			// getNextLevelPoint(type, 10), and stepping back down to 10 refunds that same amount.
			currentData = currentData - subData;
			int addScore = HeroPointsConfigs.instance.getNextLevelPoint(abilityType, currentData);
			setCurrentData(currentData);
			addCount = addCount - 1;
			parentView.updateAbilityScore(parentView.getAbilityScore() + addScore);
		}
	}
    
	private void setCurrentData(int data)
	{
		currentData = data;
		// Green marks a value above the saved genius; at the saved value the plain number is
		// shown.
		if(currentData > DataManager.instance.getArmyData().getHeroGenius()[abilityIndex])
		{
			String string = MyUIUtility.wrapColor(Integer.toString(currentData), R.color.text_green);
			type_text.setText(UIUtility.fromHtml(string));
		}
		else
		{
			type_text.setText(String.valueOf(currentData));
		}
	}
    
	public void checkEnableAddButton()
	{
		if (HeroPointsConfigs.instance.isScoreEnough(abilityType, parentView.getAbilityScore(), currentData))
		{
			add_button.setEnabled(true);
		}
		else
		{
			// Cancelling the timer when points run short stops a held add button from repeating
			// after it becomes disabled.
			addTimer.cancel();
			add_button.setEnabled(false);
		}
		if(currentData > DataManager.instance.getArmyData().getHeroGenius()[abilityIndex])
		{
			sub_button.setEnabled(true);
		}
		else
		{
			// At the floor, a running refund hold is stopped as well, so repeated subPoint calls
			// end.
			subTimer.cancel();
			sub_button.setEnabled(false);
		}
	}
    
	public int getCurrentData()
	{
		return currentData;
	}
    
	public int getAddCount()
	{
		return addCount;
	}
	
	public int getAddData()
	{
		// Turns step count into stat amount; for example, 3 pending steps with a step size of 5
		// give 15.
		return addCount * HeroPointsConfigs.instance.getAddValue(abilityType);
	}
}
