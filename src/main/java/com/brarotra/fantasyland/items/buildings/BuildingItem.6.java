package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * A building item whose popup text depends on its type: upgrade info for labs and training
 * buildings, production time for mines, and product count otherwise.
 */
public class BuildingItem extends Item 
{
	protected BuildingData data;

	/* Produce info */
	private void showProducingInfo()
	{
		// The popup is built inside a posted Runnable, so data and DataManager are read when it
		// runs, not when the method is called.
		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				GlobalType productType = data.getProductType();
				switch(type)
				{
				case tech_lab:
					int techLevel = DataManager.instance.getTechData().getTechLevel(productType);
					// Tech labs show the next tech level, one above the current one.
					BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(productType, techLevel + 1));
					break;

				case smithy:
				case shooting:
				case magic:
					int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(productType);
					// Soldier buildings show two above the current soldier level, one more than
					// the tech lab offset.
					BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(productType, soldierLevel + 2));
					break;
					
				case crystal_mine:
					// The time cap is divided by 60 before display.
					BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.crystal, UIUtility.getString(R.string.produce_typetime, UIUtility.getString(R.string.crystal), MyUIUtility.toHourMinString(data.getProducedTime()), Integer.toString(ParamsConfig.max_produce_time / 60))));
					break;
					
				case gold_mine:
					BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.gold, UIUtility.getString(R.string.produce_typetime, UIUtility.getString(R.string.gold), MyUIUtility.toHourMinString(data.getProducedTime()), Integer.toString(ParamsConfig.max_produce_time / 60))));
					break;
					
				default:
					// Warning stays null for non-soldier products unless the army is slaved.
					String warning = null;
					if (productType.isSoldier())
					{
						int harvestCount = data.getHarvestCount();
						int timeDistance = data.getNearestHarvestTime();
						
						String timeDistanceStr = MyUIUtility.toMinSecString(timeDistance);
						warning = MyUIUtility.wrapSmall(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.count_completed, Integer.toString(harvestCount), timeDistanceStr)));
					}
					else if (DataManager.instance.getArmyData().isSlaved())
						warning = MyUIUtility.wrapSmall(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.produce_warning)));
					BoardSimpleItem.showAlignRight(IconTextData.createProducingData(productType, data.getProductCount(), warning));
					break;
				}
			}
		});
	}
}
