/*
 * A board tile for one item, with an icon, title, description, price or lock warning, population
 * and hit-point figures, and an optional eye button. A Data record is built by Data.create from
 * the item configuration and the player's army data. setData then either locks or unlocks the
 * tile. Unlocking fills the price and bonus panels and wires the click and touch listeners to the
 * callbacks on the Data. The tile implements GridData, so grid and list adapters can reuse one
 * view for many records. Reuse works because every branch sets each panel's visibility explicitly.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class BoardItem extends RelativeLayout implements GridData<BoardItem.Data>
{
    /**
     * Receives the item type and level of the tile that was clicked, or whose eye button was
     * clicked.
     */
    public interface Callback
    {
        void excute(GlobalType type, int level);
    }

    /**
     * Its return value is passed back as the view's onTouch result, so returning true consumes the
     * touch event.
     */
    public interface TouchCallback {
        boolean excute(GlobalType type, int level, MotionEvent event);
    }

	/**
	 * Holds everything one tile shows. A non-null lockString marks the item as locked, and the
	 * warning text shows the lockString itself.
	 */
	public static class Data
	{
		public Bitmap icon;
		public String title;
		public String description;
		public Price price;
		public String lockString;
		public int level;
		public GlobalType type;
		public Callback callback;
		public Callback eyeCallback;
		public String iconDes;
		public boolean hideBonusPanel;
		public TouchCallback onTouchListener;
		
		public static Data create(GlobalType type, int level, Callback callback)
		{
			return create(type, level, null, callback);
		}
		
		/**
		 * Title and description come from the first two entries of the item's string array. For
		 * soldiers, the title is replaced by the name for the player's current soldier level, and
		 * the warrior's ability text is appended to the description. Records built here are never
		 * marked reborn and have no eye callback.
		 */
		public static Data create(GlobalType type, int level, String lockString, Callback callback)
		{
            ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(type);
            String[] strings = UIUtility.getStringArray(itemConfig.stringsId);
            String title = strings[0];
            String description = strings[1];
            if (itemConfig.type.isSoldier())
            {
                int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(itemConfig.type);
                title = ItemConfigs.getSoldierName(itemConfig.type, soldierLevel);
                description += WarriorTextManager.instance.getWarriorAbilityInfo(itemConfig.type);
            }
            Data data = new Data(type, false, level, itemConfig.getIcon(), title, description, itemConfig.getCost(), lockString, callback, null);
            // Copies the config's notForScale flag, which makes unlock show the not-for-sale
            // warning in place of the price.
            data.notForSale = itemConfig.notForScale;
            return data;
		}

        boolean notForSale;
        /**
         * When true, setData shows the info view.
         */
        boolean reborn;

        public Data(GlobalType type, boolean reborn, int level, Bitmap icon, String title, String description, Price price, String lockString, Callback callback, Callback eyeCallback)
        {
            this.type = type;
            this.level = level;
            this.icon = icon;
            this.title = title;
            this.description = description;
            this.price = price;
            this.lockString = lockString;
            this.callback = callback;
            this.eyeCallback = eyeCallback;
            this.reborn = reborn;
        }

        public boolean isLocked()
        {
            return lockString != null;
        }
        
        public boolean isNotForSale()
        {
            return notForSale;
        }
	}
	
	/**
	 * Pairs an icon with its count text so the two are shown or hidden together.
	 */
	private class ViewPair 
	{
		private View icon;
		private TextView text;
		private View gap;
		
		public ViewPair(int iconId, int textId)
		{
			icon = findViewById(iconId);
			text = (TextView)findViewById(textId);
		}
		
		/**
		 * Shows the count only when it is positive; zero or negative hides the pair. For example,
		 * show(5, true) displays "+5" and show(5, false) displays "5".
		 */
		private void show(int number, boolean plus){
			if(number > 0){
				String str = Integer.toString(number);
				if (plus)
				    str = '+' + str;
				
				text.setText(str);
				icon.setVisibility(VISIBLE);
				text.setVisibility(VISIBLE);
				if(gap != null)
					gap.setVisibility(VISIBLE);				
			}
			else
				hide();
		}
		
		private void hide()
		{
			icon.setVisibility(GONE);
			text.setVisibility(GONE);
			if(gap != null)
				gap.setVisibility(GONE);
		}
	}
		
	private ImageView lockedView;
	private TextView title;
	private TextView description;
	private TextView warning;
	private TextView iconDes;
	private ViewPair hp;
	private ViewPair population;
	private RewardItemLayout price;
	private LinearLayout bonusLayout;
	private ImageView icon;
	private ImageView eye;
	
	/**
	 * The record currently bound. unlock, excuteClickCallback and the touch listener all read this
	 * field when they run.
	 */
	private Data data;

	public BoardItem(Context context) 
	{
		super(context);
		initiate(context);
	}
	
	public BoardItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.board_item, this);
        bonusLayout = (LinearLayout)findViewById(R.id.bonus_panel);
		title = (TextView)findViewById(R.id.title);
		icon = (ImageView)findViewById(R.id.icon);
		eye = (ImageView)findViewById(R.id.eye);
		lockedView = (ImageView)findViewById(R.id.locked);	
		description = (TextView)findViewById(R.id.description);
		population = new ViewPair(R.id.population_view, R.id.population_count);	
		hp = new ViewPair(R.id.hp_view, R.id.hp_count);	
		
		warning = (TextView)findViewById(R.id.warning_info);
		iconDes = (TextView)findViewById(R.id.icon_des);
		price = (RewardItemLayout)findViewById(R.id.price_panel);
		// The tile starts clickable. Gallery grids switch this off through walkaroundForGallery.
		setClickable(true);
	}
	
	public void walkaroundForGallery(){
		setClickable(false);
	}

	@Override
	public void setData(final Data data, int id) 
	{
		// The field is assigned before lock or unlock runs, because both of them read this.data.
		this.data = data;
		if(data != null){
			icon.setImageBitmap(data.icon);
			title.setText(UIUtility.fromHtml(data.title));
			description.setText(UIUtility.fromHtml(data.description));
			View infoView = findViewById(R.id.info);
			// This is set on every bind, so a reused tile does not keep the info view from an
			// earlier record.
			infoView.setVisibility(data.reborn ? VISIBLE : GONE);
			
			// Locked tiles never show the eye button, even when the record has an eye callback.
			if(data.lockString != null){
				lock(data.lockString);
				eye.setVisibility(GONE);
			}
			else {
				unlock();
				if (data.eyeCallback != null){
				    eye.setVisibility(VISIBLE);
					eye.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The listener captures the data passed to this call, so it fires for
							// the record bound at the time the listener was set.
							data.eyeCallback.excute(data.type, data.level);
						}
					});
				}
				else
					eye.setVisibility(GONE);
			}
			setVisibility(VISIBLE);
		}
		else
			setVisibility(INVISIBLE);
	}
	
	/**
	 * Both the tile's click listener and outside callers use this. It does nothing when no record
	 * is bound or the callback is null.
	 */
	public void excuteClickCallback()
	{
		if (data != null && data.callback != null)
			data.callback.excute(data.type, data.level);
	}
	
	public GlobalType getType()
	{
		return data != null ? data.type : null;
	}
	
	private void lock(String lockString)
    {
        price.setVisibility(GONE);
        warning.setText(lockString);
		warning.setVisibility(VISIBLE);
		lockedView.setVisibility(VISIBLE);
        bonusLayout.setVisibility(GONE); 
		if (data != null)
			data.callback = null;
		setBackgroundResource(R.drawable.button_board_2);
        // Removing the listener stops clicks on a locked tile. A touch listener set by an earlier
        // unlocked bind stays attached.
        setOnClickListener(null);
		
	}
	
	/**
	 * Requires a non-null data field, which setData guarantees by calling this only inside its
	 * non-null branch.
	 */
	private void unlock()
	{
	    if (data.isNotForSale())
	    {
	        warning.setVisibility(VISIBLE);
	        warning.setText(R.string.not_for_sale);
            // INVISIBLE, not GONE, keeps the price panel's space so the layout does not shift.
            price.setVisibility(INVISIBLE);
	    }
	    else
	    {
            warning.setVisibility(GONE);
            if (data.price != null)
            {
                price.show(data.price.toIdCount());
                price.setVisibility(VISIBLE);
            }
            else
                price.setVisibility(INVISIBLE);
	    }
	    
		lockedView.setVisibility(GONE);
		if (!data.hideBonusPanel)
		{
	        // Buildings show their population and hit points with a plus sign; other items show
	        // plain numbers.
	        boolean isBuilding = data.type.isBuilding();
	        ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(data.type);
	        int providePopulation = ItemConfigs.instance.getProviderPopulation(data.type, data.level);
	        // A pair whose value is 0 is hidden, so a recycled view shows only the current item's
	        // values.
	        if(providePopulation != 0)
	            population.show(providePopulation, isBuilding);
	        else
	            population.hide();
	        
	        if(itemConfig.hp != 0)
	            hp.show(itemConfig.hp, isBuilding);
	        else
	            hp.hide();
	        
	        bonusLayout.setVisibility(VISIBLE);
		}
		else
		    bonusLayout.setVisibility(GONE);
		
		if (data.iconDes != null)
		{
			iconDes.setText(data.iconDes);
			iconDes.setVisibility(VISIBLE);
		}
		else
			iconDes.setVisibility(GONE);
		
		setBackgroundResource(R.drawable.button_board);
		
		// The click listener is reinstalled on every unlock, replacing the null listener that lock
		// left on a reused tile.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				excuteClickCallback();				
			}
		});
		
		// A listener is installed only when the record has a touch callback. On a reused tile an
		// older listener may remain, so the listener checks the currently bound data and returns
		// false when there is no callback.
		if (data.onTouchListener != null)
		{
		    setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (data != null && data.onTouchListener != null)
                        return data.onTouchListener.excute(data.type, data.level, event);
                    return false;
                }
            });
		}
	}
}
