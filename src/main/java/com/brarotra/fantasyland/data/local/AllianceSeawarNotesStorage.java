/*
 * Single letter storage tied to one battle ID and capped at 80 notes. getInstance creates it, or
 * drops the cached letters when the ID changes so that the next load rereads the file. After that
 * reread, onLoaded empties the notes if the latest one does not carry the current battle ID.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.noti.Letter;

public class AllianceSeawarNotesStorage extends LocalLetterStorage
{
	private static final int maxNotesCount = 80;
	private static AllianceSeawarNotesStorage instance = null;
	private static long battleId;//联盟战ID
	
	private AllianceSeawarNotesStorage()
	{
		
	}
	
	/**
	 * Unlike the other storages, this one is created lazily, and battleId is static, so every
	 * caller shares the ID passed in most recently.
	 */
	public static AllianceSeawarNotesStorage getInstance(long id)
	{//如果battleId 不同清空这次联盟战的notes
		if(instance == null)
		{
			instance = new AllianceSeawarNotesStorage();
			battleId = id;
		}
		else
		{
			if(battleId != id)
			{
				instance.letters = null;
				battleId = id;
			}
		}
		return instance;
	}
	
	@Override
    protected String getFileName(String userKey)
    {
        return String.format("le%salliseas.arc", userKey);
    }
	
	@Override
    protected int getMaxEnabledLetterCount()
    {
        return maxNotesCount;
    }
	
	/**
	 * Runs after each file read by the base load. With battle ID 0 the notes are emptied without
	 * setting modified, so save skips the empty set unless something else marks the storage
	 * changed. Otherwise a latest letter whose extension data is not the ID written in decimal,
	 * e.g. "1234" for 1234, causes a clear that will be saved.
	 */
	protected void onLoaded()
    {
		if(letters == null)
			return;
		if(battleId == 0)
		{
			letters.clear();
			return;
		}
		Letter let = letters.getLatestLetter();
		if (let != null)
        {
            String temp = let.getExtensionData();
            if(temp == null || !temp.equals(Long.toString(battleId)))
            {//最新的battle id 不符合 清空这次联盟战的notes
            	letters.clear();
            	modified = true;
            }
        } 
    }
}
