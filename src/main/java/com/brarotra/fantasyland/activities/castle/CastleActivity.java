/*
 * The castle screen. Four toggle tabs (forces, tech, army info and prop state) share one content
 * panel. Each tab's click clears the panel and adds that tab's view, which is created on first use
 * and kept in a field for reuse. On creation the screen shows the population tax cost, then
 * restores a saved tab or falls back to the prop-state or forces tab. The static layoutDefence
 * opens the war layout scene for the current city's castle layout, fetching all city data first
 * when it is missing.
 */
package com.brarotra.fantasyland.activities.castle;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

import org.json.JSONObject;

public class CastleActivity extends BasicLayoutActivity {

    private RelativeLayout hostPanel;
    private MyToggleTab force_button;
    private MyToggleTab tech_button;
    private MyToggleTab info_button;
    private MyToggleTab state_button;

    private CastleWarriorList forceView;
    private CastleArmyList infoView;
    private CastleTechInfo techView;
    private PropStateControl stateView;

    /**
     * When city data is missing, the scene change happens later in the server callback; otherwise
     * it happens at once. activityClassRestored is passed through to the WarSetLayoutScene
     * unchanged.
     */
    public static void layoutDefence(final Class<?> activityClassRestored) {
        if (!DataManager.instance.hasAllCityData()) {
            DataManager.instance.serverGetAllCities(new MyAsyncHttpRequest.Callback() {
                @Override
                public void onSuccessResponse(JSONObject response) {
                    layoutDefenceInternal(activityClassRestored);
                }
            });
        } else {
            layoutDefenceInternal(activityClassRestored);
        }
    }

    private static void layoutDefenceInternal(final Class<?> activityClassRestored) {
        // Builds a castle-type layout request from the current city's key and its army's castle
        // layout.
        PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.CastleLayout,
                DataManager.instance.getCityKey(), DataManager.instance.getArmyData().getCastleLayout());
        WarSetLayoutScene changingScene = new WarSetLayoutScene(infoData, activityClassRestored, null);
        EventManager.instance.postEvent(new ChangeSceneEvent(changingScene));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title depends on whether the player is in the main city or a side city.
        initiateLayout(R.layout.castle_view, DataManager.instance.isInMainCity() ? R.string.main_city : R.string.side_city);
        findViewById(R.id.info2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HandlerActivity.showSafeDialog(412);
            }
        });

        hostPanel = (RelativeLayout) findViewById(R.id.contentHost);

        force_button = (MyToggleTab) findViewById(R.id.force_button);
        force_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tab handler follows the same order: prepareExtra with the tab's index,
                // clear the panel, create the view only if its field is null, then add it. Reusing
                // the view keeps its contents between tab switches.
                prepareExtra(force_button.getIndex());
                hostPanel.removeAllViews();

                if (null == forceView)
                    forceView = new CastleWarriorList(CastleActivity.this);

                hostPanel.addView(forceView);
            }
        });

        tech_button = (MyToggleTab) findViewById(R.id.tech);
        tech_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                prepareExtra(tech_button.getIndex());
                hostPanel.removeAllViews();

                if (techView == null)
                    techView = new CastleTechInfo(CastleActivity.this);

                hostPanel.addView(techView);
            }
        });

        info_button = (MyToggleTab) findViewById(R.id.info);
        info_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareExtra(info_button.getIndex());
                hostPanel.removeAllViews();

                if (null == infoView)
                    infoView = new CastleArmyList(CastleActivity.this);

                hostPanel.addView(infoView);
            }
        });

        state_button = (MyToggleTab) findViewById(R.id.state_button);
        state_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareExtra(state_button.getIndex());
                hostPanel.removeAllViews();

                if (null == stateView)
                    stateView = new PropStateControl(CastleActivity.this);

                hostPanel.addView(stateView);
            }
        });
        // The four tabs are grouped in this order.
        MyToggleTab[] tabList = new MyToggleTab[] {force_button, tech_button, info_button, state_button};
        MyToggleTab.createGroup(tabList);

        checkShowPeopleTaxInfo();

        // performClick runs the tab's own handler, so the panel is filled just as a user tap would
        // fill it. When restoreTab returns false, the state tab is chosen if the current city's
        // prop state says a prop is on (isNoPropOn false); otherwise the forces tab.
        if (!restoreTab(tabList)) {
            if (!DataManager.instance.getCurrentCityData().getFinanceData().getPropStateData().isNoPropOn())
                state_button.performClick();
            else
                force_button.performClick();
        }
    }

    /**
     * The tax cost comes from the current population. A null or free price hides the whole tax
     * row. setShowZero(true) is set before show, so zero amounts in a non-free price still appear.
     */
    private void checkShowPeopleTaxInfo() {
        Price price = ItemConfigs.instance.getPopulationCost(DataManager.instance.getPopulation());
        PriceLayout priceLayout = (PriceLayout) findViewById(R.id.tax_item);
        priceLayout.setShowZero(true);

        if (null == price || price.isFree())
            findViewById(R.id.tax_layout).setVisibility(View.GONE);
        else {
            findViewById(R.id.tax_layout).setVisibility(View.VISIBLE);
            priceLayout.show(price);
        }
    }
}
