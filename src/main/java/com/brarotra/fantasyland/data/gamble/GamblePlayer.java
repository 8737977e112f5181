/*
 * Holds one seat's state for a gamble round: the sente flag, the user's info, the cards dealt so
 * far with a read cursor, the last operation and the proxy that outgoing operations go to. join
 * resets the round and sends a GambleBegin carrying gambleType.type, so setGambleType and a
 * non-null user must come first. Cards arrive as JSON through addNewCards or resetCards and are
 * handed out by getNextCards, which moves currentCard forward. Every send is skipped silently
 * while no proxy is set.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.data.gamble.protocol.GambleBasic;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBegin;
import com.brarotra.fantasyland.data.gamble.protocol.GambleFight;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GamblePlayer
{
	/**
	 * Marker card type: addNewCards drops it from incoming JSON, and getNextCards uses it to fill
	 * slots once the real cards run out.
	 */
	public static final int FakeSoldierType = -1;

	protected boolean sente;
	protected GambleUserInfo user;
	
	protected ArrayList<Integer> cards;
	protected GambleType gambleType;
	
	/**
	 * Index of the next card getNextCards hands out; getLeftCardsNum reports cards.size() minus
	 * this.
	 */
	protected int currentCard = 0;
	
	protected GambleOperation lastOperation;
	protected GambleServerProxy operationListener;
	
	
	public GamblePlayer(boolean sente, GambleUserInfo user)
	{
		this.sente = sente;
		updateUserInfo(user);
	}
	
	public void updateUserInfo(GambleUserInfo user)
	{
		this.user = user;
	}
	
	public void setGambleType(GambleType type)
	{
		gambleType = type;
	}
	
	public void join()
	{
		cards = null;
		currentCard = 0;
		lastOperation = null;
		// Cleared so resendFightLayout cannot repeat a layout from the previous round.
		soldierLayout = null;
		GambleBegin begin = new GambleBegin(user.key);
		begin.setOpeData(gambleType.type);
		if (operationListener != null)
		{
			operationListener.sendOperation(begin);
		}
	}

	/**
	 * Adjusts chips and win or loss counts on the user but leaves winRate as it is; does nothing
	 * when no user is set.
	 */
	public void updateAchievementByDelta(int delta, boolean winInNextRound)
	{
		if (user != null)
		{
			user.totalChip += delta;
			if (winInNextRound)
			{
				user.winNum ++;
			}
			else
			{
				user.loseNum ++;
			}
		}
	}
	
	public void syncWithServer()
	{
		GambleBasic ope = new GambleBasic(6, user.key);	
		if (operationListener != null)
		{
			operationListener.sendOperation(ope);
		}
	}
	
	/**
	 * The array reference last given to sendFightLayout, kept so resendFightLayout can send it
	 * again.
	 */
	private Integer[] soldierLayout;
	public void sendFightLayout(Integer[] soldierLayout) 
	{
		this.soldierLayout = soldierLayout;
		GambleFight fightObject = new GambleFight(user.key);
		fightObject.setFightLayout(soldierLayout);
		if (operationListener != null)
		{
			operationListener.sendOperation(fightObject);
		}
	}
	
	/**
	 * Does nothing until a layout has been sent since the last join; otherwise sends the same
	 * code-6 GambleBasic as syncWithServer, then the stored layout, both tagged with sessionId.
	 */
	public void resendFightLayout(int sessionId)
	{
		if (soldierLayout != null)
		{
			GambleBasic ope = new GambleBasic(6, user.key);	
			ope.setSessionID(sessionId);
			if (operationListener != null)
			{
				operationListener.sendOperation(ope);
			}
			
			GambleFight fightObject = new GambleFight(user.key);
			fightObject.setFightLayout(soldierLayout);
			fightObject.setSessionID(sessionId);
			if (operationListener != null)
			{
				operationListener.sendOperation(fightObject);
			}
		}
	}
	
	/**
	 * Returns null before any cards arrive; otherwise returns an array of num. With 3 cards left
	 * and num 5, the first 3 entries are real, the last 2 are FakeSoldierType, and currentCard
	 * ends at cards.size().
	 */
	public Card[] getNextCards(int num)
	{
		Card[] result = cards == null ? null : new Card[num];
		if (cards != null)
		{
			for (int i = 0; i < num; i ++)
			{
				if (currentCard < cards.size())
				{
					result[i] = new Card(cards.get(currentCard++), 0);
				}
				else
				{
					result[i] = new Card(FakeSoldierType, 0);
				}
			}
		}
		return result;
	}
	
	public int getLeftCardsNum()
	{
		return cards == null ? 0 : (cards.size() - currentCard);
	}
	
	public GambleUserInfo getUserInfo()
	{
		return user;
	}
	
	public int getChipCount()
	{
		return user.totalChip;
	}
	
	public boolean isSente()
	{
		return sente;
	}
	
	/**
	 * Counts every received card by type, including ones already handed out, keyed by
	 * GlobalType.get; the raw int of the first card of each type is stored. For cards [3,3,5] the
	 * entry for 3 gets count 2. Returns null before any cards arrive.
	 */
	public Map<GlobalType, CardGenerator.CardData> getAllSoldiers()
	{
		if (cards != null)
		{
			Map<GlobalType, CardGenerator.CardData> soldiers = new HashMap<GlobalType, CardGenerator.CardData> ();
			for (int item : cards)
			{
				GlobalType type = GlobalType.get(item);
				CardGenerator.CardData cardData = soldiers.get(type);
				if (cardData == null)
				{
					cardData = new CardGenerator.CardData();
					cardData.type = item;
					cardData.count = 1;
					soldiers.put(type, cardData);
				}
				else
				{
					cardData.count ++;
				}
			}
			return soldiers;
		}
		return null;
	}
	
	public GambleOperation getLastOperation()
	{
		return lastOperation;
	}
	
	public void setGambleServerProxy(GambleServerProxy proxy)
	{
		operationListener = proxy;
	}
	
	/**
	 * The chips are deducted from the local total before the operation is recorded and forwarded,
	 * so getChipCount reflects the bet at once.
	 */
	public void setLastOperation(GambleOperation operation)
	{
		int operationCode = operation.getOperationCode();
		// these operations put chips on the table
		if (operationCode == 24
			|| operationCode == 22
			|| operationCode == 20)
		{
			user.totalChip -= operation.getChipCount();
		}
		lastOperation = operation;
		
		if (operationListener != null)
		{
			operationListener.sendOperation(operation);
		}
	}
	
	public void setSente(boolean sente)
	{
		this.sente = sente;
	}
	
	/**
	 * Creates the list on first use and appends to it, skipping FakeSoldierType markers. If the
	 * JSON read fails partway, the cards read before the failure stay added.
	 */
	public void addNewCards(JSONArray cardsJSON)
	{
		if (cards == null)
		{
			cards = new ArrayList<Integer> ();
		}
		try
		{
			for (int i = 0; i < cardsJSON.length(); i ++)
			{
				int cardType = cardsJSON.getInt(i);
				if (cardType != FakeSoldierType)
				{
					cards.add(cardType);
				}
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Empties the current list and refills it; when no list exists yet, addNewCards creates one.
	 */
	public void resetCards(JSONArray cardsJSON)
	{
		if (cards != null)
		{
			cards.clear();
		}
		addNewCards(cardsJSON);
	}
	
	public int getTotalCardsNum()
	{
		return cards == null ? 0 : cards.size();
	}
}
