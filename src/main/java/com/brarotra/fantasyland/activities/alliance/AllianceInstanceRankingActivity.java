/*
 * Shows an alliance instance ranking screen: a list of instance groups and a four-column table
 * with rank, alliance name, stars and completion time for the selected group. Clicking a list item
 * highlights it and calls refresh, which reads the ranking cache from CacheManager or, on a miss,
 * requests it from the server and builds it from the "alli_rank" array. refreshRankings turns the
 * chosen group's items into table rows, and each row opens dialog 351 for its alliance. The user's
 * own rank line is shown only when the group reports a non-negative selfRank.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.HighlightAdapter;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.cache.AlliInstanceRankingCache;
import com.brarotra.fantasyland.data.cache.CacheManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AllianceInstanceRankingActivity extends BasicLayoutActivity
{
	private HeaderTableView rankingTable;
	private TextView selfRankView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initiateLayout(R.layout.alliance_instance_rank, R.string.alliance_instance_rank);

		selfRankView = (TextView) findViewById(R.id.self_text);

		rankingTable = (HeaderTableView) findViewById(R.id.ranking_table);
		// Cell width is capped at the display width returned for a 0.2 fraction.
		rankingTable.setMaxCellWidth(UIUtility.getDisplayWidth(0.2f));

		int headerTextStyle = R.style.TextGrayX;
		HeaderTableView.Data[] headerData = new HeaderTableView.Data[] { new HeaderTableView.Data(headerTextStyle, R.string.ranking),
				new HeaderTableView.Data(headerTextStyle, R.string.alliance_name), new HeaderTableView.Data(headerTextStyle, R.string.instance_star),
				new HeaderTableView.Data(headerTextStyle, R.string.complete_time) };

		rankingTable.setHeaderData(headerData);

		final ListView listView = (ListView) findViewById(R.id.list);
		// The list shows the ids from getInstanceIds, while clicks map a position back with
		// getInstanceId(position), so both must use the same order.
		final ItemsAdapter adapter = new ItemsAdapter(this, AllianceConfig.instance.getInstanceIds());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				adapter.highlight(itemView, position);
				refresh(AllianceConfig.instance.getInstanceId(position));
			}
		});

		// Simulates a click on position 0, so the first group is highlighted and its rankings are
		// loaded when the screen opens.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
	}

	private void refresh(final int instanceGroupId)
	{
		// On a cache hit the table is filled at once; on a miss the server is asked and the table
		// is filled only from its response.
		AlliInstanceRankingCache rankings = (AlliInstanceRankingCache) CacheManager.instance.get(AlliInstanceRankingCache.getCacheKey());
		if (rankings == null)
		{
			// instanceGroupId is captured so the response fills the table for the group that
			// started the request; a response without "alli_rank" leaves the table unchanged.
			MyAsyncHttpRequest.alliInstanceRankingsRefresh(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback()
			{

				@Override
				public void onSuccessResponse(JSONObject response)
				{
					if (response.has("alli_rank"))
					{
						AlliInstanceRankingCache rankings = new AlliInstanceRankingCache();
						rankings.fromJSON(response.optJSONArray("alli_rank"));
						rankings.modify();
						refreshRankings(rankings.getRank(instanceGroupId));
					}
				}
			}).progressStart();
		}
		else
		{
			refreshRankings(rankings.getRank(instanceGroupId));
		}
	}

	/**
	 * A null SubRanking clears the table but does not touch the self-rank line, which keeps its
	 * previous state.
	 */
	private void refreshRankings(AlliInstanceRankingCache.SubRanking rankings)
	{
		if (rankings != null)
		{
			final AlliInstanceRankingCache.SubRanking.Item[] items = rankings.items;
			HeaderTableView.RowData[] data = new HeaderTableView.RowData[items.length];
			for (int i = 0; i < items.length; ++i)
			{
				HeaderTableView.Data[] cells = new HeaderTableView.Data[4];

				final AlliInstanceRankingCache.SubRanking.Item item = items[i];
				// The shown rank comes from array position, not from the item, so items must
				// already be in ranking order: index 0 shows "1".
				cells[0] = new HeaderTableView.Data(R.style.TextDarkBrownX, Integer.toString(i + 1));
				cells[1] = new HeaderTableView.Data(R.style.TextEarthX, item.allianceName);
				cells[2] = new HeaderTableView.Data(R.style.TextWhiteX, item.getStarsImageStr());
				cells[3] = new HeaderTableView.Data(R.style.TextDarkBrownX, MyUIUtility.toMinSecString(item.finishTime));

				HeaderTableView.RowData rowData = new HeaderTableView.RowData();
				rowData.cells = cells;
				// Each row's callback captures its own item, so tapping a row opens that row's
				// alliance; only the key is set on AllianceInfo.
				rowData.callback = new Runnable()
				{
					@Override
					public void run()
					{
						AllianceInfo info = new AllianceInfo();
						info.key = item.allianceKey;
						HandlerActivity.putExtra("AllianceInfo", info);
						HandlerActivity.showSafeDialog(351);
					}
				};
				data[i] = rowData;
			}

			rankingTable.setContentData(data);
			setRankingInfo(rankings.selfRank);
		}
		else
		{
			rankingTable.setContentData(null);
		}
	}

	/**
	 * rank is zero-based: a selfRank of 0 is shown as "1". Any negative value hides the line with
	 * INVISIBLE, which keeps its layout space.
	 */
	private void setRankingInfo(int rank)
	{
		if (rank >= 0)
		{
			selfRankView.setText(UIUtility.getString(R.string.alliance_self_ranking, DataManager.instance.getAllianceName(), Integer.toString(rank + 1)));
			selfRankView.setVisibility(View.VISIBLE);
		}
		else
		{
			selfRankView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Renders each instance id as a centered bold TextView named through GroupMapConfig and swaps
	 * its background when highlighted.
	 */
	private class ItemsAdapter extends HighlightAdapter<Integer>
	{
		public ItemsAdapter(Context context, Integer[] itemDatas)
		{
			super(context, itemDatas);
		}

		@Override
		protected View createView()
		{
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			return item;
		}

		@Override
		protected void initiateView(View view, Integer data)
		{
			TextView item = (TextView) view;
			item.setText(GroupMapConfig.getName(data));
			item.setTextAppearance(context, R.style.TextDarkBrownXX);
		}

		@Override
		protected void highlightInternal(View view, boolean hightlight, int position)
		{
			TextView item = (TextView) view;
			if (hightlight)
				item.setBackgroundResource(R.drawable.button_board_3);
			else
				item.setBackgroundResource(R.drawable.button_board_0);
		}
	}
}
