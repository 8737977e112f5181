/*
 * Serializable container for one user's attack results, defence results and letters, each a
 * TreeSet ordered by its element type; LocalStorages reads and writes it as a single object.
 */
package com.brarotra.fantasyland.data.local;

import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.noti.Letter;

import java.io.Serializable;
import java.util.TreeSet;

class Storage implements Serializable
{
    private static final long serialVersionUID = 1L;

    TreeSet<ConquerJourney> attackResults = new TreeSet<ConquerJourney>();
    TreeSet<ConquerJourney> defenceResults = new TreeSet<ConquerJourney>();
    TreeSet<Letter> letters = new TreeSet<Letter>();
    /**
     * Owner key; LocalStorages compares it with the current user to decide on reloads and uses it
     * as the file name when saving.
     */
    String userKey;

    public Storage(String storageKey)
    {
        userKey = storageKey;
    }

    /**
     * Empties the three sets but keeps the owner.
     */
    public void clear()
    {
        attackResults.clear();
        defenceResults.clear();
        letters.clear();
    }
}
