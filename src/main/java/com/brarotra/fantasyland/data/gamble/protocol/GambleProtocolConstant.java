/*
 * Shared constants for gamble messages: the string keys of the maps built by GambleBasic and its
 * subclasses, integer operation codes, gamble types, gamble states and result codes.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

public class GambleProtocolConstant
{
	/**
	 * Map keys: code and key are written by GambleBasic.toMap, version by GambleBegin.toMap, and
	 * opeData by GambleBegin, GambleOperation and GambleFight.
	 */
	public static final String code = "ope";  
	public static final String key = "key";  
	public static final String version = "ver";
	public static final String result = "result";
	public static final String gamble_data = "gamble";
	public static final String gamble_state = "state";
	public static final String gamble_current_player = "cpid";
	
	/**
	 * Values sent under the "ope" key; GambleBegin sends opeBegin and GambleFight sends opeFight.
	 */
	public static final int opeBegin = 1;
	public static final int opeEnd = 2;
	public static final int opeExpire = 3;
	public static final int opeDealCards = 4;
	public static final int opeFight = 5;
	public static final int opeSync = 6;
	public static final int opeWait = 7;
	public static final int opeInvalid = 8;
	
	public static final String opeData = "opedata";
	public static final int opeRaise = 20;
	public static final int opeThink = 21;
	public static final int opeFollow = 22;
	public static final int opeFold = 23;
	public static final int opeAllin = 24;
	public static final int opeTargetOperation = 40;
	
	public static final int gamble_type_big = 0;
	public static final int gamble_type_middle = 1;
	public static final int gamble_type_small = 2;
	public static final int gamble_type_champion = 10;
	
	/**
	 * State values, numbered upward from ready through three rounds to fight and end.
	 */
	public static final int gamble_ready = 0;
	public static final int gamble_begin = 1;
	public static final int gamble_round1 = 2;
	public static final int gamble_round2 = 3;
	public static final int gamble_round3 = 4;
	public static final int gamble_fight = 5;
	public static final int gamble_end = 6;
	
	/**
	 * Result codes: zero for success and -1 for failure.
	 */
	public static final int errorSuccess = 0;
	public static final int errorFail = -1;
}
