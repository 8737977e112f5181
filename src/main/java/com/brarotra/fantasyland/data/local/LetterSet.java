/*
 * Serializable, per-user ordered set of letters used by LocalLetterStorage. The TreeSet is created
 * on the first add; its first element is returned as the latest and its last is removed as the
 * oldest.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.noti.Letter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class LetterSet implements Serializable
{
	private static final long serialVersionUID = 1130L;
	
	private String userKey;
	private TreeSet<Letter> letterSet;

	public LetterSet(String key)
	{
		userKey = key;
	}
	
	public void clear()
	{
		if (letterSet != null)
			letterSet.clear();
	}
	
	public void addLetter(Letter letter)
	{
		if (letterSet == null)
			letterSet = new TreeSet<Letter>();
		
		letterSet.add(letter);
	}
	
	/**
	 * Returns the removed letter, or null if nothing was ever added; on a set emptied by clear,
	 * TreeSet.last throws NoSuchElementException.
	 */
	public Letter removeOldestLetter()
	{
		Letter letter = null;
		if (letterSet != null)
		{
			letter = letterSet.last();
			letterSet.remove(letter);
			return letter;
		}
		return letter;
	}
	
	public void removeLetter(Letter letter)
	{
		if (letter != null && letterSet != null)
		{
			letterSet.remove(letter);
		}
	}
	
	/**
	 * Returns null for a missing or empty set; any exception is printed and also turned into null.
	 */
	public Letter getLatestLetter()
	{
		try
		{
			if (letterSet == null || letterSet.size() <= 0)
				return null;
			
			return letterSet.first();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public int getCount()
	{
		return letterSet == null ? 0 : letterSet.size();
	}
	
	public String getUserKey()
	{
		return userKey;
	}
	
	/**
	 * Copies the letters into a new list in set order, so callers can change the list without
	 * changing the set; returns null if nothing was ever added.
	 */
	public LinkedList<Letter> getAllLetters()
	{
		if (letterSet == null)
			return null;
		LinkedList<Letter> letters = new LinkedList<Letter>();
		Iterator<Letter> iter = letterSet.iterator();
		while (iter.hasNext())
		{
			letters.add(iter.next());
		}
		return letters;
	}
}
