/*
 * Drives the conquer report screen. It merges the player's in-progress journeys with locally saved
 * results into sorted attack and defence lists, then shows one of them in a ListView through
 * ConquerReportAdapter. While the screen is resumed, a one-second timer updates the countdown on
 * each visible row. When any countdown ends, it syncs with the server, and the next tick rebuilds
 * the lists. A successful sync also makes onDestroy post a Restart event. The owner is expected to
 * call onResume and onPause in pairs and onDestroy last.
 */
package com.brarotra.fantasyland.activities.letters;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

class ConquerReport
{
    /**
     * Set by either sync callback and used on the next tick, which rebuilds both lists and then
     * clears the flag.
     */
    private boolean needRefresh;

    /**
     * Set only when a sync succeeds and never cleared. It makes onDestroy request a restart.
     */
    private boolean needRestart;

    private List<ConquerJourney> attackJourneys = new ArrayList<ConquerJourney>();

    private List<ConquerJourney> defenceJourneys = new ArrayList<ConquerJourney>();

    private TextView emptyInfoView;

    private ConquerReportAdapter conquerAdapter;

    private View deleteButton;

    private View screenshotButton;

    private ListView list;

    private HandlerActivity context;

    private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());

    private Runnable tickRunable = new Runnable()
    {
        // While a sync request is outstanding, every tick returns at once. This stops a second
        // sync from starting before the callback clears the flag.
        private boolean syncing;

        @Override
        public void run()
        {
            if (syncing)
                return;

            if (needRefresh)
            {
                refreshData();
                needRefresh = false;
            }

            boolean isTimeUp = false;
            int itemCount = list.getChildCount();
            for (int i = 0; i < itemCount; i++)
            {
                View child = list.getChildAt(i);
                // Any child that is not a report row ends the whole tick, not just that iteration.
                if (!(child instanceof ConquerReportItem))
                    return;

                ConquerReportItem item = (ConquerReportItem) child;
                // The first row whose countdown reaches zero stops the scan. One sync covers every
                // journey that ended.
                if (item.updateTime())
                {
                    isTimeUp = true;
                    break;
                }
            }

            if (isTimeUp)
            {
                syncing = true;
                DataManager.instance.serverSyncConquer(ConquerReport.this.context, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        needRefresh = true;
                        needRestart = true;
                        syncing = false;
                    }

                    @Override
                    public void onFailedResponse(JSONObject response)
                    {
                        // On failure the lists are still rebuilt, but no restart is requested.
                        super.onFailedResponse(response);
                        needRefresh = true;
                        syncing = false;
                    }
                });
            }
        }
    };

    public ConquerReport(ListView listView, View deleteButton, View screenshotButton, TextView emptyInfoView)
    {
        list = listView;
        this.deleteButton = deleteButton;
        this.screenshotButton = screenshotButton;
        this.emptyInfoView = emptyInfoView;
        // The list must sit inside a HandlerActivity, or this cast fails.
        context = (HandlerActivity) list.getContext();
        conquerAdapter = new ConquerReportAdapter(context);
        // The lists are filled here, so a tab can be shown right after construction.
        refreshData();
    }

    public void showAttackTab()
    {
        setReportUIByData(attackJourneys, true, emptyInfoView, R.string.no_report);
        deleteButton.setVisibility(View.GONE);
    }

    public void showDefenceTab()
    {
        setReportUIByData(defenceJourneys, false, emptyInfoView, R.string.no_report);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * For an empty list, the ListView is hidden and the empty message is shown. The screenshot
     * button is set to INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void setReportUIByData(List<ConquerJourney> journeys, boolean attack, TextView emptyInfoView, int noTextID)
    {
        if (journeys.isEmpty())
        {
            list.setVisibility(View.GONE);
            emptyInfoView.setVisibility(View.VISIBLE);
            emptyInfoView.setText(noTextID);
            screenshotButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            // The adapter keeps a reference to this same list, so the in-place rebuild in
            // refreshData shows up when notifyDataSetChanged is called.
            conquerAdapter.setData(journeys, attack);
            list.setAdapter(conquerAdapter);
            list.setVisibility(View.VISIBLE);
            emptyInfoView.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.VISIBLE);
        }
    }

    public void onResume()
    {
        // The first tick runs at once, then one runs every 1000 ms on the HandlerActivity handler.
        timer.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                tickRunable.run();
            }
        }, 0L, 1000L);
    }

    public void onPause()
    {
        timer.cancel();
    }

    public void onDestroy()
    {
        if (needRestart)
            EventManager.instance.postEvent(EventType.Restart);
    }

    /**
     * The two lists are cleared and refilled in place rather than replaced, so the list already
     * held by the adapter stays the one on screen.
     */
    private void refreshData()
    {
        attackJourneys.clear();
        attackJourneys.addAll(combine(DataManager.instance.getArmyData().getAttackJourneys(), LocalStorages.instance.getAttackResults()));
        defenceJourneys.clear();
        defenceJourneys.addAll(combine(DataManager.instance.getArmyData().getDefenceJourneys(), LocalStorages.instance.getDefenceResults()));
        conquerAdapter.notifyDataSetChanged();
    }

    /**
     * The TreeSet orders entries by ConquerJourney's natural ordering and keeps only one of any
     * entries that compare equal. Own journeys are kept only while in process, and a null array
     * adds nothing. Every saved result is added without filtering.
     */
    private Set<ConquerJourney> combine(ConquerJourney[] ownJourneys, Collection<ConquerJourney> savedResults)
    {
        TreeSet<ConquerJourney> sortSet = new TreeSet<ConquerJourney>();
        if (ownJourneys != null)
        {
            for (ConquerJourney journey : ownJourneys)
            {
                if (journey.isInProcess())
                    sortSet.add(journey);
            }
        }

        sortSet.addAll(savedResults);
        return sortSet;
    }
}
