/*
 * Holds the static definition of one game item read from JSON: basic stats and resource ids from
 * "bc", a model from "m", upgrade levels and count constraints. Callers load it through loadConfig
 * and then query it for names, icons, prices and unlock rules. The constraint and upgrade queries
 * rely on those arrays being in ascending level order. Several of them read DataManager for the
 * player's current building counts.
 */
package com.brarotra.fantasyland.configs.items;

import android.graphics.Bitmap;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemConfig
{
    private int iconDrawableId;
    public int stringsId;
    public int iconAltasId;
    public GlobalType type;
    public int hp;
    public int upgradingTime;
    public ModelConfig modelConfig;
    public UpgradeConfig[] upgrades;
    public ConstrainConfig[] constrains;

    public int populationProvide;
    /**
     * Base price. getCost starts each result from a new Price built from it, so this value is
     * never changed there.
     */
    private Price cost = new Price();
    public boolean notForScale;

    public void loadConfig(JSONObject obj) throws JSONException 
    {
        // Runs first because it sets type, which the model loader needs.
        loadBasicConfig(obj);
        modelConfig = ModelConfig.loadModelConfig(obj, type);
        upgrades = UpgradeConfig.loadUpgradeConfig(obj);
        constrains = ConstrainConfig.loadConstrainConfig(obj);
    }

    public void refreshRebornSoldiers(GlobalType[] rebornSoldiers)
    {
        if (upgrades == null)
            return;

        for (UpgradeConfig upgradeConfig : upgrades)
            upgradeConfig.refreshSoldiers(rebornSoldiers);
    }

    public UpgradeConfig getGradeConfig(int level)
    {
        return upgrades != null && level >= 0 && level < upgrades.length ? upgrades[level] : null;
    }

    public UpgradeConfig getMaxGradeConfig()
    {
        // Expects a non-empty array when upgrades is present.
        return upgrades != null ? upgrades[upgrades.length - 1] : null;
    }

    public int getIconDrawableId()
    {
        return iconDrawableId;
    }

    public Bitmap getIconBuildIn()
    {
        return ResourceManager.instance.getBitmap(iconDrawableId);
    }

    public Bitmap getIcon()
    {
        return type.isSoldier() ? DataManager.instance.getArmyData().getSoldierBitmap(type) :
            ResourceManager.instance.getBitmap(iconDrawableId);
    }

    public String getName()
    {
        // The string array holds the name at index 0 and the description at index 1. A missing or
        // too short array gives null.
        String[] strs = UIUtility.getStringArray(stringsId);
        return strs != null && strs.length > 0 ? strs[0] : null;
    }

    public String getDescription()
    {
        String[] strs = UIUtility.getStringArray(stringsId);
        return strs != null && strs.length > 1 ? strs[1] : null;
    }

    public Price getCost()
    {
        Price price = new Price(cost);
        // Stone mines set their mojo price from how many are already built. The count indexes the
        // level-0 products, clamped to the last one, so with 3 products and 5 mines products[2] is
        // used.
        if (GlobalType.stone_mine.equals(type))
        {
            int stone_mine_count = DataManager.instance.getBuildingCount(GlobalType.stone_mine);
            UpgradeConfig upgradeConfig = getGradeConfig(0);
            if (upgradeConfig != null && upgradeConfig.products != null)
            {
                if (stone_mine_count >= upgradeConfig.products.length)
                    stone_mine_count = upgradeConfig.products.length - 1;
                price.mojo = upgradeConfig.products[stone_mine_count].countLimits();
            }
        }

        return price;
    }

    private void loadBasicConfig(JSONObject obj) throws JSONException
    {
        JSONObject basicJSON = obj.getJSONObject("bc");
        type = GlobalType.get(basicJSON.getInt("ty"));
        notForScale = basicJSON.optBoolean("notForSale");

        cost.loadCost(basicJSON);
        // For buildings, the population read with the cost is what the building provides. It moves
        // to populationProvide and the cost keeps 0.
        if (type.isBuilding())
        {
            populationProvide = cost.population;
            cost.population = 0;
        }

        hp = basicJSON.optInt("hp", 0);
        // Scaled by 60, so an up_time of 2 becomes 120.
        upgradingTime = basicJSON.optInt("up_time", 0) * 60;

        // Any lookup failure is swallowed, leaving the ids not yet set at their earlier values.
        try
        {
            String name = type.toString();
            String icon_str = type.isHero() ? "npc_" + type.getId() : "icon_" + name;
            iconDrawableId = IOUtility.getResourceIdByName(R.drawable.class, icon_str);
            // Falls back to a drawable named just after the type when the prefixed one is not
            // found.
            if (iconDrawableId <= 0)
                iconDrawableId = IOUtility.getResourceIdByName(R.drawable.class, name);

            stringsId = IOUtility.getResourceIdByName(R.array.class, "str_" + name);
            iconAltasId = ResourceManager.instance.getTextureResourceIdByName("altas1_" + name);
        }
        catch (Exception ex)
        {}
    }

    /**
     * Returns 0 while the constraint in force still allows another building of this type in the
     * city. Otherwise it returns the level of the next constraint, or -1 when none follows. With
     * constraint levels 0, 4 and 9 and currentLevel 5, the level-4 entry applies, and 9 is
     * returned once its city limit is reached. Requires constrains to be loaded.
     */
    public int checkCountConstrain(int cityIndex, int currentLevel)
    {
        int count = DataManager.instance.getBuildingCount(type);
        ConstrainConfig currentConstrain = null;
        ConstrainConfig nextConstrain = null;
        // Stops at the first higher level, so the result depends on constrains being in ascending
        // level order.
        for (ConstrainConfig constrainConfig : constrains)
        {
            if (constrainConfig.getLevel() > currentLevel)
                break;

            currentConstrain = constrainConfig;
        }
        for (ConstrainConfig constrainConfig : constrains)
            if (constrainConfig.getLevel() > currentLevel)
            {
                nextConstrain = constrainConfig;
                break;
            }

        if (currentConstrain != null)
        {
            return currentConstrain.getMaxCount(cityIndex) <= count ? (nextConstrain != null ? nextConstrain.getLevel() : -1) : 0;
        }

        // When currentLevel is below every constraint level, this is the first constraint's level.
        return nextConstrain != null ? nextConstrain.getLevel() : -1;
    }

    /**
     * Gives the player level required by the first upgrade that produces the type, or -1.
     */
    public int getProductUnlockLevel(GlobalType type)
    {
        if (upgrades != null)
            for (UpgradeConfig upgradeConfig : upgrades)
                if (upgradeConfig.hasProduct(type))
                    return upgradeConfig.levelRequired;

        return -1;
    }

    /**
     * Gives the index of that first producing upgrade rather than its required level.
     */
    public int getProductUnlockBuildingLevel(GlobalType type)
    {
        if (upgrades != null)
        {
            int i = 0;
            for (UpgradeConfig upgradeConfig : upgrades)
            {
                if (upgradeConfig.hasProduct(type))
                    return i;

                i++;
            }
        }

        return -1;
    }

    public int getUnlockLevel(int cityIndex)
    {
        // Only the last constraint decides whether the item exists in the city. When it does, the
        // first constraint's level is the unlock level.
        return exist(cityIndex) ? constrains[0].getLevel() : -1;
    }

    public boolean exist(int cityIndex)
    {
        return constrains[constrains.length - 1].hasCount(cityIndex);
    }

    public boolean isMoreQuantityAtLevel(int cityIndex, int level)
    {
        // Starts at 1 so the initial constraint is not counted as an increase. Returns true only
        // when a constraint with a count in this city begins exactly at level, and stops at the
        // first later one.
        for (int i = 1; i < constrains.length; i++)
        {
            ConstrainConfig constrainConfig = constrains[i];
            if (constrainConfig.hasCount(cityIndex))
            {
                if (constrainConfig.getLevel() == level)
                    return true;

                if (constrainConfig.getLevel() > level)
                    return false;
            }
        }

        return false;
    }

    public boolean isUpgradeUnlockedAtLevel(int cityIndex, int level)
    {
        // Same scan over upgrades from index 1, matched on levelRequired.
        if (upgrades == null || !exist(cityIndex))
            return false;

        for (int i = 1; i < upgrades.length; i++)
        {
            UpgradeConfig upgradeConfig = upgrades[i];
            if (upgradeConfig.levelRequired == level)
                return true;

            if (upgradeConfig.levelRequired > level)
                return false;
        }

        return false;
    }

    public boolean hasProduct(GlobalType type)
    {
        if (upgrades != null)
            for (UpgradeConfig upgradeConfig : upgrades)
                if (upgradeConfig.hasProduct(type))
                    return true;

        return false;
    }

    public Price getSellPrice(int cumulativeLevel)
    {
        // Adds the gold, crystal and alliCoin of upgrades 1 through cumulativeLevel to the base
        // cost before converting. So cumulativeLevel 2 adds upgrades[1] and upgrades[2], and it
        // must stay below upgrades.length.
        Price price = getCost();
        if (cumulativeLevel > 0 && upgrades != null)
        {
            for (int i = 1; i <= cumulativeLevel; i++)
            {
                UpgradeConfig upgradeConfig = upgrades[i];
                price.gold += upgradeConfig.gold;
                price.crystal +=upgradeConfig.crystal;
                price.alliCoin +=upgradeConfig.alliCoin;
            }
        }

        return price.toSellPrice();
    }
}
