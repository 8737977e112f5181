/*
 * A grid cell that shows one army stationed away from the castle: target name, head icon, total
 * warrior count and a gallery of warrior types with counts. setData fills the cell from an
 * ArmyCastleData and installs a click handler whose action depends on ArmyType. For territory it
 * visits the conquered city through a server request and then switches to CityVisitingScene. For
 * helpAttack it opens a WarViewScene for the stored conquer journey. For helpDefence it loads all
 * city data if needed and then switches to the target city. The key field, set in setData, is
 * shared state read by every naming, icon and navigation helper.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.war.WarKillWarriorsAdapter;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class ArmyInCastleItem extends LinearLayout implements GridData<ArmyInCastleItem.ArmyCastleData> {

    /**
     * Picks which action setData's click handler takes for this army.
     */
    static public enum ArmyType {
        territory, helpAttack, helpDefence
    }

    public static class ArmyCastleData {
        public Collection<WarriorInfo> warriors;
        public int headIndex;
        public ArmyType type;
        public String name;
        public String targetKey;
    }

    private ImageView useHead;
    private TextView name;
    private TextView armyCount;
    /**
     * The target key copied from the data in setData. It is assigned before getHelpTargetName and
     * getHelpTargetHeadRes run, because both look it up.
     */
    private String key;

    public ArmyInCastleItem(Context context) {
        super(context);
        initiate(context);
    }

    public ArmyInCastleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors call this to inflate castle_army into this layout and look up the three
     * child views.
     */
    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.castle_army, this);

        setOrientation(LinearLayout.VERTICAL);

        useHead = (ImageView) findViewById(R.id.userhead);
        name = (TextView) findViewById(R.id.username);
        armyCount = (TextView) findViewById(R.id.armycount);

        setBackgroundResource(R.drawable.button_board);
    }

    @Override
    public void setData(final ArmyCastleData data, int index) {
        // A null entry hides the cell but keeps its space in the grid. The key and click listener
        // from any earlier data are left in place.
        if (data == null) {
            setVisibility(INVISIBLE);
        } else {
            key = data.targetKey;
            name.setText(getHelpTargetName(data));
            useHead.setImageResource(getHelpTargetHeadRes(data));
            String occCountStr = getResources().getString(R.string.occupation_count);
            // The shown number counts warriors, not warrior types; three archers count as 3.
            armyCount.setText(occCountStr + ": " + Integer.toString(data.warriors.size()));

            initGallery(data.warriors);
            setVisibility(VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current activity is fetched at click time, not when the cell was filled.
                    final HandlerActivity parentActivity = HandlerActivity.currentActivity();
                    switch (data.type) {
                        case territory:
                            MyAsyncHttpRequest.conquerVisit(parentActivity, key, new MyAsyncHttpRequest.Callback() {

                                @Override
                                public void onSuccessResponse(JSONObject response) {
                                    CityVisitingScene changingScene = new CityVisitingScene(parentActivity.getClass(), null);
                                    EventManager.instance.postEvent(new ChangeSceneEvent(changingScene));
                                    parentActivity.finish();
                                }

                            }).progressStart();
                            break;

                        case helpAttack:
                            // The activity is finished before the scene change is posted.
                            parentActivity.finish();
                            goToHelpAttackScene();
                            break;

                        case helpDefence:
                            // goToHelpCity resolves the key through the city list, so the full
                            // city data is fetched first when missing and the switch then happens
                            // in the callback.
                            if (!DataManager.instance.hasAllCityData()) {
                                DataManager.instance.serverGetAllCities(new MyAsyncHttpRequest.Callback() {

                                    @Override
                                    public void onSuccessResponse(JSONObject response) {
                                        goToHelpCity();
                                    }
                                });
                            } else {
                                goToHelpCity();
                            }
                            break;
                    }
                }
            });
        }
    }

    private String getHelpTargetName(final ArmyCastleData data) {
        // getCityIndex gives -1 for a key outside the player's own cities. Index 0 means the main
        // city and any other index a side city, so the player's second city (index 1) shows the
        // side-city label.
        int index = DataManager.instance.getCityIndex(key);
        if (index != -1) // mine
        {
            return (index == 0) ? UIUtility.getString(R.string.main_city) : UIUtility
                    .getString(R.string.side_city);
        }
        return data.name;
    }

    private int getHelpTargetHeadRes(final ArmyCastleData data) {
        int index;
        // For the player's own city the account icon is shown; for any other city, the army's
        // headIndex.
        if (DataManager.instance.getCityIndex(key) != -1) {
            index = DataManager.instance.getUserAccount().getIconIndex();
        } else {
            index = data.headIndex;
        }
        return UserIconUtility.getDrawableUserHead(index);
    }

    private void goToHelpAttackScene() {
        ConquerJourney journey = DataManager.instance.getArmyData().getConquerJourney(key);
        WarViewScene scene = new WarViewScene(HandlerActivity.currentActivity().getClass(), null);
        WarViewScene.WarViewInfoData infoData = new WarViewScene.WarViewInfoData();
        // A journey still in process opens the on-the-way view; otherwise the help-attack view.
        // The attacker's name is wrapped in light brown in the info text.
        infoData.viewType = journey.isInProcess() ? WarViewScene.WarViewType.OnTheWay : WarViewScene.WarViewType.HelpAttackView;
        infoData.leftBattleLayout = journey.battleLayout;
        infoData.infoText = UIUtility.getString(R.string.helpattack_layout, MyUIUtility.wrapLightBrownColor(journey.getAttacker().getName()));
        scene.setWarViewInfoData(infoData);
        EventManager.instance.postEvent(new ChangeSceneEvent(scene));
    }

    private void goToHelpCity() {
        final int index = DataManager.instance.getCityIndex(key);
        // For an own city the change is posted as a UICommandEvent and this activity finishes. For
        // any other city the switch goes through the server with a CityVisitingScene.
        if (index != -1) {
            EventManager.instance.postEvent(new UICommandEvent() {

                @Override
                public void run() {
                    DataManager.instance.changeCity(index);
                }
            });
            HandlerActivity.currentActivity().finish();
        } else {
            CityVisitingScene changingScene = new CityVisitingScene(HandlerActivity.currentActivity().getClass(), null);
            DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), key, changingScene);
        }
    }

    /**
     * Builds one gallery entry per warrior type, holding its count and the player's soldier level
     * for that type.
     */
    private void initGallery(Collection<WarriorInfo> warriors) {
        List<GlobalType> warriorTypeList = new ArrayList<GlobalType>();
        List<Integer> warriorCountList = new ArrayList<Integer>();
        getWarriorWithNumber(warriors, warriorTypeList, warriorCountList);

        ArmyData myArmyData = DataManager.instance.getArmyData();
        int warriorTypeCount = warriorTypeList.size();
        WarriorCountItem.WarriorCountItemData[] warriorCountData = new WarriorCountItem.WarriorCountItemData[warriorTypeCount];
        for (int i = 0; i < warriorTypeCount; i++) {
            GlobalType warriorType = warriorTypeList.get(i);
            warriorCountData[i] = new WarriorCountItem.WarriorCountItemData(warriorType, warriorCountList.get(i),
                    myArmyData.getSoldierLevel(warriorType));
        }
        setWarriorCountGallery(R.id.warrior_gallery, new WarKillWarriorsAdapter(getContext(), warriorCountData));
    }

    /**
     * Works in two passes. The first moves heroes to the front; each hero is inserted at index 0,
     * so heroes end up in reverse order of appearance. The second counts types in first-seen
     * order. For example, [archer, heroA, archer] becomes [heroA, archer, archer], which gives
     * types [heroA, archer] and counts [1, 2].
     */
    private void getWarriorWithNumber(Collection<WarriorInfo> warriors, List<GlobalType> warriorTypeList,
            List<Integer> warriorCountList) {
        List<WarriorInfo> warriorList = new ArrayList<WarriorInfo>();
        for (WarriorInfo item : warriors) {
            GlobalType type = GlobalType.get(item.getType());
            if (type.isHero()) {
                warriorList.add(0, item);
            } else {
                warriorList.add(item);
            }
        }

        for (WarriorInfo item : warriorList) {
            GlobalType warriorType = GlobalType.get(item.getType());
            if (warriorTypeList.contains(warriorType)) {
                int index = warriorTypeList.indexOf(warriorType);
                warriorCountList.set(index, warriorCountList.get(index) + 1);
            } else {
                warriorTypeList.add(warriorType);
                warriorCountList.add(1);
            }
        }
    }

    private Gallery setWarriorCountGallery(int id, BaseAdapter galleryAdapter) {
        Gallery gallery = (Gallery) findViewById(id);
        gallery.setAdapter(galleryAdapter);
        // Starts the gallery at its middle entry: 5 entries select index 2, and 0 entries select
        // 0.
        gallery.setSelection(gallery.getCount() / 2);
        return gallery;
    }
}
