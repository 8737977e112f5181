/*
 * Dialog listing past top players of the champion contest. Each time it starts it requests the
 * history from the server, and on a response that contains "users" it turns that array into
 * Ranking objects and sets a new adapter, whose rows are ChampionHeroItem views. A response
 * without "users" leaves the list showing whatever it had before.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

import org.json.JSONObject;

public class ChampionHeroesDialog extends CloseButtonDialog {
    private ListView list;

    /**
     * Inflates the dialog layout, sets the title, caches the list and sets the content width ratio
     * to 0.7.
     */
    public ChampionHeroesDialog(HandlerActivity context) {
        super(context, R.layout.champion_hero_dialog);
        showTitle(R.string.champion_history);
        list = (ListView) findViewById(R.id.list);
        setContentWidthRate(0.7f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is made in onStart rather than the constructor, so the list is loaded again
        // each time the dialog is shown.
        MyAsyncHttpRequest.getHistoryTopPlayers(new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (response.has("users")) {
                    LinkedList<Ranking> temp = Ranking.getRankings(response, "users");
                    refreshUI(temp);
                }
            }
        }).progressStart();
    }

    private void refreshUI(LinkedList<Ranking> heroes) {
        // A fresh adapter is set on each refresh instead of updating the old one's data.
        ChampionHeroAdapter adapter = new ChampionHeroAdapter(getContext(), heroes);
        list.setAdapter(adapter);
    }

    /**
     * Adapter over the ranking list; a null list counts as empty and an index past the end yields
     * a null item.
     */
    private class ChampionHeroAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<Ranking> heros;

        public ChampionHeroAdapter(Context context, LinkedList<Ranking> heros) {
            this.context = context;
            this.heros = heros;
        }

        @Override
        public int getCount() {
            return heros == null ? 0 : heros.size();
        }

        @Override
        public Object getItem(int i) {
            return heros == null || i >= heros.size() ? null : heros.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view can be cast because this adapter only ever returns
            // ChampionHeroItem rows; when none is given a new row is created.
            ChampionHeroItem heroItem = (ChampionHeroItem) view;
            if (heroItem == null)
                heroItem = new ChampionHeroItem(context);
            // For an index outside the list the row is returned without new data.
            if (heros != null && i < heros.size())
                heroItem.setData(heros.get(i));
            return heroItem;
        }
    }
}
