/*
 * Maps hero ranks to names from a string-array resource, and each medal hero to its medal images,
 * name, description and atlas, using parallel arrays in orc, human, witch order.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HeroRanksUtility {

    private static final int[] medalResIDArray = {R.drawable.medal_orc, R.drawable.medal_human, R.drawable.medal_witch};
    private static final int[] medalTabIDArray = {R.drawable.tab_medal_orc, R.drawable.tab_medal_human, R.drawable.tab_medal_witch};
    private static final int[] medalNameArray = {R.string.medal_orc, R.string.medal_human, R.string.medal_witch};
    private static final int[] medalDespArray = {R.string.medal_orc_des, R.string.medal_human_des, R.string.medal_witch_des};
    private static final int[] medalAtlasArray = {R.array.altas9_medal_orc, R.array.altas9_medal_human, R.array.altas9_medal_witch};
    /**
     * Ranks past the end clamp to the last name, negative ranks give null, and a null array gives
     * an empty string; with 5 names, rank 9 returns ranksNames[4].
     */
    public static String getRankName(int rank)
    {
    	String[] ranksNames = UIUtility.getStringArray(R.array.hero_ranks);
    	String result = "";
    	if (ranksNames != null) {
	    	if (rank >= ranksNames.length)
	    		rank = ranksNames.length - 1;
	    	if (rank >= 0)
	    		result = ranksNames[rank];	
	    	else
	    		result = null;
    	}

    	return result;
    }
    
    /**
     * The index is the hero's id minus hero_orc's id, so hero_orc maps to 0, and an offset outside
     * 0..2 throws ArrayIndexOutOfBoundsException; the other medal getters index the same way.
     */
    public static int getMedalResID(GlobalType hero)
    {
    	return medalResIDArray[hero.getId() - GlobalType.hero_orc.getId()];
    }
    
    public static int getMedalTabResID(GlobalType hero)
    {
    	return medalTabIDArray[hero.getId() - GlobalType.hero_orc.getId()];
    }
    
    public static int getMedalName(GlobalType hero)
    {
    	return medalNameArray[hero.getId() - GlobalType.hero_orc.getId()];
    }
    
    public static int getMedalDescription(GlobalType hero)
    {
    	return medalDespArray[hero.getId() - GlobalType.hero_orc.getId()];
    }
    
    public static int getMedalAtlas(GlobalType hero)
    {
    	return medalAtlasArray[hero.getId() - GlobalType.hero_orc.getId()];
    }
}
