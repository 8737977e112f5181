/*
 * Letter storage with its own per-user file name, e.g. "leabcmpvp.arc" for user key "abc". Its
 * limit is 20 letters instead of the base 60, so the 21st letter pushes out the oldest.
 */
package com.brarotra.fantasyland.data.local;

public class MPVPFightResultsStorage extends LocalLetterStorage
{
	public static final MPVPFightResultsStorage instance = new MPVPFightResultsStorage();
	
	private MPVPFightResultsStorage()
	{
		
	}
	
	protected String getFileName(String userKey)
	{
		return String.format("le%smpvp.arc", userKey);
	}
	
	protected int getMaxEnabledLetterCount()
    {
        return 20;
    }
}
