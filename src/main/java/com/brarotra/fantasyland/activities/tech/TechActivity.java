/*
 * Shows the technology upgrades offered by one building as a gallery of board items, each telling
 * the tech's current effect and either its upgrade cost or why it is locked. onCreate lays out the
 * view only when getBuilding finds a building, then adds a level note if the player's level is too
 * low for the building's next upgrade. getBuildingItem data is built before initiateGallery hands
 * it to the adapter. A chosen tech's id is put in an extra before dialog 342 opens. The static
 * effect formatters are public, so code outside this activity can call them too.
 */
package com.brarotra.fantasyland.activities.tech;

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
import com.brarotra.fantasyland.configs.items.UpgradeConfig.ProductConfig;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.BoardItem.Callback;
import com.brarotra.fantasyland.controls.BoardItem2x2Adapter;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TechActivity extends BasicLayoutActivity
{
	/**
	 * Cached by getBuilding on first call, so later calls reuse the same instance.
	 */
	private BuildingItem building;
	private Gallery gallery;
	private BoardItem2x2Adapter galleryAdapter;

	public static String getEffectString(float effect)
	{
		// Treats effect as a fraction, so 0.125 becomes "12.5%".
		return String.format("%1$.1f%%", effect * 100);
	}

	public static String getTechEffectString(ProductConfig techProduct)
	{
		// A null product gives null, not a formatted zero.
		return techProduct != null ? getTechEffectString(techProduct.type, techProduct.effect) : null;
	}

	public static String getTechEffectString(GlobalType techType, ProductConfig techProduct)
	{
		// A null product is shown as effect 0, e.g. "0" for tech_herohp or "0.0%" for a percent
		// type.
		return getTechEffectString(techType, techProduct != null ? techProduct.effect : 0);
	}

	public static String getTechEffectString(GlobalType techType, float effect)
	{
		String effectString;
		// Hit-point techs are cast to int, so 150.7 shows as "150". The three hero stat techs show
		// one decimal. Every other type is read as a fraction and shown as a percent.
		switch (techType)
		{
		case tech_herohp:
		case tech_wallhp:
			effectString = Integer.toString((int) effect);
			break;
		case tech_heroArmor:
		case tech_heroAutohp:
		case tech_heroattack:
			effectString = String.format("%.1f", effect);
			break;
		default:
			effectString = getEffectString(effect);
			break;
		}

		return effectString;
	}

	public static String getTechEffectString(int techType, float effect)
	{
		GlobalType t = GlobalType.get(techType);
		// An id that GlobalType.get does not resolve yields null.
		return t != null ? getTechEffectString(t, effect) : null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BuildingItem building = getBuilding();
		if (building != null)
		{
			ItemConfig config = building.getConfig();
			initiateLayout(R.layout.tech_view, ItemConfigs.instance.getName(config.type.getId()));
			TextView levelView = (TextView) findViewById(R.id.level_note_text);
			int levelRequired = building.getNextUpgradeRequiredLevel();
			if (levelRequired > DataManager.instance.getLevel())
			{
				// The note adds one to the stored level, as the other level texts in this file do.
				levelView.setText(UIUtility.getString(R.string.building_level_note, Integer.toString(levelRequired + 1)));
				levelView.setVisibility(View.VISIBLE);
			}
			initiateGallery(R.id.gallery);
		}
	}

	BuildingItem getBuilding()
	{
		if (building == null)
		{
			building = DialogUtils.getBuildingItem(this);
		}

		return building;
	}

	private BoardItem.Data[] getBoardItemData()
	{
		BuildingItem building = getBuilding();
		ProductConfig[] techProducts = building.getData().getCurrentProducts();
		BoardItem.Data[] data = new BoardItem.Data[techProducts.length];
		for (int i = 0; i < data.length; ++i)
		{
			final GlobalType techType = techProducts[i].type;
			ItemConfig techConfig = ItemConfigs.instance.getItemConfig(techType);
			final int techLevel = DataManager.instance.getTechData().getTechLevel(techType);
			String lockString = null;
			Price cost = null;
			Callback callback = null;
			ProductConfig techCurrent = null;
			// The shown effect comes from the grade below the tech's level. When no such grade
			// config is returned, techCurrent stays null and the effect reads as zero.
			UpgradeConfig previousGrade = building.getData().getGradeConfig(techLevel - 1);
			if (previousGrade != null)
				techCurrent = previousGrade.getProduct(techType);

			// Checks run in order: already at the last grade, then the building's own level is
			// below the tech level, then the player's level is too low. Only a tech that passes
			// all three gets a cost and a callback.
			if (building.getData().getGradesCount() <= techLevel)
				lockString = UIUtility.getString(R.string.upgrade_max);
			else if (techLevel > building.getData().getLevel())
				lockString = UIUtility.getString(R.string.please_upgrade_building, "" + (techLevel + 1));
			else
			{
				UpgradeConfig currentGrade = building.getData().getGradeConfig(techLevel);
				ProductConfig techNext = currentGrade.getProduct(techType);
				// The required player level is derived from the product's limit count minus one.
				final int upgradeReqiredLevel = techNext.countLimits() - 1;
				if (upgradeReqiredLevel > DataManager.instance.getLevel())
					lockString = UIUtility.getString(R.string.upgrade_not_enough_level, "" + (upgradeReqiredLevel + 1));
				else
				{
					cost = techNext.cost;
					callback = new Callback()
					{
						@Override
						public void excute(GlobalType type, int level)
						{
							// The tech id goes into an extra first, so the dialog can read which
							// tech to upgrade.
							HandlerActivity.putExtra("te_upg", techType.getId());
							HandlerActivity.showSafeDialog(342);
						}
					};
				}
			}

			// strings[0] is the name and strings[1] is a format that takes the green-wrapped
			// effect text.
			String[] strings = UIUtility.getStringArray(techConfig.stringsId);
			String description = UIUtility.getString(strings[1], MyUIUtility.wrapGreenColor(getTechEffectString(techType, techCurrent)));
			String title = MyUIUtility.addLevelToName(strings[0], techLevel);

			data[i] = new BoardItem.Data(techConfig.type, false, 0, techConfig.getIcon(), title, description, cost, lockString, callback, null);
			data[i].hideBonusPanel = true;
		}

		return data;
	}

	private void initiateGallery(int id)
	{
		BoardItem.Data[] data = getBoardItemData();
		galleryAdapter = new BoardItem2x2Adapter(this);
		gallery = (Gallery) findViewById(id);
		gallery.setOnItemClickListener(new Gallery.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The view is the adapter's grid item. The click is passed on to the BoardItem at
				// that position, which runs its stored callback.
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
		// With more than four items the gallery is flung, so the items beyond the first screen
		// show.
		if (data.length > 4)
			MyUIUtility.flingGallery(gallery);

	}


}
