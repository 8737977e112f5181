/*
 * Shows the alliance ranking table and a line with the player's own alliance rank, both filled
 * from AllianceRankingCache. On construction, initiate() inflates the layout. It then either
 * renders the cached ranking through refresh() or, when no cache exists, requests the list from
 * the server. The response handler fills the cache and then calls refresh(), so refresh() is the
 * one place that turns cache contents into the list and the self line.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.cache.AllianceRankingCache;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllianceRankingList extends LinearLayout {
	private AllianceListControl alliancelist;
	private TextView selfView;

	public AllianceRankingList(Context context) {
		super(context);
		initiate();
	}

	public AllianceRankingList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}
	
	private void initiate() {
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_ranking, this);
		
		alliancelist = (AllianceListControl) findViewById(R.id.data_list);
		selfView = (TextView) findViewById(R.id.self_text);
		// The list control is told to show a rank position on each row.
		alliancelist.setShowRanking(true);
		
		AllianceRankingCache cache = AllianceRankingCache.get();
		// With no cache yet, the list stays empty until the server answer arrives, because
		// refresh() is not called on this path.
		if (cache == null)
			refreshRanking();
		else
			refresh();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void refresh() {
		AllianceRankingCache cache = AllianceRankingCache.get();
		List<AllianceInfo> data = null;
		int selfRank = -1;
		if (cache != null) {
			data = cache.allianceTotalRanks;
			selfRank = cache.selfAlliRank;
		}
		// data stays null when there is no cache, so the list is given null in that case.
		alliancelist.setData(data, AllianceListControl.DefaultAllianceItemSelected);
		AllianceInfo info = DataManager.instance.getAlliance();
		// selfRank is zero-based and -1 means no rank, which hides the line; a stored rank of 0 is
		// shown as 1.
		if (selfRank >= 0 && info != null) {
			selfView.setText(UIUtility.fromHtml(UIUtility.getString(
					R.string.alliance_self_ranking,
					MyUIUtility.wrapUnderLine(info.name),
					Integer.toString(selfRank + 1))));
			selfView.setVisibility(View.VISIBLE);
		} else
			selfView.setVisibility(View.GONE);
	}
	
	private void refreshRanking() {
		MyAsyncHttpRequest.getAllianceRankingList(new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				// A response without the "alli_l" array leaves the cache and the UI unchanged.
				if (!response.has("alli_l"))
					return;
				
				LinkedList<AllianceInfo> alliList = new LinkedList<AllianceInfo>();
				try {
					JSONArray array = response.getJSONArray("alli_l");
					for (int i = 0; i < array.length(); i++) {
						AllianceInfo alliInfo = new AllianceInfo();
						alliInfo.fromJSON(array.getJSONObject(i));
						alliList.add(alliInfo);
					}
				} catch (JSONException ex) {}
				// If parsing stops part-way, the entries read so far are still used; an empty
				// result skips the cache update and the refresh.
				if (alliList.size() > 0) {
					AllianceRankingCache cache = AllianceRankingCache.get();
					if (cache == null)
						cache = new AllianceRankingCache();
					cache.allianceTotalRanks = alliList;
					// A missing "rank_i" gives -1, which refresh() treats as no rank of its own.
					cache.selfAlliRank = response.optInt("rank_i", -1);
					cache.modify();
					refresh();
				}
			}
		}).progressStart();
	}
}
