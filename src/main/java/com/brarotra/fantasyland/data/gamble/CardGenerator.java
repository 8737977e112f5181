/*
 * Deals random soldier cards from one shared deck. initialize rebuilds the deck with one entry per
 * type id, from footman up to but excluding zombshoter and then ninja through glaivethrower, each
 * entry holding EachCardCount copies, and shuffles the types. getNextCard returns null until
 * initialize has run.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.math.MathUtils;

import java.util.LinkedList;

public class CardGenerator
{
    public static final CardGenerator instance = new CardGenerator();

    /**
     * This value is read only in initialize, so changing it affects only decks built afterwards.
     */
    public static int EachCardCount = 4;
    
    private LinkedList<CardData> cards = new LinkedList<CardData>();

    private CardGenerator()
    {
    }

    public void initialize()
    {
        cards.clear();
        int i = 0;
        for (i = GlobalType.footman.getId(); i < GlobalType.zombshoter.getId(); i++)
        {
            CardData card = new CardData();
            card.type = i;
            card.count = EachCardCount;
            cards.add(card);
        }

        for (i = GlobalType.ninja.getId(); i <= GlobalType.glaivethrower.getId(); i++)
        {
            CardData card = new CardData();
            card.type = i;
            card.count = EachCardCount;
            cards.add(card);
        }

        // Shuffle the card types by a random number of pairwise swaps
        int temp = MathUtils.randomInt(50, 100);
        int size = cards.size();
        for (i = 0; i < temp; i++)
        {
            // Both indices are reduced modulo size into 0 to size-1. Swapping only the type ids is
            // enough because every entry starts with the same count.
            int index1 = MathUtils.randomInt(1000) % size;
            int index2 = MathUtils.randomInt(1000, 2000) % size;
            if (index1 != index2)
            {
                int type = cards.get(index1).type;
                cards.get(index1).type = cards.get(index2).type;
                cards.get(index2).type = type;
            }
        }
    }

    public Card getNextCard()
    {
        if (cards == null || cards.size() == 0)
            return null;

        int size = cards.size();
        int index = MathUtils.randomInt(size * 100) % size;

        CardData cardData = cards.get(index);
        // An entry is removed when its last copy is dealt, so after every copy has been drawn the
        // list is empty and further draws return null.
        cardData.count--;
        if (cardData.count == 0)
            cards.remove(cardData);
        // Dealt cards are face down and at level 0.
        return new Card(cardData.type, 0);
    }

    public static class CardData
    {
        public int type;
        public int count;
    }
}
