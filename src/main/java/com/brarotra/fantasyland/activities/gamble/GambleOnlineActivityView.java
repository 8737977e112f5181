/*
 * Shows the leaderboard of an online gamble activity, along with the player's own standing and the
 * activity's time window. On construction the view inflates the shared ranking layout and sets up
 * a five-column header. It then takes a parsed result from MemCacheManager, or requests one from
 * the server, parses the "gb_rank" object into a GambleOnlineRank, caches it and renders it.
 * refreshUI switches between the filled view and an empty placeholder, and updateRankingList turns
 * each Ranking into one table row.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.HeaderTableView.Data;
import com.brarotra.fantasyland.controls.HeaderTableView.RowData;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest.Callback;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GambleOnlineActivityView extends LinearLayout {
	/**
	 * Cache key shared by every instance of this view, so a view built again within the cache
	 * lifetime skips the server request.
	 */
	private static final String ONLINE_RANK_CACHE_KEY = "gmolrank";
	
	private HeaderTableView rankingTable;
	private TextView selfRank;
	
	public GambleOnlineActivityView(Context context) {
		super(context);
		initiate();
	}
	
	public GambleOnlineActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}
	
	private void initiate() {
		setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.gamble_ranking_view, this);
		
		rankingTable = (HeaderTableView) findViewById(R.id.ranking_table);
		selfRank = (TextView) findViewById(R.id.self_text);
		
		rankingTable.setHeaderBackground(R.drawable.gray);
		rankingTable.setContentBackground(0);
		
		int styleWhite = R.style.TextWhiteX;		
		// Header order must match the five cells updateRankingList builds for each row: rank,
		// name, total chips, wins, losses.
		Data[] datas = new Data[] {
				new Data(styleWhite, R.string.ranking),
				new Data(styleWhite, R.string.player),
				new Data(styleWhite, R.string.gamble_win_total_chip),
				new Data(styleWhite, R.string.win),
				new Data(styleWhite, R.string.lose)
		};
		
		rankingTable.setHeaderData(datas);
		
		ImageButton replyButton = (ImageButton) findViewById(R.id.check_button);
		replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HandlerActivity.showSafeDialog(372);				
			}
		});
		
		GambleOnlineRank cached = (GambleOnlineRank) MemCacheManager.instance.get(ONLINE_RANK_CACHE_KEY);
		// A cached holder whose rankList is null counts as a miss and triggers a new request, just
		// like an empty cache.
		if (cached == null || cached.rankList == null)
		{
			MyAsyncHttpRequest.getGambleOnlineActivityRankList(new Callback() {
	        	@Override
	            public void onSuccessResponse(JSONObject response) {
	        		if (response.has("gb_rank"))
	        		{
	        			GambleOnlineRank rank = new GambleOnlineRank();
	        			// If getJSONObject or getRankings throws, the fields not yet set keep
	        			// their defaults and rankList stays null. That partly filled holder is
	        			// still cached and rendered, and updateRankingList then clears the table.
	        			try {	        			
		    				JSONObject rankingObject = response.getJSONObject("gb_rank");
		    				rank.rankList = Ranking.getRankings(rankingObject, "gb_total");
		    				rank.activityIndex = rankingObject.optInt("ind");
		    				rank.startTime = rankingObject.optLong("ol_bgn");
		    				rank.endTime = rankingObject.optLong("ol_end");
		    				rank.playerLose = rankingObject.optInt("lose", 0);
		    				rank.playerWin = rankingObject.optInt("win", 0);
		    				// A missing "rank_i" yields 10000; refreshUI prints it as is because
		    				// it is positive.
		    				rank.playerRank = rankingObject.optInt("rank_i", 10000);
	        			} catch (JSONException e) {
	        			}
	    				// The holder is cached with a lifetime argument of 15 * 60 = 900 before it
	    				// is rendered, so a render failure cannot stop the caching.
	    				MemCacheManager.instance.put(ONLINE_RANK_CACHE_KEY, rank, 15 * 60);
	        			refreshUI(rank);
	        		}
	        		else
	        			refreshUI(null); 
	            }	            
	        }).progressStart();
		}
		else
			refreshUI(cached);
	}
	
	/**
	 * A null rank hides the bottom panel, table and self line and shows the item0 placeholder; a
	 * non-null rank does the reverse and fills in every text.
	 */
	private void refreshUI(GambleOnlineRank rank)
	{
		if (rank != null) {
			findViewById(R.id.bottom_panel).setVisibility(VISIBLE);
			findViewById(R.id.item0).setVisibility(GONE);
			rankingTable.setVisibility(VISIBLE);
			selfRank.setVisibility(VISIBLE);
			updateRankingList(rank.rankList);
			
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(UIUtility.getString(R.string.gamble_online_act_title, Integer.toString(rank.activityIndex)));
			
			TextView time = (TextView) findViewById(R.id.time);		
			// Start and end times are formatted as epoch milliseconds, for example "Mar 5, 9:30",
			// using the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d, H:mm");
			String detail = UIUtility.getString(R.string.online_activity_time, 
					sdf.format(rank.startTime),
					sdf.format(rank.endTime));
			// The time-up marker appears only once more than 900000 ms (15 minutes) have passed
			// since endTime. For example, with an end at 10:00 the marker is absent at 10:10 and
			// present at 10:16.
			if (System.currentTimeMillis() - rank.endTime > 15 * 60000)
				detail += "&nbsp;" + MyUIUtility.wrapLightYellowColor(UIUtility.getString(R.string.time_up));
			time.setText(UIUtility.fromHtml(detail));
			
			// The self line is written only when the player has at least one win or loss;
			// otherwise selfRank keeps its earlier text. A rank of 0 or less prints as "--".
			if (rank.playerLose > 0 || rank.playerWin > 0)
			{				
				String content = UIUtility.getString(R.string.gamble_online_act_rank, 
										rank.playerRank > 0 ? Integer.toString(rank.playerRank) : "--",
										Integer.toString(rank.playerWin),
										Integer.toString(rank.playerLose),
										Integer.toString(GambleManager.instance.getPlayerRealChipCount()));
				selfRank.setText(content);
			}
		}
		else
		{
			findViewById(R.id.bottom_panel).setVisibility(GONE);
			findViewById(R.id.item0).setVisibility(VISIBLE);
			rankingTable.setVisibility(GONE);
			selfRank.setVisibility(GONE);
		}
	}
	
	/**
	 * A null or empty list passes null to setContentData, leaving only the header.
	 */
	private void updateRankingList(List<Ranking> rankings) {
		RowData[] rowDatas = null;
		if (rankings != null && !rankings.isEmpty()) {
			int count = rankings.size();
			rowDatas = new RowData[count];
			for (int i = 0; i < count; i++) {
				Data[] datas = new Data[5];
				Ranking rank = rankings.get(i);
				datas[0] = new Data(R.style.TextWhiteX, Integer.toString(rank.rank));
				datas[1] = new Data(getStyleByRank(rank), rank.name);
				datas[2] = new Data(R.style.TextWhiteX, Integer.toString(rank.score));
				datas[3] = new Data(R.style.TextWhiteX, Integer.toString(rank.win));
				datas[4] = new Data(R.style.TextWhiteX, Integer.toString(rank.lose));
				RowData rowData = new RowData(datas);
				rowData.bkResId = R.drawable.gamble_scorebar_bk;
				rowDatas[i] = rowData;
			}
		}
		rankingTable.setContentData(rowDatas);
	}
	
	private int getStyleByRank(Ranking rank)
	{
		// Ranks below 4, normally the top three, get the light yellow name style.
		if (rank.rank < 4)
			return R.style.TextLightYellowX;
		return R.style.TextWhiteX;
	}
	
	/**
	 * Plain holder for one parsed response; it is kept in the memory cache and read only by
	 * refreshUI.
	 */
	private class GambleOnlineRank
	{
		public LinkedList<Ranking> rankList;
		public int activityIndex;
		public long startTime;
		public long endTime;
		public int playerRank;
		public int playerWin;
		public int playerLose;
	}
}
