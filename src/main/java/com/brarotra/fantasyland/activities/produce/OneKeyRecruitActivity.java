/*
 * Screen for recruiting several soldier types in one request. OneKeyRecruitAdapter fills the list
 * and reports changes through UICallback. UICallback keeps per-type counts in soldierCountMap and
 * a running tentative cost, checked against the gold, crystal and population maximum read at
 * creation, and redraws the resource bar. On confirm the total cost is checked and passed to the
 * purchase helper, whose Runnable sends an "id,count,…" list plus the "mojo" extra to the server.
 * A successful response plays the produce sound and closes the screen.
 */
package com.brarotra.fantasyland.activities.produce;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OneKeyRecruitActivity extends BasicLayoutActivity
{
    private TextView goldText;
    private TextView crystalText;
    private TextView populationText;

    private Button confirmBtn;
    /**
     * Soldier count per type; written by updateSoldierCount and read both by getTotalCost and when
     * the request string is built.
     */
    private Map<GlobalType, Integer> soldierCountMap;

    /**
     * Lets the list adapter report count changes, test population room and show or undo a
     * tentative cost.
     */
    interface Callback
    {
        void updateSoldierCount(GlobalType soldierType, int count);

        boolean isPopEnough(int newPop);

        void rollbackCost(Price cost);

        void fakeCost(Price cost);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the adapter so the adapter can be given it; its constructor snapshots the
        // current resource values from DataManager.
        final UICallback uiCallback = new UICallback();

        initiateLayout(R.layout.one_key_recruit, getString(R.string.one_key_recruit_title));

        ListView armyBoard = (ListView) findViewById(R.id.army_board);
        confirmBtn = (Button) findViewById(R.id.confirm);

        goldText = (TextView) findViewById(R.id.gold_text);
        crystalText = (TextView) findViewById(R.id.crystal_text);
        populationText = (TextView) findViewById(R.id.population_text);
        soldierCountMap = new HashMap<GlobalType, Integer>();

        armyBoard.setAdapter(new OneKeyRecruitAdapter(this, uiCallback));

        goldText.setText(Integer.toString(DataManager.instance.getGold()));
        crystalText.setText(Integer.toString(DataManager.instance.getCrystal()));
        populationText.setText(Integer.toString(DataManager.instance.getPopulation()) + "/" + Integer.toString(DataManager.instance.getPopulationMax()));

        // With no rows, the screen shows a message and disables confirm, returning before any
        // click listener is attached.
        if (armyBoard.getAdapter().isEmpty())
        {
            ((TextView) findViewById(R.id.board_message)).setVisibility(View.VISIBLE);
            confirmBtn.setEnabled(false);
            armyBoard.setVisibility(View.GONE);
            return;
        }

        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Price totalCost = uiCallback.getTotalCost();
                // A zero population total is treated as nothing chosen.
                if (totalCost.population == 0)
                {
                    MyUIUtility.showToast(UIUtility.getString(R.string.one_key_recruit_cancel), false, 0.05f, false);
                    return;
                }

                // For example, with max 50 and 40 used, 10 is free, so a total needing 12 is
                // refused.
                int availablePop = DataManager.instance.getPopulationMax() - DataManager.instance.getPopulation();
                if (availablePop < totalCost.population)
                {
                    MyUIUtility.showToast(UIUtility.getString(R.string.too_many_population), false, 0.05f, false);
                    return;
                }

                // The server request is built only inside the Runnable handed to the purchase
                // helper with the total cost.
                PurchaseDialogHelper.purchase(totalCost, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Read from the activity extras, defaulting to 0 when absent.
                        int mojoTotal = HandlerActivity.getIntExtra("mojo", 0);
                        Set<GlobalType> soldiers = soldierCountMap.keySet();
                        StringBuilder buf = new StringBuilder();

                        boolean isFirst = true;
                        // A map of A→3 and B→2 yields "idA,3,idB,2". HashMap order is unspecified,
                        // and types whose count is 0 are still listed here.
                        for (GlobalType type : soldiers)
                        {
                            if (!isFirst)
                                buf.append(',');
                            else
                                isFirst = false;
                            buf.append(type.getId()).append(',').append(soldierCountMap.get(type));
                        }

                        MyAsyncHttpRequest.oneKeyProduceArmy(buf.toString(), mojoTotal, new MyAsyncHttpRequest.Callback()
                        {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                // Sound and finish happen only on a successful response.
                                EventManager.instance.postEvent(new SoundEffectEvent(R.raw.produce));
                                OneKeyRecruitActivity.this.finish();
                            }
                        }).progressStart();
                    }
                }, null);
            }
        });
    }

    private class UICallback implements Callback
    {
        /**
         * Slots 0, 1 and 2 are gold, crystal and population. Population starts at the current
         * usage, so slot 2 tracks the total in use, while gold and crystal start at 0 and track
         * the amount spent.
         */
        private int[] currentCost;
        private int[] maxCost;

        private UICallback()
        {
            currentCost = new int[3];
            currentCost[2] = DataManager.instance.getPopulation();
            // Same slot order; gold and crystal are the amounts held, and population is the
            // maximum.
            maxCost = new int[]{DataManager.instance.getGold(), DataManager.instance.getCrystal(), DataManager.instance.getPopulationMax()};
        }

        public Price getTotalCost()
        {
            Set<GlobalType> soldiers = soldierCountMap.keySet();
            Price ret = new Price();
            for (GlobalType s : soldiers)
            {
                Integer count = soldierCountMap.get(s);
                if (count > 0)
                {
                    // Unit price times count: a gold cost of 10 with count 3 adds 30.
                    ItemConfig config = ItemConfigs.instance.getItemConfig(s);
                    Price cost = config.getCost();
                    ret.gold += cost.gold * count;
                    ret.crystal += cost.crystal * count;
                    ret.population += cost.population * count;
                }
            }
            return ret;
        }

        @Override
        public void rollbackCost(Price price)
        {
            // Exact inverse of fakeCost, so each change the adapter makes must be undone with the
            // same Price.
            currentCost[0] -= price.gold;
            currentCost[1] -= price.crystal;
            currentCost[2] -= price.population;
            refreshResourceBar();
        }

        @Override
        public void fakeCost(Price price)
        {
            currentCost[0] += price.gold;
            currentCost[1] += price.crystal;
            currentCost[2] += price.population;
            refreshResourceBar();
        }

        private void refreshResourceBar()
        {
            // Remaining gold. A shortfall shows its absolute value in dark red: 100 held with 130
            // spent shows a red "30".
            int gold = maxCost[0] - currentCost[0];
            if (gold >= 0)
                goldText.setText(Integer.toString(gold));
            else
                goldText.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(Integer.toString(-gold))));

            int cry = maxCost[1] - currentCost[1];
            if (cry >= 0)
                crystalText.setText(Integer.toString(cry));
            else
                crystalText.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(Integer.toString(-cry))));

            // Shown as used/max, for example "45/50", and turned red once usage exceeds the
            // maximum, such as "55/50".
            int pop = maxCost[2] - currentCost[2];
            if (pop >= 0)
                populationText.setText(String.format("%d/%d", currentCost[2], maxCost[2]));
            else
                populationText.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(String.format("%d/%d", currentCost[2], maxCost[2]))));
        }

        @Override
        public void updateSoldierCount(GlobalType type, int count)
        {
            // The first update for a type stores 1 whatever count is passed; later updates add
            // count, which may be negative.
            Integer current = soldierCountMap.get(type);
            if (current != null)
                current = current + count;
            else
                current = 1;
            soldierCountMap.put(type, current);
        }

        @Override
        public boolean isPopEnough(int newPop)
        {
            // With 45 in use, a maximum of 50 and newPop 6, the total is 51, so this returns
            // false.
            int current = currentCost[2] + newPop;
            return current <= maxCost[2];
        }
    }
}
