/*
 * Specializes LevelUpDialog for a hero rank-up by supplying a banner, a light image, a title
 * naming the new rank, and a single hero-enhance entry. The constructor also turns off the
 * inherited checkProtectLevel flag.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

public class HeroLevelUpDialog extends LevelUpDialog
{
	public HeroLevelUpDialog(HandlerActivity activity)
	{
		super(activity);
		checkProtectLevel = false;
	}

	@Override
	protected int getBannerResId()
	{
		return R.drawable.banner_rankup;
	}

	@Override
	protected int getLightResId()
	{
		return R.drawable.levelupblue;
	}

	@Override
	protected String getTitle(int newLevel)
	{
		return UIUtility.getString(R.string.con_herolevelup, MyUIUtility.wrapDarkBrownColor(HeroRanksUtility.getRankName(newLevel)));
	}

	/**
	 * Always returns a one-element array, whatever the new level.
	 */
	@Override
	protected IconTextData[] getLevelUpData(int newLevel)
	{
		ArrayList<IconTextData> itemList = new ArrayList<IconTextData>();
		itemList.add(IconTextData.createHeroEnhanceData());
		IconTextData[] array = new IconTextData[itemList.size()];
		itemList.toArray(array);
		return array;
	}
}
