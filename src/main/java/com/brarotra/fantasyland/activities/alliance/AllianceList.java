/*
 * Shows a list of alliances in a vertical layout, with a name search field and a create button.
 * refresh fills the AllianceListControl from the in-memory cache under "alli_l" or, on a miss,
 * from a server query whose result is then cached. In both paths the player's applied alliances
 * are moved to the top. The search button looks up a name and opens dialog 351 with the found
 * AllianceInfo, and the create button opens dialog 352 once the player's level is high enough.
 * refreshCreateButton decides from the player's alliance state whether that button shows and how
 * it looks.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllianceList extends LinearLayout
{
    /**
     * Name typed by the player for the search; it is read only when the search button is clicked.
     */
    private EditText allianceName;
    private Button createButton;
    /**
     * Table that renders the merged list; every fill goes through setData with the default item
     * listener.
     */
    private AllianceListControl alliaList;

    public AllianceList(Context context)
    {
        super(context);
        initiate();
    }

    public AllianceList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate();
    }

    /**
     * Uses the cached list when present; otherwise it defers to refreshAllianceList, which fills
     * the table later, when the response arrives. The create button is updated right away in both
     * cases, not after the fetch.
     */
    public void refresh()
    {
        // A fresh list is built so that the removals and insertions below never change the list
        // stored in the cache.
        LinkedList<AllianceInfo> data = new LinkedList<AllianceInfo>();
        Object temp = MemCacheManager.instance.get("alli_l");
        if (temp != null)
        {
            LinkedList<AllianceInfo> tempList = (LinkedList<AllianceInfo>)temp;
            data.addAll(tempList);
            LinkedList<AllianceInfo> applyList = DataManager.instance.getApplyAlliances();
            if (applyList != null)
            {
                // Walking the applied list backwards with addFirst keeps its order at the top.
                // Example: applied [A, B] and cached [C, A, D]. B goes first, giving [B, C, A, D];
                // then A is removed and put first, giving [A, B, C, D].
                for (int i = applyList.size() - 1; i >= 0; --i)
                {
                    removeAlliance(data, applyList.get(i).key);
                    data.addFirst(applyList.get(i));
                }
            }

            alliaList.setData(data, AllianceListControl.DefaultAllianceItemSelected);
        }
        else
            refreshAllianceList();
        
        refreshCreateButton();
    }

    /**
     * Fetches the list from the server and updates the table only when the response has "alli_l".
     * A response without it, or a JSON error part way through parsing, leaves the table as it was
     * and caches nothing.
     */
    private void refreshAllianceList()
    {
        MyAsyncHttpRequest.queryAllianceList(new MyAsyncHttpRequest.Callback()
        {
            @Override
            public void onSuccessResponse(JSONObject response)
            {
                boolean has = response.has("alli_l");
                try
                {
                    if (has)
                    {
                        LinkedList<AllianceInfo> data = new LinkedList<AllianceInfo>();
                        LinkedList<AllianceInfo> alliList = new LinkedList<AllianceInfo>();
                        JSONArray array = response.getJSONArray("alli_l");
                        int i = 0;
                        for (; i < array.length(); i++)
                        {
                            AllianceInfo info = new AllianceInfo();
                            info.fromJSON(array.getJSONObject(i));
                            alliList.add(info);
                        }

                        // An empty result is not cached, so the next refresh asks the server again
                        // instead of serving an empty list.
                        if (alliList.size() > 0)
                        {
                            // Stored with lifetime 15 * 60 = 900; until it expires, refresh reads
                            // this list without a request.
                            MemCacheManager.instance.put("alli_l", alliList, 15 * 60);
                            data.addAll(alliList);                           
                        }
                        
                        // Same merge as in refresh: applied alliances are taken out of their place
                        // and put at the top in their own order.
                        LinkedList<AllianceInfo> applyList = DataManager.instance.getApplyAlliances();
                        if (applyList != null)
                        {
                            for (i = applyList.size() - 1; i >= 0; --i)
                            {
                                removeAlliance(data, applyList.get(i).key);
                                data.addFirst(applyList.get(i));
                            }
                        }
                        
                        alliaList.setData(data, AllianceListControl.DefaultAllianceItemSelected);
                        return;
                    }

                }
                catch (JSONException e)
                {
                }
            }
        }).progressStart();
    }

    /**
     * Inflates the layout into this view and wires the three buttons. Both constructors call it,
     * so every instance has its listeners before refresh is used.
     */
    private void initiate()
    {
        setOrientation(VERTICAL);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alliance_list, this);

        alliaList = (AllianceListControl)findViewById(R.id.data_list);

        allianceName = (EditText) findViewById(R.id.name);
        

        createButton = ((Button) findViewById(R.id.item5));
        createButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button stays clickable even when refreshCreateButton has grayed it. Below
                // the required level the click only shows a toast, which states the level as the
                // config value plus one, the same one-based form AllianceListControl uses when it
                // prints levels.
                if (DataManager.instance.getLevel() < AllianceConfig.instance.getEnableCreateLevel())
                    MyUIUtility.showToast(UIUtility.getString(R.string.alliance_create_level_error, Integer
                        .toString(AllianceConfig.instance.getEnableCreateLevel() + 1)), false, 0.05f, false);
                else
                    HandlerActivity.showSafeDialog(352);
            }
        });

        // Always goes to the server, skipping the cache check that refresh does, and re-caches a
        // non-empty result.
        findViewById(R.id.refresh_button).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshAllianceList();
            }
        });

        findViewById(R.id.item6).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // An empty name is rejected locally, without a request.
                final String temp = allianceName.getText().toString();
                if (temp == null || temp.length() <= 0)
                {
                    DialogUtils.notifyDailog(UIUtility.getString(R.string.miss_info, 
                            UIUtility.getString(R.string.alliance_name)));
                    return;
                }

                MyAsyncHttpRequest.searchAllianceByName(temp, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        // A missing "alli2" key and a body that fails to parse both end in the
                        // same not-found message.
                        if (response.has("alli2"))
                        {
                            AllianceInfo ret = new AllianceInfo();
                            try
                            {
                                ret.fromJSON(response.getJSONObject("alli2"));
                            }
                            catch (JSONException e)
                            {
                                ret = null;
                            }
                            if (ret == null)
                                DialogUtils.notifyDailog(R.string.error_alliance_not_found);
                            else
                            {
                                // The found alliance is handed over as the "AllianceInfo" extra
                                // before dialog 351 opens, the same pair of steps
                                // DefaultAllianceItemSelected uses for a list row.
                                HandlerActivity.putExtra("AllianceInfo", ret);
                                HandlerActivity.showSafeDialog(351);
                            }
                        }
                        else 
                            DialogUtils.notifyDailog(R.string.error_alliance_not_found);
                    }
                }).progressStart();
            }
        });

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    /**
     * The button is shown only while the player has neither joined an alliance nor has any pending
     * application. Its background is gray below the create level and orange at or above it;
     * otherwise the button is removed from layout with GONE.
     */
    private void refreshCreateButton()
    {
        if (!DataManager.instance.isJoinedAlliance() && DataManager.instance.getAppliedAllianceCount() <= 0)
        {
            createButton.setVisibility(View.VISIBLE);
            if (DataManager.instance.getLevel() < AllianceConfig.instance.getEnableCreateLevel())
                createButton.setBackgroundResource(R.drawable.button_gray);
            else
                createButton.setBackgroundResource(R.drawable.button_orange);
        }
        else
            createButton.setVisibility(View.GONE);
    }
    
    /**
     * Removes the first entry whose key matches and stops, so a key present twice keeps its later
     * copies. A null or empty list is left alone.
     */
    private static void removeAlliance(LinkedList<AllianceInfo> allianceList, long key)
    {
        if (allianceList == null || allianceList.size() == 0)
            return;
        
        for (int i =0 ; i < allianceList.size(); ++i)
        {
            if (allianceList.get(i).key == key)
            {
                allianceList.remove(i);
                return;
            }
        }
    }
}
