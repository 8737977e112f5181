/*
 * Shows the player's previous and current multiplayer PVP rank and score, plus a table of group
 * rankings. In onStart the four values come from DataManager's MultiPVPState. The table uses the
 * list cached in memory under "g_p_rank" if one is present. Otherwise it sends an HTTP request,
 * caches the parsed result and fills the table from the callback. Tapping a row opens the social
 * dialog for that player.
 */
package com.brarotra.fantasyland.dialog;

import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.MultiPlayerFightView;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

import org.json.JSONObject;

public class MPVPRankDialog extends CloseButtonDialog
{
	private TextView lastRank;
	private TextView lastScore;
	private TextView thisRank;
	private TextView thisScore;
	
	private HeaderTableView list;

	public MPVPRankDialog(HandlerActivity context)
	{
		super(context, R.layout.mpvp_rank_dialog);
		showTitle(R.string.mplayer_rank_title);
		lastRank = (TextView)findViewById(R.id.item0);
		lastScore = (TextView)findViewById(R.id.item1);
		thisRank = (TextView)findViewById(R.id.item2);
		thisScore = (TextView)findViewById(R.id.item3);
		
		list = (HeaderTableView)findViewById(R.id.data_list);
		int headerTextStyle = R.style.TextGrayX;
		HeaderTableView.Data[] headerData = {
			new HeaderTableView.Data(headerTextStyle, R.string.ranking),
			new HeaderTableView.Data(headerTextStyle, R.string.name),
			new HeaderTableView.Data(headerTextStyle, R.string.level),
			new HeaderTableView.Data(headerTextStyle, R.string.score)
		};
		list.setHeaderData(headerData);
		list.setContentBackground(R.drawable.table_bk);
		
		setContentWidthRate(0.85f);
		setContentMinHeightRate(0.7f);
	}

	/**
	 * Ranks and scores both go through convertPVPScore, which also decides how the placeholder -1
	 * appears.
	 */
	private void setData(TextView txtView, int value)
	{
		txtView.setText(MultiPlayerFightView.convertPVPScore(value));
	}

	@Override
	public void onStart()
	{
		super.onStart();

		MultiPVPState state = DataManager.instance.getMPVPState();
		if (state != null)
		{
			setData(lastRank, state.getLastRank());
			setData(lastScore, state.getLastScore());
			setData(thisRank, state.getRank());
			setData(thisScore, state.getScore());
		}
		else
		{
			setData(lastRank, -1);
			setData(lastScore, -1);
			setData(thisRank, -1);
			setData(thisScore, -1);
		}
		
		@SuppressWarnings("unchecked")
		LinkedList<Ranking> rank = (LinkedList<Ranking>)MemCacheManager.instance.get("g_p_rank");
		// A cached list fills the table without any request. Reopening the dialog while the cache
		// entry lasts therefore shows the same rankings.
		if (rank != null)
		{
			updateList(rank);
		}
		else
		{
			MyAsyncHttpRequest.Callback callback = new MyAsyncHttpRequest.Callback()
			{
				@Override
				public void onSuccessResponse(JSONObject response)
				{
					// A response without "ranks" leaves both the table and the cache untouched.
					if (response.has("ranks"))
					{
						LinkedList<Ranking> temp = Ranking.getRankings(response, "ranks");
						MemCacheManager.instance.put("g_p_rank", temp, 3600);
						updateList(temp);
					}
				}
			};

			MyAsyncHttpRequest.getGroupPVPRanking(callback).progressStart();
		}
	}
	
	/**
	 * A null list clears the table through setContentData(null). Levels are stored zero-based and
	 * shown with one added, so level 9 appears as "10".
	 */
	private void updateList(LinkedList<Ranking> rankings)
	{
		HeaderTableView.RowData[] data = null;
		if (rankings != null)
		{
			data = new HeaderTableView.RowData[rankings.size()];
			for (int i = 0; i < rankings.size(); ++i)
			{
				// Declared final inside the loop, so each row's Runnable opens the social dialog
				// for its own player.
				final Ranking t = rankings.get(i);

				HeaderTableView.Data[] cells =
					{
						new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(t.rank)),
						new HeaderTableView.Data(R.style.TextDarkBrownX, t.name),
						new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(t.level + 1)),
						new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(t.score)),
					};

				HeaderTableView.RowData rowData = new HeaderTableView.RowData(cells);
				rowData.callback = new Runnable()
				{
					@Override
					public void run()
					{
						FriendsActivity.showSocialDialog(t.key, t.name);
					}
				};
				data[i] = rowData;
			}
		}

		list.setContentData(data);		
	}
}
