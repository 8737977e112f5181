package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceContributionActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceWarActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.scenes.GemSynthScene;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.scenes.PetUpgradeScene;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * Base for placed buildings; data holds server-side state and buildingLevel is kept separately, so
 * the two levels can differ.
 */
public class BuildingItem extends Item {
    protected BuildingData data;
    protected int buildingLevel = 0;

    /**
     * Opens the screen tied to this building's type; most branches post to the UI thread or event
     * queue rather than acting inline.
     */
    private void showIdleInfo() {
        switch (type) {
        case alchemy_lab:
            EventManager.instance
                    .postEvent(new ChangeSceneEvent(new GemSynthScene()));
            break;
        case alli_castle:
            HandlerActivity.postStartActivity(AllianceActivity.class);
            break;
        case alli_cage:
            HandlerActivity.postStartActivity(AllianceWarActivity.class);
            break;
        case alli_warehouse:
            HandlerActivity.postStartActivity(AllianceContributionActivity.class);
            break;
        case alli_magicdoor:
            HandlerActivity
                    .postShowDialog(384);
            break;
        case stone_mine:
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BoardSimpleItem
                            .showAlignRight(new IconTextData(
                                    R.drawable.stone,
                                    UIUtility
                                            .getString(
                                                    R.string.produce_info,
                                                    UIUtility
                                                            .getString(R.string.stone),
                                                    Integer.toString(1))));
                }
            });
            break;
        case pet_house:
            EventManager.instance
                    .postEvent(new ChangeSceneEvent(new PetUpgradeScene()));
            break;
        // Every other type shows a toast board built on the UI thread from the building's current
        // type and level.
        default: {
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BoardItem.Data boardItemData;
                    switch (type) {
                    case warehouse: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                        boardItemData.description += "<br/>"
                                + UIUtility
                                        .getString(R.string.warehourse_protect)
                                + "<br/>";
                        UpgradeConfig.ProductConfig[] products = data
                                .getCurrentProducts();
                        if (products != null) {
                            // Only the first product entry is read as the protection cost; an
                            // empty non-null array would throw here.
                            UpgradeConfig.ProductConfig protectConfig = products[0];
                            // A fresh Price copies just gold and crystal, so the board never
                            // shares the config's cost object.
                            Price protectPrice = new Price();
                            protectPrice.gold = protectConfig.cost.gold;
                            protectPrice.crystal = protectConfig.cost.crystal;
                            boardItemData.price = protectPrice;
                        }
                        break;
                    }
                    case alli_angel:
                    case alli_tree:
                    case war_temple:
                    case church:
                    case gold_larger: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(boardItemData.description);
                        strBuilder.append("<br/>");
                        // The grade shown is capped by the city level, e.g. buildingLevel 5 in a
                        // level 3 city reads grade 3.
                        UpgradeConfig currConfig = ItemConfigs.instance
                                .getItemConfig(type)
                                .getGradeConfig(
                                        Math.min(buildingLevel, city
                                                .getCityLevel()));

                        // A missing grade config leaves only the base description plus one line
                        // break.
                        if (currConfig != null) {
                            // One line per product: its name and the tech effect string, each
                            // ended by a break.
                            for (UpgradeConfig.ProductConfig productConfig : currConfig.products) {
                                strBuilder
                                        .append(UIUtility
                                                .getString(
                                                        R.string.alliance_curr_grade_info,
                                                        ItemConfigs.instance
                                                                .getName(productConfig.type
                                                                        .getId()),
                                                        TechActivity
                                                                .getTechEffectString(productConfig)));
                                strBuilder.append("<br/>");
                            }
                        }
                        boardItemData.description = strBuilder.toString();
                        break;
                    }
                    default: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                    }
                    }

                    // The board needs an activity context, so it is built inside the posted
                    // runnable.
                    BoardItem item = new BoardItem(
                            HandlerActivity.currentActivity());
                    item.setData(boardItemData, 0);
                    item.setBackgroundResource(R.drawable.warrior_toast_bk);
                    // Toast is sized and placed by fixed screen fractions.
                    MyUIUtility.showToast(item, false, 0.55f, 0.45f, 0.08f,
                            true);
                }
            });
            break;
        }
        }
    }

    /**
     * Rebuilds the mesh only when the level change also changes the model, so upgrades within the
     * same model keep the current mesh.
     */
    protected final void upgradeModel() {
        int level = data.getLevel();
        ItemConfig config = getConfig();
        // At level 0 this asks for the model of level -1; the result depends on getModelIDByLevel.
        int previousModelID = getModelId(config, level - 1);
        int modelID = getModelId(config, level);
        if (modelID != previousModelID) {
            // Texture is picked per city index, so the same building looks different by city.
            int textureId = config.modelConfig.getTextureId(city.getCityIndex());
            initiateMesh(modelID, textureId, config.modelConfig.gridSize);
            // Re-applying the position places the new mesh where the old one stood.
            setPosition(getPosition());
        }
    }

    protected int getModelId(ItemConfig config, int level) {
        return config.modelConfig.getModelIDByLevel(level);
    }

    /**
     * Harvest result comes from the server; the callback runs only after that request.
     */
    protected void harvest() {
        DataManager.instance.serverTryToHarvest(this, new Runnable() {
            @Override
            public void run() {
                // Only during the tutorial does harvesting lead on to the battle guide dialog.
                if (!DataManager.instance.isTutorialFinished()) {
                    // tutorial
                    TutorialManager.instance.setWaitNext(true);
                    HandlerActivity.putExtra("title",
                            UIUtility.getString(R.string.tutorial_battle_guide));
                    HandlerActivity.putExtra("confirm", new Runnable() {
                        @Override
                        public void run() {
                            // Set again on confirm so the tutorial still waits while the hero
                            // choice scene opens.
                            TutorialManager.instance.setWaitNext(true);
                            EventManager.instance.postEvent(new ChangeSceneEvent(
                                    new HeroChooseScene(true)));
                        }
                    });
                    HandlerActivity.postShowDialog(269);
                }
            }
        });
    }

}
