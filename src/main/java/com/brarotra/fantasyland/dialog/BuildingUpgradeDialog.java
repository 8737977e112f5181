/*
 * Builds and fills the dialog that previews a building's upgrade. prepare stores the building,
 * shows a level warning when it cannot upgrade yet, sets the title and the next grade's cost, then
 * fills a table with the icon-and-text rows that getLevelUpData returns. getLevelUpData picks a
 * row builder by building type, and each builder compares the current grade's product configs with
 * the next grade's. The confirm button, registered once in the constructor, persists the upgrade
 * on whatever building the last prepare stored and then dismisses.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * prepare can be called again for another building, because it clears the table and resets the
 * warning, button, title and cost each time.
 */
public class BuildingUpgradeDialog extends CloseButtonDialog {

    /**
     * Shows the level requirement, and is visible only while couldUpgrade is false.
     */
    private TextView warnningView;
    private PriceLayout costView;
    private TableLayout list;
    /**
     * Set by prepare and read by the confirm click; while null, confirm only dismisses.
     */
    private BuildingItem building;

    public BuildingUpgradeDialog(HandlerActivity context) {
        super(context, R.layout.building_upgrade);

        warnningView = (TextView) findViewById(R.id.warning_info);
        costView = (PriceLayout) findViewById(R.id.price_panel);
        list = (TableLayout) findViewById(R.id.list);

        showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards the case where prepare got null or has not run yet.
                if (building != null)
                    building.persistUpgrade();
                dismiss();
            }
        });

        setContentWidthRate(0.6f);
    }

    public void prepare(BuildingItem building) {
        this.building = building;
        if (building == null) {
            // The dismiss is posted to run later rather than called here, and the method returns
            // before any view is touched, so the null building is never dereferenced.
            HandlerActivity.postRunnable(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }

        // The next grade's config feeds the warning level, the cost panel and the row comparison
        // below.
        UpgradeConfig upgradeConfig = building.getData().getNextGradeConfig();
        boolean couldUpgrade = building.couldUpgrade();
        // Passes couldUpgrade to showBottomButton, tying the confirm button to whether the upgrade
        // is allowed.
        showBottomButton(couldUpgrade);
        if (!couldUpgrade) {
            // Shows levelRequired plus one, so a levelRequired of 9 reads as 10.
            warnningView.setText(UIUtility.getString(R.string.upgrade_not_enough_level, Integer.toString(upgradeConfig.levelRequired + 1)));
            warnningView.setVisibility(View.VISIBLE);
        } else {
            warnningView.setVisibility(View.GONE);
        }

        ItemConfig buildingConfig = building.getConfig();
        // The title shows the stored level plus two, so a stored level of 3 titles the dialog with
        // 5.
        showTitle(UIUtility.getString(R.string.upgrade_to, Integer.toString(building.getData().getLevel() + 2)), buildingConfig.getIconDrawableId());
        costView.show(upgradeConfig.getCost(building.getConfig()));

        // Clears rows left by an earlier prepare so they do not pile up.
        list.removeAllViews();
        UpgradeConfig currentConfig = building.getData().getCurrentGradeConfig();
        // Null comes back when either grade config is missing or the type has no builder, and the
        // table then stays empty.
        IconTextData[] datas = getLevelUpData(building.getType(), currentConfig, upgradeConfig);
        if (datas != null) {
            Context context = getContext();
            for (IconTextData data : datas) {
                TableRow row = new TableRow(context);

                ImageView iconView = new ImageView(context);
                iconView.setImageBitmap(data.icon);
                // The icon is capped at 50dp wide, and adjustViewBounds lets its height shrink to
                // keep the bitmap's aspect ratio.
                iconView.setMaxWidth(UIUtility.dipToPx(50f));
                iconView.setAdjustViewBounds(true);
                TableRow.LayoutParams lps = new TableRow.LayoutParams();
                lps.gravity = Gravity.CENTER;
                row.addView(iconView, lps);

                TextView textView = new TextView(context);
                textView.setText(data.text);
                textView.setTextAppearance(context, R.style.TextDarkPurpleX);
                lps = new TableRow.LayoutParams();
                lps.gravity = Gravity.CENTER_VERTICAL;
                row.addView(textView, lps);

                list.addView(row);
            }
        }
    }

    /**
     * Protected hooks returning the banner and light drawables.
     */
    protected int getBannerResId() {
        return R.drawable.banner_con;
    }

    protected int getLightResId() {
        return R.drawable.levelup;
    }

    /**
     * Adds one to the given level, so 4 becomes "5".
     */
    protected String getTitle(int newLevel) {
        return UIUtility.getString(R.string.con_levelup, "" + (newLevel + 1));
    }

    // ===================================Static
    public static IconTextData[] getLevelUpData(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        // Returns null rather than an empty array; building types not listed in the switch below
        // also leave datas null.
        if (currentConfig == null || upgradeConfig == null) {
            return null;
        }

        IconTextData[] datas = null;
        switch (buildingType) {
        case gold_larger:
        case church:
        case war_temple:
        case alli_tree:
        case alli_angel:
            datas = createAllianceBuildingUpgradeInfo(buildingType, currentConfig, upgradeConfig);
            break;

        case gold_mine:
        case crystal_mine:
            datas = createMineInfo(buildingType, currentConfig, upgradeConfig);
            break;

        case warehouse:
            datas = createWareHouseInfo(buildingType, currentConfig, upgradeConfig);
            break;

        case barrack:
        case range:
        case library:
        case stable:
        case mech_lab:
        case magic_temple:
            datas = createMillitaryInfo(buildingType, currentConfig, upgradeConfig);
            break;

        case house:
            datas = creageHouseUpgradeItem(buildingType, currentConfig, upgradeConfig);
            break;

        case smithy:
        case shooting:
        case magic:
            datas = createSoliderUpgradeInfo(buildingType, currentConfig, upgradeConfig);
            break;

        case alli_cage:
            datas = createAllianceCageUpgradeInfo(currentConfig, upgradeConfig);
            break;

        case tech_lab:
            datas = createTechUpgradeInfo(buildingType, currentConfig, upgradeConfig);
            break;
        }
        return datas;
    }

    /**
     * For each current product, searches the next grade linearly for the first product of the same
     * type and writes one row with the product name and its effect before and after. Both effect
     * strings are formatted with the next product's type.
     */
    private static IconTextData[] createAllianceBuildingUpgradeInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        // Sized by the current grade's products, but a slot is filled only when the next grade has
        // a product of the same type, so the array is trimmed to the filled slots before it is
        // returned.
        IconTextData[] datas = new IconTextData[currentConfig.products.length];
        int currentIndex = 0;
        for (UpgradeConfig.ProductConfig currProduct : currentConfig.products) {
            ItemConfig productConfig = ItemConfigs.instance.getItemConfig(currProduct.type);
            UpgradeConfig.ProductConfig toProduct = null;
            for (UpgradeConfig.ProductConfig product : upgradeConfig.products) {
                if (product.type == currProduct.type) {
                    toProduct = product;
                    break;
                }
            }
            if (toProduct != null) {
                String text = UIUtility.getString(R.string.alliance_buildingupgrade_info, productConfig.getName(),
                        TechActivity.getTechEffectString(toProduct.type, currProduct.effect), 
                        TechActivity.getTechEffectString(toProduct.type, toProduct.effect));
                datas[currentIndex++] = new IconTextData(productConfig.getIcon(), text);
            }
        }
        // For example, three current products with two matches leave currentIndex at 2 and return
        // a two-element array.
        return Arrays.copyOf(datas, currentIndex);
    }

    /**
     * Maps the mine type to its resource type and bag icon. Only gold_mine and crystal_mine reach
     * this from the dispatcher, so productType is set on every path taken.
     */
    private static IconTextData[] createMineInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        GlobalType productType = null;
        int resId = 0;
        switch (buildingType) {
        case gold_mine:
            productType = GlobalType.gold;
            resId = R.drawable.bag_gold;
            break;

        case crystal_mine:
            productType = GlobalType.crystal;
            resId = R.drawable.bag_crystal;
            break;
        }
        UpgradeConfig.ProductConfig currentProduct = currentConfig.getProduct(productType);
        UpgradeConfig.ProductConfig upgradeProduct = upgradeConfig.getProduct(productType);

        IconTextData[] datas = new IconTextData[2];
        // Both grades go through getMineProductivity with the same third argument 0. Element 0 of
        // each result is shown as the before and after values, and element 1 of the current result
        // is shown as the period.
        int[] currProductivityInfo = ItemConfigs.getMineProductivity(currentProduct.countLimits(), currentProduct.cost.time, 0);
        int[] upgradeProductivityInfo = ItemConfigs.getMineProductivity(upgradeProduct.countLimits(), upgradeProduct.cost.time, 0);
        // seconds to hours
        String text = UIUtility.getString(R.string.product_increase, Integer.toString(currProductivityInfo[1] / 3600),
                Integer.toString(currProductivityInfo[0]), Integer.toString(upgradeProductivityInfo[0]));
        datas[0] = new IconTextData(resId, text);
        // seconds to minutes
        text = UIUtility.getString(R.string.mine_info, Integer.toString(ParamsConfig.max_produce_time / 60));
        datas[1] = new IconTextData(null, text);

        return datas;
    }

    /**
     * Reads only the first product of each grade, so each grade needs at least one product,
     * otherwise the array index throws. That product's gold and crystal cost amounts are shown as
     * the before and after values.
     */
    private static IconTextData[] createWareHouseInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        UpgradeConfig.ProductConfig currentProduct = currentConfig.products[0];
        UpgradeConfig.ProductConfig upgradeProduct = upgradeConfig.products[0];
        IconTextData goldData = new IconTextData(R.drawable.bag_gold, UIUtility.getString(R.string.protect_increase, Integer.toString(currentProduct.cost.gold),
                Integer.toString(upgradeProduct.cost.gold)));
        IconTextData crystalData = new IconTextData(R.drawable.bag_crystal, UIUtility.getString(R.string.protect_increase, Integer.toString(currentProduct.cost.crystal),
                Integer.toString(upgradeProduct.cost.crystal)));
        return new IconTextData[] { goldData, crystalData };
    }

    /**
     * getNewProducts fills the two lists by comparing the grades. Unlock rows for new products
     * come first, then one recruit_shorten row per cheaper product, each with that product's icon.
     */
    private static IconTextData[] createMillitaryInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        ArrayList<IconTextData> datas = new ArrayList<IconTextData>();
        ArrayList<GlobalType> newProducts = new ArrayList<GlobalType>();
        ArrayList<GlobalType> cheaperProducts = new ArrayList<GlobalType>();
        upgradeConfig.getNewProducts(currentConfig, newProducts, cheaperProducts);
        for (GlobalType newProduct : newProducts) {
            datas.add(IconTextData.createUnlockSoldierData(ItemConfigs.instance.getItemConfig(newProduct)));
        }

        for (GlobalType cheaperProduct: cheaperProducts) {
            ItemConfig productConfig = ItemConfigs.instance.getItemConfig(cheaperProduct);
            IconTextData data = new IconTextData(productConfig.getIcon(), UIUtility.getString(R.string.recruit_shorten));
            datas.add(data);
        }

        // Passing an array of exactly the list's size makes toArray fill that array in place.
        IconTextData[] datas2 = new IconTextData[datas.size()];
        datas.toArray(datas2);
        return datas2;
    }

    /**
     * Iterates the next grade's products. A reborn product's text names its reborn soldier type,
     * while its icon comes from the original soldier type.
     */
    private static IconTextData[] createSoliderUpgradeInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        IconTextData[] datas = new IconTextData[upgradeConfig.products.length];
        int grade = currentConfig.grade + 2;
        int index = 0;
        for (UpgradeConfig.ProductConfig product : upgradeConfig.products) {
            String text;
            GlobalType originalSoldierType;
            if (product.type.isRebornSoldier()) {
                text = UIUtility.getString(R.string.reborn_cap, ItemConfigs.getSoldierName(product.type.getRebornSoldierType(), 0));
                originalSoldierType = product.type.getOriginalSoldierType();
            } else {
                // The shown value is currentConfig.grade plus three, so a current grade of 2 gives
                // grade 4 and the text reads "5".
                text = UIUtility.getString(R.string.upgrade_cap, Integer.toString(grade + 1));
                originalSoldierType = product.type;
            }
            ItemConfig productConfig = ItemConfigs.instance.getItemConfig(originalSoldierType);
            datas[index++] = new IconTextData(productConfig.getIcon(), text);
        }
        return datas;
    }

    /**
     * Iterates the current grade's products, not the next grade's. Every row gets the same text
     * with currentConfig.grade plus two, so grade 1 shows "3".
     */
    private static IconTextData[] createTechUpgradeInfo(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        IconTextData[] datas = new IconTextData[currentConfig.products.length];
        int grade = currentConfig.grade + 2;
        int index = 0;
        for (UpgradeConfig.ProductConfig product : currentConfig.products) {
            String text = UIUtility.getString(R.string.upgrade_cap, Integer.toString(grade));
            ItemConfig productConfig = ItemConfigs.instance.getItemConfig(product.type);
            datas[index++] = new IconTextData(productConfig.getIcon(), text);
        }
        return datas;
    }

    private static IconTextData[] creageHouseUpgradeItem(GlobalType buildingType, UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        // Shows only the difference between the first products' count limits: going from 20 to 25
        // shows 5, and a lower next limit would show a negative number.
        int pop = upgradeConfig.products[0].countLimits() - currentConfig.products[0].countLimits();
        String text = UIUtility.getString(R.string.house_pop_upgrade, String.valueOf(pop));
        return new IconTextData[] { new IconTextData(R.drawable.population, text) };
    }

    /**
     * Unlike the house rows, this shows both count limits, before and after, rather than their
     * difference.
     */
    private static IconTextData[] createAllianceCageUpgradeInfo(UpgradeConfig currentConfig, UpgradeConfig upgradeConfig) {
        String text = UIUtility.getString(R.string.alli_cage_upgrade, Integer.toString(currentConfig.products[0].countLimits()), 
                Integer.toString(upgradeConfig.products[0].countLimits()));
        return new IconTextData[] { new IconTextData(R.drawable.alli_fight_count, text) };
    }
}
