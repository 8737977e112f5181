/*
 * Process-wide letter storage that differs from LocalLetterStorage only in its per-user file name.
 */
package com.brarotra.fantasyland.data.local;

public class AllianceLetterStorage extends LocalLetterStorage
{
	public static final AllianceLetterStorage instance = new AllianceLetterStorage();
	
	private AllianceLetterStorage()
	{
		
	}
	
	/**
	 * For user key "abc" the file is "leabcallis.arc".
	 */
	protected String getFileName(String userKey)
	{
		return String.format("le%sallis.arc", userKey);
	}
}
