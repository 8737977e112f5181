/*
 * Parses per-grade upgrade settings from the "u" array of a JSON object into an array indexed by
 * grade. Each grade holds a required level, resource costs and a list of producible items. Callers
 * then look products up by type, split them into new and carried-over sets against a previous
 * grade, and build an upgrade price whose time grows with grade. Production time and count limits
 * are adjusted by tech values read from DataManager.instance, so that instance must be set before
 * those calls.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeConfig
{
	/**
	 * Returns null when "u" is absent; element i becomes the config for grade i, so the first
	 * element is grade 0.
	 */
	public static UpgradeConfig[] loadUpgradeConfig(JSONObject alljo) throws JSONException
	{
		if (alljo.has("u"))
		{
			JSONArray soldierArrayJSON = alljo.getJSONArray("u");
			UpgradeConfig[] buildingLevels = new UpgradeConfig[soldierArrayJSON.length()];
			for (int i = 0; i < buildingLevels.length; i++)
			{
				buildingLevels[i] = new UpgradeConfig(i);
				buildingLevels[i].loadConfig(soldierArrayJSON.getJSONObject(i));
			}
			return buildingLevels;
		}
		return null;
	}

	public static class ProductConfig implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public GlobalType type;
		public Price cost = new Price();
		public float effect;

		public void loadConfig(JSONObject jo)
		{
			type = GlobalType.get(jo.optInt("ty"));
			// Stored raw; countLimits applies the matching tech bonus on each call.
			count_limits = jo.optInt("cl");
			effect = (float) jo.optDouble("ef");
			cost.loadCost(jo);
		}

		private int count_limits;

		public int countLimits()
		{
			GlobalType techType = null;
			switch (type)
			{
			case gold:
				techType = GlobalType.tech_gold;
				break;
			case crystal:
				techType = GlobalType.tech_crystal;
				break;
			default:
				break;
			}
			// Gold and crystal scale by one plus their tech value: a limit of 10 with a value of
			// 0.5 gives (int)15.0 = 15. Other types return the raw limit.
			return techType != null ? (int) (count_limits * (1 + DataManager.instance.getTotalTechValue(techType))) : count_limits;
		}

	}

	public int levelRequired;
	public int gold;
	public int crystal;
	public int alliCoin;
	public ProductConfig[] products;

	public int grade; // start from zero

	public UpgradeConfig(int grade)
	{
		this.grade = grade;
	}

	public void loadConfig(JSONObject jo) throws JSONException
	{
		// getInt throws when "l" is missing, unlike the cost keys, which default to 0; a value of
		// 1 is stored as 0.
		levelRequired = jo.getInt("l") - 1;
		gold = jo.optInt("g");
		crystal = jo.optInt("cr");
		alliCoin = jo.optInt("ac");

		if (jo.has("pr"))
		{
			JSONArray jsonProducts = jo.getJSONArray("pr");
			products = new ProductConfig[jsonProducts.length()];
			for (int i = 0; i < products.length; i++)
			{
				products[i] = new ProductConfig();
				products[i].loadConfig(jsonProducts.getJSONObject(i));
			}
		}
	}

	/**
	 * The first matching product's time is cut by the recruit tech fraction, so 100 with 0.2 gives
	 * 80. Returns 0 when nothing matches.
	 */
	public int getProduceTime(GlobalType productType)
	{
		int produceTime = 0;
		if (products != null)
		{
			for (ProductConfig product : products)
			{
				if (product.type.equals(productType))
				{
					produceTime = (int) (product.cost.time * (1 - DataManager.instance.getTotalTechValue(GlobalType.tech_recruit)));
					break;
				}
			}
		}
		return produceTime;
	}

	public ProductConfig getProduct(GlobalType productType)
	{
		ProductConfig product;
		if (products != null)
		{
			for (ProductConfig element : products)
			{
				if (element.type.equals(productType))
				{
					product = element;
					return product;
				}
			}
		}
		return null;
	}

	public boolean hasProduct(GlobalType productType)
	{
		return getProduct(productType) != null;
	}

	/**
	 * A null previousGrade sends every product to newProducts.
	 */
	public void getNewProducts(UpgradeConfig previousGrade, List<GlobalType> newProducts, List<GlobalType> oldProducts)
	{
		if (products != null)
		{
			for (ProductConfig element : products)
			{
				if (previousGrade != null && previousGrade.hasProduct(element.type))
					oldProducts.add(element.type);
				else
					newProducts.add(element.type);
			}
		}
	}

	public Price getCost(ItemConfig itemConfig)
	{
		Price cost = new Price();
		cost.gold = gold;
		cost.crystal = crystal;
		cost.alliCoin = alliCoin;
		// Time is linear in grade, so grade 0 costs no time, and upgradingTime 30 at grade 2 gives
		// 60.
		cost.time = itemConfig.upgradingTime * grade;
		return cost;
	}

	/**
	 * Each soldier product switches in place to its reborn type if that type is listed, otherwise
	 * back to its original type.
	 */
	public void refreshSoldiers(GlobalType[] rebornSoldiers)
	{
		if (products != null)
		{
			for (ProductConfig element : products)
			{
				if (element.type.isSoldier())
				{
					GlobalType soldierType = element.type.getRebornSoldierType();
					GlobalType oldType = element.type.getOriginalSoldierType();
					boolean bIsReborn = false;
					for (GlobalType soldier : rebornSoldiers)
					{
						if (soldier.equals(soldierType))
						{
							bIsReborn = true;
							break;
						}
					}
					soldierType = bIsReborn ? soldierType : oldType;
					element.type = soldierType;
				}
			}
		}
	}
}
