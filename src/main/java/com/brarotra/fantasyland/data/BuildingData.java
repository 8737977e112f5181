/*
 * Holds the state of one city building: grid cell, level, status and a batch of products, and
 * derives timings, counts and config lookups from that state. Timers are kept as absolute
 * wall-clock milliseconds (finishTime, startProducingTime) built from relative seconds, so
 * getTimeLeft shrinks and getProducedTime grows as time passes without any updates. Config comes
 * from ItemConfigs.instance for the building's type, and the grade config for the current level
 * falls back to the max grade when the level has none. toJSON writes the state back out with the
 * timer as remaining seconds, and initiateFromJSON restores it the same way.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingData implements JSONConvertor
{
    private CityData cityData;
    private String key;
    private GlobalType type;
    private int level;
    private int leftGrid;
    private int topGrid;
    /**
     * A new building starts Idle until a status is set or loaded.
     */
    private BuildingItem.Status status = BuildingItem.Status.Idle;
    private boolean canSteal;
    /**
     * Absolute epoch milliseconds at which the current timer ends; read only through getTimeLeft.
     */
    private long finishTime;
    private long startProducingTime;

    private GlobalType productType;
    private int productCount;

    public BuildingData()
    {

    }

    public BuildingData(CityData cityData)
    {
        this.cityData = cityData;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        try
        {
            // A null argument, a non-BuildingData argument or a null key on the other side throws
            // here and ends in false; otherwise buildings match by key alone.
            BuildingData other = (BuildingData) o;
            return other.key.equals(key);
        }
        catch (Exception e)
        {
        }

        return false;
    }

    public CityData getCityData()
    {
        return cityData;
    }

    public void setCityData(CityData cityData)
    {
        this.cityData = cityData;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public GlobalType getType()
    {
        return type;
    }

    public void setType(GlobalType type)
    {
        this.type = type;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void levelUp()
    {
        level++;
    }

    public int getLeftGrid()
    {
        return leftGrid;
    }

    public void setLeftGrid(int leftGrid)
    {
        this.leftGrid = leftGrid;
    }

    public int getTopGrid()
    {
        return topGrid;
    }

    public void setTopGrid(int topGrid)
    {
        this.topGrid = topGrid;
    }

    public boolean isIdle()
    {
        return status.equals(BuildingItem.Status.Idle);
    }

    public boolean isProducing()
    {
        return status.equals(BuildingItem.Status.Producing);
    }

    public boolean isHarvest()
    {
        return status.equals(BuildingItem.Status.Harvest);
    }

    public boolean isUpgrading()
    {
        return status.equals(BuildingItem.Status.Upgrading);
    }

    public BuildingItem.Status getStatus()
    {
        return status;
    }

    public void setStatus(BuildingItem.Status status)
    {
        this.status = status;
    }

    public boolean canSteal()
    {
        return canSteal;
    }

    public int getTimeLeft()
    {
        // Goes negative once the finish time has passed; division truncates toward zero.
        return (int) ((finishTime - System.currentTimeMillis()) / 1000);
    }

    public void setTimeLeft(int timeLeft)
    {
        // timeLeft * 1000 is an int product, so values above 2,147,483 seconds wrap before being
        // added.
        finishTime = System.currentTimeMillis() + timeLeft * 1000;
    }

    public int getProducedTime()
    {
        return (int) ((System.currentTimeMillis() - startProducingTime) / 1000);
    }

    public void setProducedTime(int producedTime)
    {
        // Stores the start as now minus the elapsed seconds, so getProducedTime counts up from
        // producedTime; the same int multiplication limit applies.
        startProducingTime = System.currentTimeMillis() - producedTime * 1000;
    }

    public GlobalType getProductType()
    {
        return productType;
    }

    public int getProductCount()
    {
        return productCount;
    }

    public void setProduct(GlobalType productType, int productCount)
    {
        this.productType = productType;
        this.productCount = productCount;
    }

    /**
     * Counts units ready to collect: the whole batch once harvestable, or only the finished units
     * while producing. Example: 5 units at 60 s each with 130 s left gives (300 - 130) / 60 = 2.
     */
    public int getHarvestCount()
    {
        switch (status)
        {
        case Harvest:
        case HelpHarvested:
            return productCount;

        case Producing:
            if (productCount > 0 &&  productType != null)
            {
                int timeInSeconds = getProduceTime(productType);
                if (timeInSeconds > 0)
                {
                    // Clamping at 0 keeps the result at most productCount after the timer has run
                    // out; with -60 s left the formula would give 6 of 5.
                    int left = Math.max(getTimeLeft(), 0);
                    return (productCount * timeInSeconds - left) / timeInSeconds;
                }
            }

        // A producing building with no product or a zero produce time falls through to here and
        // reports 0.
        default:
            return 0;
        }
    }

    /**
     * Seconds until the next single unit finishes. Example: 5 units, 60 s each, 130 s left gives
     * 60 - (170 % 60) = 10. A produce time of 0 gives 0.
     */
    public int getNearestHarvestTime()
    {
        if (productCount > 0 && productType != null)
        {
            int timeInSeconds = getProduceTime(productType);
            if (timeInSeconds > 0)
            {
                // Unlike getHarvestCount, left is not clamped; with 0 s left the remainder is 0
                // and a full timeInSeconds is returned.
                int left = getTimeLeft();
                return timeInSeconds - (productCount * timeInSeconds - left) % timeInSeconds;
            }
        }

        return 0;
    }

    public int getProduceTime(GlobalType productType)
    {
        int seconds = 0;
        if (productType != null)
        {
            seconds = getCurrentGradeConfig().getProduceTime(productType);
            // Soldiers without their own entry use the time of their reborn type
            if (seconds == 0 && productType.isSoldier())
                seconds = getCurrentGradeConfig().getProduceTime(productType.getRebornSoldierType());
        }
        // 0 when productType is null or no grade entry exists for it or its reborn type.
        return seconds;
    }

    public ItemConfig getProductConfig()
    {
        return ItemConfigs.instance.getItemConfig(productType);
    }

    /**
     * Linear search over the current grade's products; null when the grade has no products or none
     * has this type.
     */
    public UpgradeConfig.ProductConfig getProductConfig(GlobalType type)
    {
        UpgradeConfig.ProductConfig[] products = getCurrentProducts();
        if (products != null)
            for (UpgradeConfig.ProductConfig product : products)
                if (product.type.equals(type))
                    return product;

        return null;
    }

    public int getProductsPopulation()
    {
        // Upgrade buildings and idle buildings hold no units, so they add no population. Example:
        // 4 queued units costing 2 population each give 8.
        if (!isIdle() && productType != null && !type.isUpgradeBuilding())
        {
            ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(productType);
            if (itemConfig != null)
            {
                int population = itemConfig.getCost().population;
                return productCount * population;
            }
        }

        return 0;
    }

    public int getProductsCount(GlobalType productType)
    {
        // Same conditions as getProductsPopulation: only a non-idle, non-upgrade building
        // producing exactly this type reports its count.
        if (this.productType != null && this.productType.equals(productType) && !isIdle() && !type.isUpgradeBuilding())
            return productCount;

        return 0;
    }

    public ItemConfig getConfig()
    {
        return ItemConfigs.instance.getItemConfig(type);
    }

    public UpgradeConfig getCurrentGradeConfig()
    {
        // A level past the end of the table uses the max grade, so a building never loses its
        // config by levelling too far.
        UpgradeConfig gradeConfig = getGradeConfig(level);
        return gradeConfig == null ? getMaxGradeConfig() : gradeConfig;
    }

    public UpgradeConfig getPreviousGradeConfig()
    {
        // Unlike getCurrentGradeConfig, the previous and next lookups have no max-grade fallback.
        return getGradeConfig(level - 1);
    }

    public UpgradeConfig getNextGradeConfig()
    {
        return getGradeConfig(level + 1);
    }

    public UpgradeConfig getMaxGradeConfig()
    {

        return getConfig().getMaxGradeConfig();

    }

    public UpgradeConfig getGradeConfig(int level)
    {
        return getConfig().getGradeConfig(level);
    }

    public UpgradeConfig.ProductConfig[] getCurrentProducts()
    {
        UpgradeConfig gradeConfig = getCurrentGradeConfig();
        return gradeConfig != null ? gradeConfig.products : null;
    }

    public int getGradesCount()
    {
        ItemConfig configs = getConfig();
        return configs.upgrades.length;
    }

    /**
     * Reads the time from the product entry's cost, a different source from getProduceTime, which
     * asks the grade config; 0 when no entry matches.
     */
    public int getProductTime(GlobalType type)
    {
        UpgradeConfig.ProductConfig[] products = getCurrentProducts();
        if (products != null)
            for (UpgradeConfig.ProductConfig product : products)
                if (product.type.equals(type))
                    return product.cost.time;

        return 0;
    }

    public String getBuildName()
    {
        ItemConfig config = getConfig();
        // The display name is the first entry of the config's string array.
        return UIUtility.getStringArray(config.stringsId)[0];
    }

    public float getPositionX()
    {
        // Centre of the square footprint along the grid: leftGrid 10 with gridSize 3 gives 11.5.
        return (leftGrid + 0.5f * getConfig().modelConfig.gridSize) * 1.0f;
    }

    public float getPositionY()
    {
        return (topGrid + 0.5f * getConfig().modelConfig.gridSize) * 1.0f;
    }

    public PositionInfo getPositionInfo()
    {
        return new PositionInfo(this);
    }

    public Price getSellPrice()
    {
        ItemConfig config = getConfig();
        return config.getSellPrice(level);
    }

    /**
     * Each position goes to its own index; one whose conversion throws is logged and its slot left
     * unset.
     */
    public static JSONArray getPositionJSON(PositionInfo[] positions)
    {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < positions.length; i++)
        {
            try
            {
                ja.put(i, positions[i].toJSON());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return ja;
    }

    /**
     * Snapshot of a building's key and top-left grid cell, used to send layout changes as JSON.
     */
    public static class PositionInfo
    {
        public String key;
        public int leftGrid;
        public int topGrid;

        public PositionInfo(BuildingItem building)
        {
            key = building.getKey();
            leftGrid = building.getOccupation().left;
            topGrid = building.getOccupation().top;
        }

        public PositionInfo(BuildingData building)
        {
            key = building.key;
            leftGrid = building.leftGrid;
            topGrid = building.topGrid;
        }

        /**
         * Compares only the grid cell, not the key.
         */
        public boolean samePosition(BuildingItem building)
        {
            return leftGrid == building.getOccupation().left && topGrid == building.getOccupation().top;
        }

        public JSONObject toJSON() throws JSONException
        {
            JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("leftGrid", leftGrid);
            jo.put("topGrid", topGrid);
            return jo;
        }
    }

    @Override
    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("key", key);
            jo.put("type", type.getId());
            jo.put("level", level);
            jo.put("leftGrid", leftGrid);
            jo.put("topGrid", topGrid);
            // Status travels as its enum ordinal, and initiateFromJSON indexes Status.values()
            // with it, so the order of the Status constants must match on both sides.
            jo.put("status", status.ordinal());
            jo.put("timeLeft", getTimeLeft());
            if (productType != null)
                jo.put("p_type", productType.getId());
            jo.put("p_count", productCount);
        }
        catch (JSONException e)
        {
        }
        return jo;
    }

    public void initiateFromJSON(JSONObject jo)
    {
        // Missing numeric entries load as 0; status 0 is the first Status constant and a missing
        // key loads as null.
        type = GlobalType.get(jo.optInt("type"));
        leftGrid = jo.optInt("leftGrid");
        topGrid = jo.optInt("topGrid");
        // An ordinal outside the Status range throws ArrayIndexOutOfBoundsException.
        status = BuildingItem.Status.values()[jo.optInt("status")];
        key = jo.optString("key", null);
        level = jo.optInt("level");
        setProducedTime(jo.optInt("p_time"));
        setTimeLeft(jo.optInt("timeLeft"));
        // The product type is cleared when absent so a reused object does not keep the previous
        // product.
        if (jo.has("p_type"))
            productType = GlobalType.get(jo.optInt("p_type"));
        else
            productType = null;
        productCount = jo.optInt("p_count", 0);
        canSteal = jo.optBoolean("can_ste", false);
    }
}
