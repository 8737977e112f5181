/*
 * Builds the upgrade screen for a building's soldiers: a gallery with one board per product the
 * building currently makes. onCreate sets the layout, titled with the building's config name, and
 * adds a level note when the player is below the building's next upgrade level. It then calls
 * initiateGallery, which fills the adapter from getBoardItemData. Each board is either locked with
 * a reason string or carries a cost and a callback. A click runs that callback, which stores the
 * chosen product and shows a dialog. The building is read once from DialogUtils and cached in a
 * field.
 */
package com.brarotra.fantasyland.activities.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.BoardItem2x2Adapter;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class SoldierUpgradeActivity extends BasicLayoutActivity
{
    /**
     * Holds one board per product, in the same order as the building's current products.
     */
    private BoardItem2x2Adapter galleryAdapter;
    private Gallery gallery;

    /**
     * Lazily cached by getBuilding; it stays null until the first call.
     */
    private BuildingItem building;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When no building is found, nothing is laid out and the gallery is never built.
        BuildingItem building = getBuilding();
        if (building != null)
        {
            ItemConfig config = building.getConfig();
            initiateLayout(R.layout.soldier_upgrade_view, ItemConfigs.instance.getName(config.type.getId()));

            // Levels are shown one higher than stored, so a required level of 4 appears as 5 in
            // the note.
            int levelRequired = building.getNextUpgradeRequiredLevel();
            if (levelRequired > DataManager.instance.getLevel())
            {
                TextView levelView = (TextView) findViewById(R.id.level_note_text);
                levelView.setText(UIUtility.getString(R.string.building_level_note, Integer.toString(levelRequired + 1)));
                levelView.setVisibility(View.VISIBLE);
            }

            initiateGallery(R.id.gallery);
        }
    }

    /**
     * Package-private so SoldierUpgradeDialog can reach the building's key through the activity;
     * only the first call asks DialogUtils, and a null result is retried on the next call.
     */
    BuildingItem getBuilding()
    {
        if (building == null)
            building = DialogUtils.getBuildingItem(this);
        return building;
    }

    /**
     * Index i is used both for the building's current products and for the grade config's
     * products, so the two arrays must line up position by position.
     */
    private BoardItem.Data[] getBoardItemData()
    {
        final BuildingItem building = getBuilding();

        UpgradeConfig.ProductConfig[] products = building.getData().getCurrentProducts();
        BoardItem.Data[] data = new BoardItem.Data[products.length];
        for (int i = 0; i < data.length; i++)
        {
            GlobalType soldierType = products[i].type;
            // A reborn soldier is shown as its reborn type; any other is shown as its original
            // type, so the level and config below use that resolved type.
            boolean isReborned = DataManager.instance.getArmyData().isSoldierReborn(soldierType);
            if (isReborned)
                soldierType = soldierType.getRebornSoldierType();
            else
                soldierType = soldierType.getOriginalSoldierType();
            int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(soldierType);
            ItemConfig config = ItemConfigs.instance.getItemConfig(soldierType);

            // Stays null for reborn soldiers, so they always end in the "upgrade max" lock below.
            UpgradeConfig upgradeConfig = null;
            String title;
            if (isReborned)
            {
                title = config.getName();
            }
            else
            {
                // May also return null when no grade exists for this level, which likewise yields
                // the "upgrade max" lock.
                upgradeConfig = building.getData().getGradeConfig(soldierLevel);
                title = ItemConfigs.getSoldierName(soldierType, soldierLevel);
            }

            // Declared final so the anonymous callback can capture it; it is only assigned on the
            // unlocked path.
            final UpgradeConfig.ProductConfig targetProduct;
            BoardItem.Callback callback = null;
            String lockString = null;
            Price cost = null;
            boolean reborn = false;
            if (upgradeConfig == null)
            {
                lockString = UIUtility.getString(R.string.upgrade_max);
            }
            else if (soldierLevel > building.getData().getLevel())
            {
                lockString = UIUtility.getString(R.string.please_upgrade_building, "" + (soldierLevel + 1));
            }
            else
            {
                targetProduct = upgradeConfig.products[i];
                reborn = targetProduct.type.isRebornSoldier();
                // Example: an available level of 5 plus a countLimits of 2 gives 7; a player below
                // 7 sees the lock, which asks for level 8.
                int upgradeReqiredLevel = ItemConfigs.instance.getSoldierAvailableLevel(soldierType) + targetProduct.countLimits();
                if (upgradeReqiredLevel > DataManager.instance.getLevel())
                {
                    lockString = UIUtility.getString(R.string.upgrade_not_enough_level, "" + (upgradeReqiredLevel + 1));
                }
                else
                {
                    // Only unlocked boards get a cost and a callback; locked boards keep both
                    // null.
                    cost = targetProduct.cost;
                    callback = new BoardItem.Callback()
                    {
                        @Override
                        public void excute(GlobalType type, int level)
                        {
                            // The product goes under the key that SoldierUpgradeDialog.onStart
                            // reads back and removes.
                            HandlerActivity.putExtra("sol_u_info", targetProduct);
                            HandlerActivity.showSafeDialog(337);
                        }
                    };
                }
            }
            String description = WarriorTextManager.instance.getAbilityInfoNewLine(config.type, soldierLevel);
            // The reborn flag comes from the target product, so it stays false on every locked
            // board.
            data[i] = new BoardItem.Data(config.type, reborn, 0, config.getIcon(), title, description, cost, lockString, callback, null);
            data[i].hideBonusPanel = true;
        }

        return data;
    }

    /**
     * The data is built before the adapter exists, and it is set on the adapter before the adapter
     * is attached to the gallery.
     */
    private void initiateGallery(int id)
    {
        BoardItem.Data[] data = getBoardItemData();
        galleryAdapter = new BoardItem2x2Adapter(this);
        gallery = (Gallery) findViewById(id);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked view is taken as a GridItem whose bound BoardItem runs its own
                // callback.
                GridItem<?, ?> board = (GridItem<?, ?>) view;
                if (board != null)
                {
                    BoardItem item = (BoardItem) board.getItemFromPosition();
                    if (item != null)
                        item.excuteClickCallback();
                }
            }
        });

        galleryAdapter.setData(data);
        gallery.setAdapter(galleryAdapter);
    }
}
