/*
 * Stores one ranking entry parsed from JSON, extending the parent DraftInfo with five integer
 * stats.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONObject;

public class MonumentRanking extends UserAccount.DraftInfo {
    private static final long serialVersionUID = 1L;

    private static final String REPUTATION = "repu";
    private static final String LEVEL_RANK = "lv_rank";
    private static final String SCORE = "score";
    private static final String WIN = "win";
    private static final String HERO_LEVEL = "level";

    public int reputation;
    public int level_rank;
    public int score;
    public int win;
    public int heroLevel;

    /**
     * Reads the parent's fields through fromJSON first, then each stat. A missing key, or a value
     * optInt cannot turn into a number, leaves that stat at 0.
     */
    public void loadFromJson(JSONObject jsonObject) {
        super.fromJSON(jsonObject);
        reputation = jsonObject.optInt(REPUTATION, 0);
        level_rank = jsonObject.optInt(LEVEL_RANK, 0);
        score = jsonObject.optInt(SCORE, 0);
        win = jsonObject.optInt(WIN, 0);
        heroLevel = jsonObject.optInt(HERO_LEVEL, 0);
    }
}
