/*
 * Process-wide holder of one user's conquer attack results, defence results and letters, saved to
 * a file named by the user key. Each mutating method first calls verify, which reloads when the
 * current user has changed; it then edits the TreeSets inside Storage and sets isChanged. save
 * writes only when isChanged is set. systemLetters and userLetters are derived lists, rebuilt from
 * the letter set after load and after each letter change.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.framework.utilities.IOUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class LocalStorages
{
    public static final LocalStorages instance = new LocalStorages();
    private static final int maxConquerCount = 50;
    public static final int maxLetterCount = 60;

    /**
     * Starts without an owner, so the first verify with a known user triggers load.
     */
    private Storage storage = new Storage(null);
    private ArrayList<Letter> systemLetters = new ArrayList<Letter>();
    private ArrayList<Letter> userLetters = new ArrayList<Letter>();

    /**
     * Reset by load; save clears it after a write, or when the storage has no owner, and leaves it
     * set if the write throws.
     */
    private boolean isChanged;

    private LocalStorages()
    {
    }

    /**
     * Saves this holder and three of the letter storages.
     */
    public static void saveAll()
    {
        instance.save();
        MPVPFightResultsStorage.instance.save();
        AllianceWarResultsStorage.instance.save();
        AllianceLetterStorage.instance.save();
    }

    /**
     * Does nothing for a null user key. Otherwise it reads the Storage saved under that key, or
     * starts an empty one on failure or when no file exists. In both cases the owner is set to the
     * current key, overwriting whatever key the file held.
     */
    public synchronized void load()
    {
        isChanged = false;
        String userKey = DataManager.instance.getUserKey();
        if (userKey == null)
            return;

        try
        {
            storage = (Storage) IOUtility.loadFromSDOrContext(userKey, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            storage = null;
        }

        if (storage == null)
            storage = new Storage(userKey);
        else
            storage.userKey = userKey;

        initiateLetters();
    }

    public boolean isChanged()
    {
        return isChanged;
    }

    public synchronized void save()
    {
        try
        {
            if (isChanged)
            {
                if (storage.userKey != null)
                {
                    IOUtility.saveToSDOrContext(storage, storage.userKey, false);
                }
                isChanged = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getStorageDebugString()
    {
        return "attackResults size:" + storage.attackResults.size() + " defenceResults size:" + storage.defenceResults.size() + " letters size:" + storage.letters.size();
    }

    public synchronized void addAttackResult(final ConquerJourney attackResult)
    {
        verify();
        add(attackResult, storage.attackResults);
    }

    public synchronized void addDefenceResult(final ConquerJourney defenceResult)
    {
        verify();
        add(defenceResult, storage.defenceResults);
    }

    /**
     * Adds the letter, removes letters from the end of the set order until at most 60 remain, and
     * rebuilds the split lists. A letter that compares equal to a stored one is not added, because
     * TreeSet ignores it.
     */
    public synchronized void addLetter(final Letter letter)
    {
        verify();
        isChanged = true;
        storage.letters.add(letter);

        for (; storage.letters.size() > maxLetterCount; )
        {
            storage.letters.remove(storage.letters.last());
        }

        initiateLetters();
    }

    /**
     * Does not call verify; it only flips the letter's read state and sets isChanged when that
     * state changes.
     */
    public synchronized void readLetter(final Letter letter)
    {
        if (!letter.isRead())
        {
            letter.setRead();
            isChanged = true;
        }
    }

    /**
     * Rebuilds the lists and marks a change only if the set actually changed.
     */
    public synchronized void removeLetter(final Letter letter)
    {
        verify();
        if (storage.letters.remove(letter))
        {
            initiateLetters();
            isChanged = true;
        }
    }

    public synchronized void removeLetters(Collection<Letter> letters)
    {
        verify();
        if (storage.letters.removeAll(letters))
        {
            initiateLetters();
            isChanged = true;
        }
    }

    /**
     * Counts unread letters in both derived lists, which together hold every stored letter.
     */
    public synchronized int getUnreadLettersCount()
    {
        return getUnreadCount(systemLetters) + getUnreadCount(userLetters);
    }

    /**
     * Returns the live sets rather than copies, and without verify; edits made through them do not
     * set isChanged.
     */
    public Collection<ConquerJourney> getAttackResults()
    {
        return storage.attackResults;
    }

    public Collection<ConquerJourney> getDefenceResults()
    {
        return storage.defenceResults;
    }

    public Collection<Letter> getLetters()
    {
        return storage.letters;
    }

    public List<Letter> getSystemLetters()
    {
        return systemLetters;
    }

    public List<Letter> getUserLetters()
    {
        return userLetters;
    }

    /**
     * Empties all three sets without verify and without rebuilding the system and user lists,
     * which keep their letters until the next rebuild.
     */
    public synchronized void clear()
    {
        storage.clear();
        isChanged = true;
    }

    /**
     * Does nothing when no user is logged in. A differing owner triggers load, which replaces the
     * storage and so discards any unsaved changes of the previous user.
     */
    private void verify()
    {
        String userKey = DataManager.instance.getUserKey();
        if (userKey == null)
            return;

        if (!userKey.equals(storage.userKey))
            load();
    }

    /**
     * Keeps only results whose isEndState is true, then removes from the last element until at
     * most 50 remain.
     */
    private void add(final ConquerJourney result, final TreeSet<ConquerJourney> results)
    {
        if (!result.isEndState())
            return;

        isChanged = true;
        results.add(result);

        for (; results.size() > maxConquerCount; )
            results.remove(results.last());
    }

    /**
     * Splits every stored letter by isSystemLetter into the two lists, keeping the set order.
     */
    private void initiateLetters()
    {
        systemLetters.clear();
        userLetters.clear();

        for (Letter letter : storage.letters)
        {
            if (letter.isSystemLetter())
                systemLetters.add(letter);
            else
                userLetters.add(letter);
        }
    }

    private static int getUnreadCount(final List<Letter> letters)
    {
        int count = 0;
        if (letters != null)
        {
        	for (Letter letter : letters)
        	{
        		if (!letter.isRead())
        			++count;
        	}
        }
        return count;
    }
}
