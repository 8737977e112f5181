/*
 * A detail panel for one warrior, showing its soldier bitmap, the building that produces it (with
 * an arrow) when such a building config exists, and a WarriorDataTableLayout of its stats.
 * initiate inflates housetoarmy_item, caches the image views and the table, and makes the table's
 * scroll view fill its parent. CastleWarriorList calls setData whenever a soldier is selected.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.war.WarriorDataTableLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class HouseToArmyItem extends LinearLayout
{
	private ImageView soldier;
	private ImageView house;
	private ImageView arrow;
	private WarriorDataTableLayout warriorTable;

	public HouseToArmyItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public HouseToArmyItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.housetoarmy_item, this);
        setOrientation(LinearLayout.VERTICAL);

        soldier = (ImageView)findViewById(R.id.soldier);
        house = (ImageView)findViewById(R.id.house);
        arrow = (ImageView)findViewById(R.id.arrow);

		warriorTable = (WarriorDataTableLayout)findViewById(R.id.warrior_table);
		warriorTable.setScrollViewFillParent();
		
		setClickable(false);
	}

	public void setData(Warrior warrior)
	{
        GlobalType soldierType = GlobalType.get(warrior.getType());
        Bitmap bitmap = DataManager.instance.getArmyData().getSoldierBitmap(soldierType);
		soldier.setImageBitmap(bitmap);
        ItemConfig buildingConfig = ItemConfigs.instance.getSoldierBuilding(soldierType);
        // With no building config, the house and arrow are set to GONE so they take no space. A
        // later warrior that has a building sets them back to VISIBLE.
        if (buildingConfig != null)
        {
        	house.setImageBitmap(buildingConfig.getIcon());
        	arrow.setVisibility(VISIBLE);
        	house.setVisibility(VISIBLE);
        }
        else
        {
        	arrow.setVisibility(GONE);
        	house.setVisibility(GONE);
        }
        
        warriorTable.setWarrior(warrior);
        // Each setData call makes the panel visible, whatever its state was before.
        setVisibility(VISIBLE);
	}
}
