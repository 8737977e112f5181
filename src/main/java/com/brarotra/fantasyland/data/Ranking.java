/*
 * Ranking entry extending UserAccount.DraftInfo with rank, score, win/loss record and server name;
 * the static helpers build single entries or lists from JSON and absorb JSONException.
 */
package com.brarotra.fantasyland.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranking extends UserAccount.DraftInfo
{
	private static final long serialVersionUID = 1L;

	public int rank;
	public int score;
	public int win;
	public int lose;
	public String serverName;
	
	public void initiateFromJSON(JSONObject jo)
	{
		super.fromJSON(jo);
		
		rank = jo.optInt("rank_i", 0);
		score = jo.optInt("score", 0);
		win = jo.optInt("win", 0);
		lose = jo.optInt("lose", 0);
		// Null when the server name is absent.
		serverName = jo.optString("srv", null);
	}
	
	public float getWinRate()
	{
		int total = win + lose;
		// For example, 3 wins and 1 loss give 75.0, and no games give 0.
		return total > 0 ? 100f * win / total : 0;
	}
	
	public static LinkedList<Ranking> getRankings(JSONObject jo, String name)
	{
		LinkedList<Ranking> rankings = new LinkedList<Ranking>();
		boolean has = jo.has(name);
		// An absent key gives an empty list; on a JSONException the list keeps the entries parsed
		// before the failure.
		try
		{
			if (has)
			{
				JSONArray ja = jo.getJSONArray(name);
				int rankingCount = ja.length();
				
				for (int i = 0; i < rankingCount; i++)
				{
					Ranking ranking = new Ranking();
					ranking.initiateFromJSON(ja.getJSONObject(i));
					rankings.add(ranking);
				}
			}
		}
		catch(JSONException exception)
		{		
		}
		
		return rankings;
	}
	
	public static Ranking getRanking(JSONObject jo, String key)
	{
		// Returns null when the key is absent or its value cannot be read as an object.
		if (jo.has(key))
		{
			try
			{
				Ranking ranking = new Ranking();
				ranking.initiateFromJSON(jo.getJSONObject(key));
				return ranking;
			}
			catch (JSONException e)
			{	
			}
		}
		
		return null;
	}
}
