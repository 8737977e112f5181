/*
 * Shows the alliance backpack as two toggle tabs: one for props and one for the alliance's shared
 * equipment list. The props tab swaps in the info text and posts a ShowHeroViewEvent of type Prop.
 * The equipment tab shows the list host and fills it from MemCacheManager when a list is cached
 * for the current alliance. Otherwise it fetches the list with getAlliEquips, caches it and shows
 * it. updateList switches between the list and the empty-state text, and showTab selects a tab by
 * clicking its button.
 */
package com.brarotra.fantasyland.backpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.activities.alliance.UserAlliEquipsAdapter;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.UserAlliEquips;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlliBackPackLayout extends BasicLayoutView
{
    /**
     * Tells showTab which tab to select: PropTab clicks propButton, EquipTab clicks equipButton.
     */
    public enum Tab
    {
        PropTab,
        EquipTab
    }

    private MyToggleTab propButton;
    private MyToggleTab equipButton;

    private FrameLayout contentHost;

    private ListView equipList;
    private TextView infoText;

    public AlliBackPackLayout(Context context)
    {
        super(context);
    }

    public AlliBackPackLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);

        // Inflates backpack_view with the backpack title; the findViewById lookups below need this
        // to have run first.
        initiateLayout(R.layout.backpack_view, R.string.backpack);

        equipList = (ListView) findViewById(R.id.list);
        contentHost = (FrameLayout) findViewById(R.id.contentHost);
        infoText = (TextView) findViewById(R.id.info);

        // Prop list
        MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
        // The props tab shows only the info text and leaves the item display to whatever listens
        // for ShowHeroViewEvent.
        propButton = tabLayout.addTab(this, R.id.prop_button, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                contentHost.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                EventManager.instance.postEvent(new ShowHeroViewEvent(HeroItemHelper.HeroViewType.Prop));
            }
        }, true);

        // Equip list
        equipButton = tabLayout.addTab(this, R.id.item0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contentHost.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                // The cache key includes the alliance key, so a list cached for one alliance is
                // never shown for another.
                final String key = "alli_e_u" + DataManager.instance.getAlliance().key;
                // The unchecked cast holds because the only put for this key below stores a
                // LinkedList.
                final LinkedList<UserAlliEquips> lastData = (LinkedList<UserAlliEquips>) MemCacheManager.instance.get(key);
                // A cache hit skips the request and the progress indicator.
                if (lastData != null)
                {
                    updateList(lastData);
                    return;
                }
                MyAsyncHttpRequest.getAlliEquips(new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        LinkedList<UserAlliEquips> data = new LinkedList<UserAlliEquips>();
                        // If the response has no "alli_e_u" array, an empty list is still cached,
                        // and updateList shows the empty text.
                        if (response.has("alli_e_u"))
                        {
                            // A JSONException stops parsing at the failing entry; entries parsed
                            // before it are still cached and shown.
                            try
                            {
                                JSONArray array = response.getJSONArray("alli_e_u");
                                for (int i = 0; i < array.length(); ++i)
                                {
                                    JSONObject obj = array.getJSONObject(i);
                                    UserAlliEquips equip = new UserAlliEquips();
                                    equip.initialize(obj);
                                    data.add(equip);
                                }
                            } catch (JSONException e)
                            {
                            }
                        }

                        // The list is cached with 1800 as its lifetime argument, so later taps on
                        // this tab reuse it until it expires.
                        MemCacheManager.instance.put(key, data, 1800);
                        updateList(data);
                    }
                }).progressStart();
            }
        }, true);
        // Places the two tabs after both have been added; addTab alone does not lay them out.
        tabLayout.layout();
    }

    /**
     * Null and empty lists are handled alike: the list view is hidden and empty_text shown;
     * otherwise a new adapter is set over data.
     */
    private void updateList(LinkedList<UserAlliEquips> data)
    {
        if (data == null || data.size() < 1)
        {
            equipList.setVisibility(View.GONE);
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
        }
        else
        {
            equipList.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_text).setVisibility(View.GONE);
            UserAlliEquipsAdapter adapter = new UserAlliEquipsAdapter(getContext(), data);
            equipList.setAdapter(adapter);
        }
        // Posted in both the cached and the fetched path, and also when the list is empty.
        EventManager.instance.postEvent(new ShowHeroViewEvent(HeroItemHelper.HeroViewType.Equip));
    }

    /**
     * performClick runs the tab's own click listener, so showTab(EquipTab) can start the network
     * request just like a user tap.
     */
    public void showTab(Tab tab)
    {
        switch (tab)
        {
            case PropTab:
                propButton.performClick();
                break;
            case EquipTab:
                equipButton.performClick();
                break;
            default:
                break;
        }
    }

}
