/*
 * Letter storage for alliance war results that also deletes a replay file whenever a type-100
 * letter is dropped, whether by removeLetter or by exceeding the base limit of 60 letters.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.framework.utilities.SDUtility;

public class AllianceWarResultsStorage extends LocalLetterStorage
{
	public static final AllianceWarResultsStorage instance = new AllianceWarResultsStorage();
	
	private static String replayFolder = "rep/";
	
	/**
	 * Builds the replay path in the game folder's "rep/" subfolder; battle ID "42" gives the game
	 * folder followed by "rep/42".
	 */
	public static String getReplayFileName(String battleId)
	{
		return SDUtility.getGameFolder() + replayFolder + battleId;
	}
	
	private AllianceWarResultsStorage()
	{
		
	}
	
	@Override
    protected String getFileName(String userKey)
    {
        return String.format("le%salliwars.arc", userKey);
    }
	
	/**
	 * Takes the battle ID from the letter's extension data; a null or empty ID deletes nothing.
	 */
	@Override
	protected void onLetterDeleted(Letter letter)
	{
		if(letter != null && letter.getType() == 100)
		{
			String battleId = letter.getExtensionData();
			if(battleId != null && battleId.length() > 0)
			{
				SDUtility.removeFile(getReplayFileName(battleId));
			}
		}
	}
}
