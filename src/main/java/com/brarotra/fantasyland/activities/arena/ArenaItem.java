/*
 * Shows one arena entry as a card. setData fills it from a Data snapshot built from a UserAccount
 * and its ArenaData. Type 0 entries show the player's icon, level, score and win, loss and
 * run-away counts; other types show only a train or teach icon. A tap passes the card's Data to
 * its Callback. showFightResult is a separate path that marks the card as a win or a loss, and its
 * flag is what hasWin() reports.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ArenaItem extends LinearLayout implements GridData<ArenaItem.Data>
{
    private ImageView icon;
    private TextView name;
    private TextView level;
    private TextView score;
    private TextView win;
    private TextView lose;
    private TextView runAway;
    private TextView rightText;
    /**
     * Set only by showFightResult. It is separate from Data.hasWon, which only changes the look in
     * setData.
     */
    private boolean hasWin;
    
    private View fightView;
    private ImageView trainView;
    
    public ArenaItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public ArenaItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
    /**
     * Inflates arena_item into this layout and looks up its child views. Both constructors call
     * it, so the fields are set for any instance.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.arena_item, this);
        
        icon = (ImageView)findViewById(R.id.icon);
        name = (TextView)findViewById(R.id.name);
        level = (TextView)findViewById(R.id.level);
        score = (TextView)findViewById(R.id.score);
        win = (TextView)findViewById(R.id.win);
        lose = (TextView)findViewById(R.id.lose);
        runAway = (TextView)findViewById(R.id.run);
        rightText = (TextView)findViewById(R.id.right_text);
        
        fightView = findViewById(R.id.fight_layout);
        trainView = (ImageView)findViewById(R.id.train);
    }

    /**
     * Null data hides the card with GONE, which is how an empty grid cell shows. index is not
     * used.
     */
    @Override
    public void setData(final Data data, int index)
    {
    	if (data != null)
    	{
        	if (data.type == 0)
        	{
	    		// Beaten players keep their icon but in gray, so the row stays readable.
	    		UserIconUtility.prepareUserIcon(icon, data.iconIndex, data.isInPrison, data.isVip);
        		if (data.hasWon)
	            {
	            	icon.setColorFilter(MyUIUtility.getGrayColorFilter());
	            }
	            else
	            {
	            	icon.clearColorFilter();
	            }
        		
	            // Shows the stored level plus one, so a stored 9 appears as 10.
	            level.setText(UIUtility.getString(R.string.level_short, Integer.toString(data.level + 1)));
	    		score.setText(": " + data.score);
	    		
	            win.setText(": " + data.win);
	            lose.setText(": " + data.lose);
	            runAway.setText(": " + data.runAway);
	            name.setText(data.name);
	
	            fightView.setVisibility(View.VISIBLE);
	            trainView.setVisibility(View.GONE);
        	}
        	else
        	{
        		fightView.setVisibility(View.GONE);
        		trainView.setVisibility(View.VISIBLE);
        		// Type 4 uses the teach image; every other non-zero type uses the train image.
        		trainView.setImageResource(data.type == 4 ? R.drawable.teach : R.drawable.train);
        		if (data.hasWon)
        		{
        			// Multiplying by light gray dims the icon for entries already won.
        			trainView.setColorFilter(0xFFAAAAAA, PorterDuff.Mode.MULTIPLY);
        		}
        		else
        		{
        			trainView.clearColorFilter();
        		}
        	}
            
            // A new listener is set on each call and captures that call's data, so a reused card
            // always acts on its latest entry.
            this.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	if (data.callback != null)
                    {
                        data.callback.excute(data);
                    }
                }
            });
            
            // Cards without a callback are made unclickable and get a fixed background. Cards with
            // one get the won or not-won board.
            setClickable(data.callback != null);
            if (data.callback == null)
            {
            	setBackgroundResource(R.drawable.yellow_blue);
            }
            else
            {
            	setBackground(data.hasWon);
            }
            setVisibility(View.VISIBLE);
    	}
    	else
    	{
        	setVisibility(GONE);
    	}
    }
    
    /**
     * Hides the name and the left part of the layout, leaving the rest for the self card.
     */
    public void simplifyLook()
    {
    	name.setVisibility(View.GONE);
    	findViewById(R.id.left_part).setVisibility(View.GONE);
    }
    
    /**
     * Shows a win or lose label and switches the background to match. It also sets the flag that
     * hasWin() returns.
     */
    public void showFightResult(boolean win)
    {
        hasWin = win;
        rightText.setText(win ? R.string.win : R.string.lose);
        rightText.setVisibility(View.VISIBLE);
        setBackground(hasWin);
    }

    private void setBackground(boolean h)
    {
    	if (h)
    	{
    		setBackgroundResource(R.drawable.button_board_2);
    	}
    	else
    	{
    		setBackgroundResource(R.drawable.button_board);
    	}
    }
    
    public boolean hasWin()
    {
        return hasWin;
    }
    
    public interface Callback
    {
    	void excute(final Data data);
    }
    
    /**
     * A plain snapshot with public fields. If either source passed to the constructor is null, its
     * fields keep the Java defaults: a null name, zero counts and false flags.
     */
    public static class Data
    {
        public String name;
        public String userKey;
        public int iconIndex;
        public int level;
        public boolean isInPrison;
        public boolean isVip;
        
        public int type;
        public int score;
        public int win;
        public int lose;
        public int runAway;
        public boolean hasWon;
        
        public Callback callback;
        
        public Data(UserAccount userAccount, ArenaData arenaData, Callback c)
        {
        	if (userAccount != null)
        	{
		        name = userAccount.getName();
		        userKey = userAccount.getKey();
		        iconIndex = userAccount.getIconIndex();
		        level = userAccount.getLevel();
		        isInPrison = userAccount.isInPrison();
		        isVip = userAccount.isVip();
        	}
        	
        	if (arenaData != null)
        	{
        		type = arenaData.getType();
		        score = arenaData.getScore(); 
		        win = arenaData.getWin();
		        lose = arenaData.getLose();
		        runAway = arenaData.getRunAway();
		        hasWon = arenaData.hasWon();
        	}
	        
        	callback = c;
        }
    }
}
