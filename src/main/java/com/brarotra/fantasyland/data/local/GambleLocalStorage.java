/*
 * Caches one user's gamble letters in memory and persists them to a per-user file. Each public
 * call that takes a user key first loads that user's set when the cached set belongs to someone
 * else, so switching users discards the cached letters. Letters sit in a TreeSet whose first
 * element is treated as the latest and whose last is treated as the oldest, with at most 60 kept.
 * Nothing is written until save is called.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class GambleLocalStorage
{
    private GambleLetterSet gambleLetters;

    /**
     * Reloads only when nothing is cached or the cached owner differs. Any set still owned by
     * another user, whether read from the file or left over from the previous user after a failed
     * read, is emptied and relabelled, and this user's file is deleted. userKey must be non-null,
     * which the public callers check.
     */
    private void load(String userKey)
    {
        if (gambleLetters == null || !userKey.equals(gambleLetters.getUserKey()))
        {
            try
            {
                gambleLetters = (GambleLetterSet) IOUtility.loadFromSDOrContext(getGambleFileName(userKey), true);
            }
            catch (Exception e)
            {

            }
            finally
            {
                if (gambleLetters == null)
                {
                    gambleLetters = new GambleLetterSet();
                    gambleLetters.userKey = userKey;
                }

                if (!userKey.equals(gambleLetters.userKey))
                {
                    gambleLetters.clear();
                    gambleLetters.userKey = userKey;
                    SDUtility.removeFile(SDUtility.getGameFolder() + getGambleFileName(userKey));
                }
            }
        }
    }

    /**
     * Writes only when the cache belongs to userKey and holds at least one letter, so emptying the
     * set leaves the earlier file unchanged. Exceptions are printed, not thrown.
     */
    public void save(String userKey)
    {
        if (userKey == null || gambleLetters == null || gambleLetters.getCount() < 1
                || !userKey.equals(gambleLetters.getUserKey()))
        {
            return;
        }
        try
        {
            IOUtility.saveToSDOrContext(gambleLetters, getGambleFileName(userKey), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null key, or when the new letter has the same sender key and send time
     * as the latest one. Otherwise it adds the letter, and at 61 letters it drops the oldest so
     * that 60 remain. Nothing is saved here.
     */
    public boolean addLetter(String userKey, Letter letter)
    {
        if (userKey == null)
            return false;

        load(userKey);

        Letter topOne = gambleLetters.getLatestLetter();
        if (topOne != null && topOne.getSenderKey().equals(letter.getSenderKey())
                && topOne.getSendTime() == letter.getSendTime())
            return false;

        gambleLetters.addLetter(letter);
        if (gambleLetters.getCount() > 60)
        {
            gambleLetters.removeOldestLetter();
        }

        return true;
    }

    public LinkedList<Letter> getAllLetters(String userKey)
    {
        if (userKey == null)
            return null;

        load(userKey);
        if (gambleLetters == null || gambleLetters.getCount() < 1)
        {
            return null;
        }

        return gambleLetters.getAllLetters();
    }

    /**
     * Empties the cache only if it already belongs to userKey; it neither loads nor touches the
     * file.
     */
    public void clear(String userKey)
    {
        if (userKey == null || gambleLetters == null || !userKey.equals(gambleLetters.getUserKey()))
        {
            return;
        }
        gambleLetters.clear();
    }

    protected String getGambleFileName(String userKey)
    {
        return String.format("g%sm.arc", userKey);
    }

    /**
     * Serialized form of one user's letters; the stored userKey lets load detect a file written
     * for another user.
     */
    private static class GambleLetterSet implements Serializable
    {
        private static final long serialVersionUID = 1130L;

        private String userKey;
        private TreeSet<Letter> gambleLetters;

        public GambleLetterSet()
        {

        }

        public void clear()
        {
            if (gambleLetters != null)
                gambleLetters.clear();
        }

        public void addLetter(Letter letter)
        {
            if (gambleLetters == null)
                gambleLetters = new TreeSet<Letter>();

            gambleLetters.add(letter);
        }

        /**
         * TreeSet.last throws NoSuchElementException on an empty set; addLetter calls this only
         * right after an add.
         */
        public void removeOldestLetter()
        {
            if (gambleLetters != null)
            {
                gambleLetters.remove(gambleLetters.last());
            }
        }

        public Letter getLatestLetter()
        {
            return gambleLetters != null && !gambleLetters.isEmpty() ? gambleLetters.first() : null;
        }

        public int getCount()
        {
            return gambleLetters == null ? 0 : gambleLetters.size();
        }

        public String getUserKey()
        {
            return userKey;
        }

        public LinkedList<Letter> getAllLetters()
        {
            if (gambleLetters == null)
                return null;
            LinkedList<Letter> letters = new LinkedList<Letter>();
            Iterator<Letter> iter = gambleLetters.iterator();
            while (iter.hasNext())
            {
                letters.add(iter.next());
            }
            return letters;
        }
    }
}
