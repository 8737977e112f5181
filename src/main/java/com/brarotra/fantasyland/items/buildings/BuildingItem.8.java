package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.BuildingUpgradeDialog;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;
import org.json.JSONObject;

public class BuildingItem extends Item
{
    protected BuildingData data;

    /**
     * Asks the server to confirm the upgrade of this building; effects, harvest and soldier
     * unlocks follow only after a successful response.
     */
    private void upgraded()
    {
        MyAsyncHttpRequest.confirmUpgradeBuilding(HandlerActivity.currentActivity(), data.getKey(), new MyAsyncHttpRequest.Callback()
        {
            private void harvest()
            {
                switch (data.getType())
                {
                case smithy:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.smithy_upgrade)));
                    break;
                case shooting:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.shooting_upgrade)));
                    break;
                case magic:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.magic_upgrade)));
                    break;
                case tech_lab:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.icon_tech_lab, UIUtility.getString(R.string.tech_lab_upgrade)));
                    break;

                default:
                    IconTextData[] dataArray = BuildingUpgradeDialog.getLevelUpData(data.getType(), data.getPreviousGradeConfig(),
                            data.getCurrentGradeConfig());
                    if (dataArray != null)
                    {
                        // Each level-up message appears 2 seconds after the previous one, so three
                        // entries show at 0, 2 and 4 seconds.
                        float delay = 0;
                        for (IconTextData item : dataArray)
                        {
                            BoardSimpleItem.delayShow(item, delay);
                            delay += 2.0f;
                        }
                    }
                    break;
                }

                // The model swap and finish effects are posted as a UI command so they run outside
                // this network callback.
                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        upgradeModel();

                        new UpgradeFinishEffects(BuildingItem.this);
                    }
                });
            }

            @Override
            public void onSuccessResponse(JSONObject response)
            {
                // The server may return "har_a" to request a collect-all dialog; otherwise the
                // per-type level-up messages are shown.
                if (response.has("har_a"))
                {
                    harvestAll(response.optJSONObject("har_a"));
                }
                else
                    harvest();

                EventManager.instance.postEvent(new SoundEffectEvent(R.raw.harvest));
                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        startTwist();
                    }
                });

                // Only the highest-level building of this type unlocks soldiers
                boolean isTopestBuilding = true;
                Collection<BuildingData> collection = DataManager.instance.getBuildings(type);
                if (collection != null)
                {
                    for (BuildingData item : collection)
                    {
                        // Keys are compared with ==, so this skips the building being upgraded
                        // only when getKey() returns a primitive or the same instance.
                        if (item.getKey() == getKey())
                            continue;
                        else if (item.getLevel() >= data.getLevel())
                        {
                            isTopestBuilding = false;
                            break;
                        }
                    }
                }
                if (!isTopestBuilding)
                    return;

                UpgradeConfig gradeConfig = data.getCurrentGradeConfig();
                if (gradeConfig == null)
                    return;
                UpgradeConfig.ProductConfig[] configArray = gradeConfig.products;
                if (configArray == null)
                    return;

                boolean isSoldierBuilding = type.isSoldierBuilding();
                for (UpgradeConfig.ProductConfig config : configArray)
                {
                    // For a soldier building, unlock the first product whose required building
                    // level equals the new level exactly, then stop so at most one unlock happens
                    // per upgrade.
                    if (isSoldierBuilding)
                    {
                        int level = ItemConfigs.instance.getSoldierAvailableBuildingLevel(config.type);
                        if (level == data.getLevel())
                        {
                            unlockSoldier(config);
                            return;
                        }
                    }
                }
            }

            private void harvestAll(JSONObject jo)
            {
                // The dialog with id 373 reads the harvest data from this extra, so it must be
                // stored before the dialog is shown.
                HandlerActivity.putExtra("har_a", jo);
                HandlerActivity.showSafeDialog(373);
            }
        }).progressStart();
    }

}
