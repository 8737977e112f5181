/*
 * Shows a vertical panel with a list of top champion players and, above it, a summary of one
 * cached battle replay. On construction it fills the list from the memory cache key
 * "cmp_top_users". If that entry is missing, it requests the players from the server and caches
 * both the player array and the "play_b" replay string, each with a lifetime argument of 1800.
 * Tapping a player opens a dialog that offers either a practice battle against that player's
 * layout or the social dialog. The replay panel is built only after the list is bound, and only
 * from whatever "play_b" holds in the cache at that moment.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingView extends LinearLayout {

    /**
     * Receives a TopPlayerItem2x1Adapter in refreshUI(UserAccount[]); that is its only source of
     * items.
     */
    private ListView topPlayers;

    public OutstandingView(Context context) {
        super(context);
        initiate(context);
    }

    public OutstandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Shared by both constructors. The layout is inflated into this view, so the findViewById
     * calls below search this panel. The list must be looked up before refreshUI runs, because the
     * rendering path sets the adapter on it.
     */
    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.outstanding_view, this);
        setOrientation(LinearLayout.VERTICAL);

        topPlayers = (ListView) findViewById(R.id.list);
        refreshUI();
    }

    private void refreshUI() {
        // A cache hit renders immediately with no server request and no progress indicator.
        Object temp = MemCacheManager.instance.get("cmp_top_users");
        if (temp != null) {
            refreshUI((UserAccount[]) temp);
        }
        else {
            MyAsyncHttpRequest
                .getChampionTopPlayers(new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(final JSONObject response) {
                        // The replay string is cached before the list is rendered because
                        // refreshUI(UserAccount[]) reads "play_b" back from the cache to decide
                        // whether the top panel is shown.
                        String playback = response.optString("play_b", null);
                        if (playback != null) {
                            MemCacheManager.instance.put("play_b", playback, 1800);
                        }

                        // If the response has no "cmp_top_users", nothing is rendered and the list
                        // keeps no adapter.
                        boolean has = response.has("cmp_top_users");
                        try {
                            if (has) {
                                JSONArray array = response.getJSONArray("cmp_top_users");
                                UserAccount[] tempList = new UserAccount[array.length()];
                                for (int i = 0; i < tempList.length; i++) {
                                    tempList[i] = new UserAccount();
                                    tempList[i].fromJSON(array.getJSONObject(i));
                                }

                                // An empty array is rendered but not cached, so the next
                                // construction asks the server again.
                                if (tempList.length > 0)
                                    MemCacheManager.instance.put("cmp_top_users", tempList, 1800);
                                refreshUI(tempList);
                            }
                        }
                        catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
            .progressStart();
        }
    }

    /**
     * Binds the players to the list and wires each item's tap to a dialog. Afterwards it shows or
     * hides the replay panel depending on whether "play_b" is cached.
     */
    private void refreshUI(final UserAccount[] data) {
        TopPlayerItem2x1Adapter adapter = new TopPlayerItem2x1Adapter(getContext());
        adapter.setData(data);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The clicked view is cast directly, so the adapter must pass the TopPlayerItem
                // itself as the clicked view; getUser() is null for an empty cell, and such taps
                // are ignored.
                TopPlayerItem item = (TopPlayerItem) v;
                final UserAccount user = item.getUser();
                if (user != null) {
                    // Tapping your own entry shows a notice instead of the dialog, so you cannot
                    // start a practice battle against yourself.
                    if (DataManager.instance.getUserKey().equals(user.getKey())) {
                        DialogUtils.notifyDailog(R.string.dont_play_self);
                        return;
                    }

                    // The arena dialog layout is reused with its fight button image replaced by
                    // the practice image.
                    CloseButtonDialog myDialog = new CloseButtonDialog(HandlerActivity.currentActivity(), R.layout.dialog_arena);
                    ImageButton image = (ImageButton) myDialog.findViewById(R.id.fight_button);
                    image.setImageResource(R.drawable.button_practice);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            MyAsyncHttpRequest
                                .getChampionTopPlayerArmyInfo(user.getKey(),
                                new MyAsyncHttpRequest.Callback() {
                                    @Override
                                    public void onSuccessResponse(final JSONObject response) {
                                        // Without "battleLay" in the response, the tap does
                                        // nothing visible once the progress indicator ends.
                                        if (response.has("battleLay")) {
                                            BattleLayout layout = new BattleLayout();
                                            layout.initiateFromJSON(response.optJSONObject("battleLay"));
                                            PrepareLayoutData infoData = new PrepareLayoutData(PrepareLayoutData.LayoutType.ChampionTopPlayer, layout);
                                            EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, ChampionActivity.class, null)));
                                            // The scene change is posted before returning to the
                                            // main activity, where the layout scene is shown.
                                            MyUIUtility.backToMainActivity();
                                        }

                                    }
                                })
                                .progressStart();

                            }
                    });
                    myDialog.findViewById(R.id.social_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendsActivity.showSocialDialog(user.getKey(), user.getName());

                        }
                    });
                    myDialog.show();
                }
            }
        });

        topPlayers.setAdapter(adapter);
        String temp = (String) MemCacheManager.instance.get("play_b");
        // With no cached replay, the panel is made INVISIBLE, which keeps its space in the layout.
        if (temp == null) {
            findViewById(R.id.contentHost).setVisibility(View.INVISIBLE);
        }
        else {
            updateTopPanel(new WarReplayData(temp, FightingInfoData.FightingType.ChampionTopPlayer));
        }
    }

    /**
     * The check button listener is set before the user info is validated, so it stays wired even
     * when the panel ends up hidden.
     */
    private void updateTopPanel(final WarReplayData warReplay) {
        findViewById(R.id.check_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(ChampionActivity.class, null, warReplay)));
                MyUIUtility.backToMainActivity();
            }
        });

        // Calling getUserInfo(true) gives the entry shown on the left and getUserInfo(false) the
        // entry on the right; both must be present for anything to be shown.
        UserAccount.DraftInfo attack = warReplay.getUserInfo(true);
        UserAccount.DraftInfo defenc = warReplay.getUserInfo(false);
        if (attack != null && defenc != null) {
            findViewById(R.id.contentHost).setVisibility(View.VISIBLE);
            TextView name = (TextView) findViewById(R.id.name1_view);
            name.setText(attack.name);

            TextView name1 = (TextView) findViewById(R.id.item2);
            // Stored levels are zero-based; a stored level of 4 is displayed through level_short
            // as "5".
            name1.setText(UIUtility.getString(R.string.level_short, Integer.toString(attack.level + 1)));

            ImageView icon = (ImageView) findViewById(R.id.item0);
            UserIconUtility.prepareUserIcon(icon, attack.iconIndex, false, attack.isVip());
            // The alliance text is written only when it is non-empty; otherwise the view keeps
            // whatever text the layout already had.
            if (attack.allianceName != null && attack.allianceName.length() > 0) {
                TextView name2 = (TextView) findViewById(R.id.item4);
                name2.setText(attack.allianceName);
            }

            TextView name2 = (TextView) findViewById(R.id.name2_view);
            name2.setText(defenc.name);

            TextView name3 = (TextView) findViewById(R.id.item3);
            name3.setText(UIUtility.getString(R.string.level_short, Integer.toString(defenc.level + 1)));

            ImageView icon1 = (ImageView) findViewById(R.id.item1);
            UserIconUtility.prepareUserIcon(icon1, defenc.iconIndex, false, defenc.isVip());
            if (defenc.allianceName != null && defenc.allianceName.length() > 0) {
                TextView name4 = (TextView) findViewById(R.id.item5);
                name4.setText(defenc.allianceName);
            }
        }
        else {
            // If either side is missing, the panel is hidden even though a replay string exists.
            findViewById(R.id.contentHost).setVisibility(View.INVISIBLE);

        }

    }
}
