/*
 * Image view for one rune in the HeroMedalView gallery. When the city has no data for the rune,
 * the icon is grayed out, and it uses the locked icon if the hero is below the rune's open level.
 * A selected item gets a highlight background, and null data hides the view.
 */
package com.brarotra.fantasyland.hero.medal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.fantasyland.configs.RunesConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RuneControl extends ImageView
{
	/**
	 * Holds the last item passed to setData; getData returns that item's config.
	 */
	private HeroMedalView.RuneGalleryItem dataContext;
	
	public RuneControl(Context context)
	{
		super(context);
		initiate(context);
	}
	
	public RuneControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		// Default icon and 8 dp padding, shown before setData is called.
		setImageResource(R.drawable.rune1l);
		int padding = UIUtility.dipToPx(8);
		setPadding(padding, padding, padding, padding);
	}
	
	public void setData(HeroMedalView.RuneGalleryItem data)
	{
		dataContext = data;
		if (dataContext != null)
        {
			setVisibility(View.VISIBLE);
			setImageResource(dataContext.config.iconId);

			// Null rune data means the city does not have this rune yet, so either icon is drawn
			// gray.
			if (DataManager.instance.getCurrentCityData().getRuneData(dataContext.config.runeType) == null)
	        {
				int curLV = DataManager.instance.getArmyData().getHeroLevel();
				int tarLV = RunesConfig.instance.getOpenLevel(dataContext.config.runeType);
				if (curLV < tarLV)
					setImageResource(dataContext.config.iconLockedId);
				else
					setImageResource(dataContext.config.iconId);
				setColorFilter(MyUIUtility.getGrayColorFilter());
	        }
			else
			{
				// The filter is cleared here because this view may be reused for an item that was
				// grayed out before.
				setColorFilter(null);
				setImageResource(dataContext.config.iconId);
			}

			if (dataContext.selected)
				setBackgroundResource(R.drawable.sg);
			else 
				setBackgroundResource(0);
		}
		else
			setVisibility(View.GONE);
	}

	public RunesConfig.RuneItemConfig getData()
	{
		return dataContext != null ? dataContext.config : null;
	}

}
