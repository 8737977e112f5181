/*
 * Shows the player's own alliance war result from a JSON object taken from the activity extra
 * "re". onStart shows the win or loss image and fills one reward panel per city that has an entry
 * in the "self" object. The alliance score panel appears only for a non-zero score. The pvp note
 * appears only on a win in pvp mode. City 0 feeds the main panel and city 1 the side panel, each
 * looked up by its city key.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlliSelfResultDialog extends WarDialog {

    private View mainLayout = findViewById(R.id.main_layout);
    private View sideLayout = findViewById(R.id.side_layout);
    private View scorePanel = findViewById(R.id.score_panel);

    private RewardItemLayout mainReward = (RewardItemLayout) findViewById(R.id.main_reward);
    private RewardItemLayout sideReward;
    private TextView scoreView;

    public AlliSelfResultDialog(HandlerActivity context) {
        super(context, R.layout.alliwar_selfresult);

        mainReward.setMaxRowSlots(4);
        sideReward = (RewardItemLayout) findViewById(R.id.side_reward);
        sideReward.setMaxRowSlots(4);

        scoreView = (TextView) findViewById(R.id.score_text);
    }

    @Override
    protected void onStart() {
        super.onStart();

        JSONObject jo = (JSONObject) HandlerActivity.getAndRemoveExtra("re");

        boolean win = jo.optBoolean("win");
        showTopImageView(win);

        try {
            JSONObject selfJo = jo.getJSONObject("self");
            // Both calls read the same self object. If the first throws, the side city is never
            // filled, and the exception is only printed.
            setCityReward(selfJo, true);
            setCityReward(selfJo, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int score = jo.optInt("alli_sc");
        // A score of 0, including a missing "alli_sc" key, hides the score panel.
        if (score != 0) {
            scoreView.setText(Html.fromHtml(MyUIUtility.wrapDarkGreenColor(Integer.toString(score))));
            scorePanel.setVisibility(View.VISIBLE);
        } else
            scorePanel.setVisibility(View.GONE);

        View pvpConView = findViewById(R.id.pvp_con);
        // Hidden first, so the note shows only when the win and mode checks below both pass.
        pvpConView.setVisibility(View.GONE);
        if (win && jo.has("mo")) {
            // "mo" is used as an index into Mode.values(), so the enum's declaration order decides
            // which mode a number means.
            AllianceBattlePlan.Mode mode = AllianceBattlePlan.Mode.values()[jo.optInt("mo")];
            if (mode.equals(AllianceBattlePlan.Mode.pvp))
                pvpConView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the main or side reward panel from jo, keyed by the city's key. With no second city,
     * the side panel is hidden and nothing is read. A city key absent from jo also hides its
     * panel. Each city entry holds a boolean "xp" for double experience and an int array "rew".
     */
    private void setCityReward(JSONObject jo, boolean mainCity) throws JSONException {
        String cityKey = null;
        if (mainCity)
            cityKey = DataManager.instance.getCityData(0).getCityKey();
        else {
            CityData cityData = DataManager.instance.getCityData(1);
            if (cityData == null) {
                sideLayout.setVisibility(View.GONE);
                return;
            }

            cityKey = cityData.getCityKey();
        }

        View layout = mainCity ? mainLayout : sideLayout;
        RewardItemLayout rewardLayout = mainCity ? mainReward : sideReward;

        if (jo.has(cityKey)) {
            jo = jo.getJSONObject(cityKey);
            boolean doubleXP = jo.optBoolean("xp");
            // getJSONArray throws when "rew" is missing, and that exception reaches the catch in
            // onStart.
            int[] rewards = ServerUtility.loadInts(jo.getJSONArray("rew"));
            rewardLayout.show(rewards);
            rewardLayout.setDoubelExp(doubleXP);
            layout.setVisibility(View.VISIBLE);
        } else
            layout.setVisibility(View.GONE);
    }
}
