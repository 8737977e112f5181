/*
 * Base for per-user, file-backed letter storages. addLetter, getAllLetters and removeLetter first
 * load the LetterSet of the given or current user, and each change sets modified. save writes the
 * set only when modified is set and the current user still owns the set. Subclasses change the
 * file name and letter limit and react through onLoaded and onLetterDeleted. Only load and save
 * are synchronized.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.util.LinkedList;

public class LocalLetterStorage
{
	protected LetterSet letters;

	/**
	 * True while the cache differs from the file; load resets it and a successful save clears it.
	 */
	protected boolean modified = false;
	
	protected LocalLetterStorage()
	{
		
	}
	
	protected void onLetterDeleted(Letter letter)
	{
		
	}
	
	/**
	 * Replaces the cache with an empty set for the current user and marks it modified, so the next
	 * save overwrites the file with an empty set.
	 */
	public void clear()
	{
		String userKey = DataManager.instance.getUserKey();
		if (userKey != null)
		{
			letters = new LetterSet(userKey);
			modified = true;
		}
	}
	
	/**
	 * Reloads when nothing is cached or the owner differs. Any set owned by another user, whether
	 * read from the file or left from the previous user after a failed read, is replaced by an
	 * empty one and this user's file is deleted. onLoaded runs after every reload, but not when
	 * the cache is reused.
	 */
	private synchronized void load(String userKey)
	{
		if ( letters == null || !userKey.equals(letters.getUserKey()) )
		{
			try
			{
				modified = false;
				letters = (LetterSet) IOUtility.loadFromSDOrContext(getFileName(userKey), true);
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				if ( letters == null )
				{
					letters = new LetterSet(userKey);
				}
				
				if ( !userKey.equals(letters.getUserKey()) )
				{
					letters = new LetterSet(userKey);
					SDUtility.removeFile(SDUtility.getGameFolder() + getFileName(userKey));
				}
			}
			
			onLoaded();
		}
	}
	
	public synchronized void save()
	{
		if (!modified)
			return;
		
		String userKey = DataManager.instance.getUserKey();
		if (userKey == null || letters == null || !userKey.equals(letters.getUserKey()))
			return;
		
		try
		{
			IOUtility.saveToSDOrContext(letters, getFileName(userKey), true);
			modified = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isModified()
	{
		return modified;
	}
	
	/**
	 * Rejects a letter that isDupLetter matches to the latest one. Once the count passes
	 * getMaxEnabledLetterCount (60 by default), the 61st letter pushes out the oldest, which is
	 * then passed to onLetterDeleted.
	 */
	public boolean addLetter(Letter letter)
	{
		String userKey = DataManager.instance.getUserKey();
		if ( userKey == null )
			return false;
		
		load(userKey);
		
		Letter topOne = letters.getLatestLetter();
		if (topOne != null && isDupLetter(topOne, letter))
			return false;
		
		letters.addLetter(letter);
		if (letters.getCount() > getMaxEnabledLetterCount())
		{
			Letter old = letters.removeOldestLetter();
			onLetterDeleted(old);
		}
		modified = true;
		return true;
	}
	
	public LinkedList<Letter> getAllLetters(String userKey)
	{
		if ( userKey == null )
			return null;
		
		load(userKey);
		if (letters == null || letters.getCount() < 1)
		{
			return null;
		}
		
		return letters.getAllLetters();
	}
	
	public void removeLetter(String userKey, Letter letter)
	{
		if ( userKey == null || letter == null )
			return;
		
		load(userKey);
		if (letters == null || letters.getCount() < 1)
			return;
		
		letters.removeLetter(letter);
		onLetterDeleted(letter);
		modified = true;
	}
	
	/**
	 * Two letters are duplicates when their send time and type match and their sender keys are
	 * equal or both null.
	 */
	protected boolean isDupLetter(Letter l1, Letter l2)
	{
		if (l1 == null || l2 == null || l1.getSendTime() != l2.getSendTime() || l1.getType() != l2.getType())
			return false;
		String senderKey1 = l1.getSenderKey();
		String senderKey2 = l2.getSenderKey();
		if (senderKey1 != null && senderKey2 != null)
			return senderKey1.equals(senderKey2);
		else if (senderKey1 == null && senderKey2 == null)
			return true;
		else 
			return false;
	}
	
	protected String getFileName(String userKey)
	{
		return String.format("le%sms.arc", userKey);
	}
	
	protected int getMaxEnabledLetterCount()
	{
		return 60;
	}
	
	protected void onLoaded()
	{
		
	}
}
