/*
 * Shows the overall gamble leaderboard and a one-line summary of the player's own standing.
 * Construction inflates the shared ranking layout and sets five header columns. It then renders
 * GambleRankingCache's list, or requests the list, stores it through modify() and renders it. The
 * self summary is filled separately from GambleManager's real user info. getLevelString turns a
 * score into a level title followed by inline icon markup, used by both the rows and the summary.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.HeaderTableView.Data;
import com.brarotra.fantasyland.controls.HeaderTableView.RowData;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.data.cache.GambleRankingCache;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleUserInfo;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest.Callback;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GambleRankingView extends LinearLayout {
	
	private HeaderTableView rankingTable;
	private TextView selfRank;
	
	public GambleRankingView(Context context) {
		super(context);
		initiate();
	}
	
	public GambleRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}
	
	private void initiate()
	{
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.gamble_ranking_view, this);
		
		setOrientation(LinearLayout.VERTICAL);
		
		rankingTable = (HeaderTableView) findViewById(R.id.ranking_table);
		selfRank = (TextView) findViewById(R.id.self_text);
		
		rankingTable.setContentBackground(0);
		rankingTable.setHeaderBackground(R.drawable.gray);
		
		int styleWhite = R.style.TextWhiteX;	
		Data[] datas = new Data[] {
				new Data(styleWhite, R.string.ranking),
				new Data(styleWhite, R.string.level),
				new Data(styleWhite, R.string.player),
				new Data(styleWhite, R.string.score),
				new Data(styleWhite, R.string.gamble_rank_win)
		};
		
		rankingTable.setHeaderData(datas);

		GambleRankingCache rankCache = GambleRankingCache.get();
		// A missing cache or a null list both count as a miss and start a server request.
		if (rankCache == null || rankCache.gambleTotalRanks == null) 
		{			
			MyAsyncHttpRequest.getGambleRankingList(new Callback() {
	        	@Override
	            public void onSuccessResponse(JSONObject response) {
	        		// A response without "gb_rank" changes nothing, so the table keeps only its
	        		// header.
	        		if (response.has("gb_rank"))
	        		{
	        			GambleRankingCache rankCache = new GambleRankingCache();
	        			// On a JSONException gambleTotalRanks stays null, yet modify() still runs
	        			// and the table is cleared; the null list makes the next construction
	        			// request again.
	        			try {
		    				rankCache.gambleTotalRanks = Ranking.getRankings(response.getJSONObject("gb_rank"), "gb_total");
	        			} catch (JSONException e) {
	        			}
	        			rankCache.modify();
	        			setRankingList(rankCache.gambleTotalRanks);
	        		}
	            }	            
	        }).progressStart();
		}
		else
			setRankingList(rankCache.gambleTotalRanks);
		
		// This runs right away, before any response arrives. The summary is written only when both
		// rank and totalChip are positive; otherwise selfRank keeps its layout text.
		GambleUserInfo userInfo = GambleManager.instance.getRealUserInfo();
		if (userInfo != null && userInfo.rank > 0 && userInfo.totalChip > 0)
		{
			String content = UIUtility.getString(R.string.gamble_rank_content, 
										Integer.toString(userInfo.totalChip),
										Integer.toString(userInfo.winNum),
										Integer.toString(userInfo.rank),
										getLevelString(userInfo.score));
			
			selfRank.setText(UIUtility.fromHtml(content));
		}
	}
	
	private void setRankingList(List<Ranking> rankings) {
		RowData[] rowDatas = null;
		if (rankings != null && !rankings.isEmpty()) {
			int count = rankings.size();
			rowDatas = new RowData[count];
			for (int i = 0; i < count; i++) {
				Data[] datas = new Data[5];
				Ranking rank = rankings.get(i);
				datas[0] = new Data(R.style.TextWhiteX, Integer.toString(rank.rank));
				// The level cell goes through fromHtml because getLevelString appends image markup
				// after the title.
				datas[1] = new Data(R.style.TextWhiteX, UIUtility.fromHtml(getLevelString(rank.score)));
				datas[2] = new Data(R.style.TextLightYellowX, rank.name);
				datas[3] = new Data(R.style.TextWhiteX, Integer.toString(rank.score));
				// The win rate is printed without scaling and with one decimal, for example 62.5
				// becomes "62.5%".
				datas[4] = new Data(R.style.TextWhiteX, String.format("%.1f%%", rank.getWinRate()));
				RowData rowData = new RowData(datas);
				rowData.bkResId = R.drawable.gamble_scorebar_bk;
				rowDatas[i] = rowData;
			}
		}
		rankingTable.setContentData(rowDatas);
	}	

	/**
	 * Maps a score to a level through GambleConfig, then to that level's title string and its
	 * icon.
	 */
	private String getLevelString(int score)
	{
        int level = GambleConfig.instance.getLevelByScore(score);
        String content = ResourceManager.instance.getString(GambleConfig.instance.getTitleIDByLevel(level));
        // The icon is looked up by name, for example level 3 gives "gamble_level_3", so a drawable
        // must exist for every level GambleConfig can return.
        int levelIconResId = ResourceManager.instance.getTextureResourceIdByName("gamble_level_" + level);
        return content + MyUIUtility.wrapImage(levelIconResId);
	}
}
