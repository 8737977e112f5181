/*
 * Shows the gamble hero ranking. onStart() reuses GambleHeroRankCache when it is present and
 * initialized. Otherwise it requests the ranking from the server, parses "gb_rank" using the
 * "gb_total" key, stores the result with modify(), and renders it. refreshUI() shows either the
 * list or the empty text.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.data.cache.GambleHeroRankCache;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class GambleHeroDialog extends CloseButtonDialog {

	private ListView list;
	private TextView emptyText;

	public GambleHeroDialog(HandlerActivity context) {
		super(context, R.layout.gamble_hero_dialog);
		setContentBackground(R.drawable.gamble_view_bk);
		list = (ListView)findViewById(R.id.list);
		emptyText = (TextView)findViewById(R.id.empty_text);
		setContentWidthRate(0.65f);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		GambleHeroRankCache cache = GambleHeroRankCache.get();
		// A cache saved after a failed parse has initialized false, so the next opening requests
		// the ranking again.
		if (cache != null && cache.initialized)
		{
			refreshUI(cache.gambleHeroes);
		}
		else
		{
			MyAsyncHttpRequest.getGambleHeroes(new MyAsyncHttpRequest.Callback() {
				
				@Override
				public void onSuccessResponse(JSONObject response) {
					// If the response has no "gb_rank", the visibility of the list and the empty
					// text is not changed here.
					if (response.has("gb_rank"))
					{
						GambleHeroRankCache cache = new GambleHeroRankCache();
						// If parsing throws, gambleHeroes is not assigned and initialized stays
						// false. The cache is still saved and rendered, which usually shows the
						// empty text.
						try
						{
							cache.gambleHeroes = Ranking.getRankings(
									response.getJSONObject("gb_rank"),
									"gb_total");
							cache.initialized = true;
						}
						catch (JSONException e)
						{
						}
						cache.modify();
						refreshUI(cache.gambleHeroes);
					}
				}
			}).progressStart();
		}
	}
	
	private void refreshUI(LinkedList<Ranking> gambleHeroes)
	{
		// A null list and an empty list both show the empty text.
		if (gambleHeroes != null && gambleHeroes.size() > 0)
		{
			GambleHeroAdapter adapter = new GambleHeroAdapter(getContext(), gambleHeroes);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
		else
		{
			list.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	private class GambleHeroAdapter extends BaseAdapter
	{
		private Context context;
		private LinkedList<Ranking> heros;
		
		public GambleHeroAdapter(Context context, LinkedList<Ranking> heros)
		{
			this.context = context;
			this.heros = heros;
		}

		@Override
		public int getCount() {
			return heros == null ? 0 : heros.size();
		}

		@Override
		public Object getItem(int position) {
			return heros != null && position < heros.size() ? heros.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is cast to GambleHeroItem, the only row type this adapter creates.
			GambleHeroItem heroItem = (GambleHeroItem)convertView;
			if (heroItem == null)
			{
				heroItem = new GambleHeroItem(context);
			}
			// An out-of-range position returns the row without new data, so a recycled row keeps
			// its old content.
			if (heros != null && position < heros.size())
			{
				heroItem.setData(heros.get(position));
			}
			
			return heroItem;
		}
	}
}
