/*
 * A toast body that compares two hero equipment items side by side. For each item it shows the
 * name, an HTML detail text and, if enabled, a mojo price. Names come from ItemConfigs, details
 * from the item's hero equip config, and prices from ItemMiscConfigManager. showPrice is fixed in
 * the constructor, and setData fills both columns from two equipment type ids.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class EquipCompareToast extends LinearLayout
{
	private TextView name0;
	private TextView name1;
	private TextView content0;
	private TextView content1;
	private TextView price0;
	private TextView price1;
	private boolean showPrice;

	public EquipCompareToast(Context context, boolean showPrice)
	{
		super(context);
		// Set before inflation, and read later by setData to decide whether the price fields are
		// filled.
		this.showPrice = showPrice;
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.equip_compare_toast, this);

		setBackgroundResource(R.drawable.warrior_toast_bk);

		// The generic layout ids map to columns: item0 and item1 are the names, item2 and item3
		// the details, and item4 and item5 the prices.
		name0 = (TextView) findViewById(R.id.item0);
		name1 = (TextView) findViewById(R.id.item1);
		content0 = (TextView) findViewById(R.id.item2);
		content1 = (TextView) findViewById(R.id.item3);
		price0 = (TextView) findViewById(R.id.item4);
		price1 = (TextView) findViewById(R.id.item5);
	}

	public void setData(int equip0Type, int equip1Type)
	{
		name0.setText(ItemConfigs.getNameByTypeId(equip0Type));
		content0.setText(UIUtility.fromHtml(generateEquipDetail(equip0Type)));
		// When prices are off, the price fields are left as the layout defines them.
		if (showPrice)
			setEquipPrice(price0, equip0Type);

		name1.setText(ItemConfigs.getNameByTypeId(equip1Type));
		content1.setText(UIUtility.fromHtml(generateEquipDetail(equip1Type)));
		if (showPrice)
			setEquipPrice(price1, equip1Type);

	}

	private void setEquipPrice(TextView txt, int equipType)
	{
		int price = ItemMiscConfigManager.instance.getItemMojo(equipType);
		// Puts the mojo icon markup before the number, and the combined string is rendered as
		// HTML.
		txt.setText(UIUtility.fromHtml(MyUIUtility.wrapImage(R.drawable.mojo) + Integer.toString(price)));
	}

	private String generateEquipDetail(int equipType)
	{
		// Returns null when the type has no hero item config.
		HeroEquipConfig config = (HeroEquipConfig) WarConfigsManager.instance.getHeroItemConfig(equipType);
		if (config == null)
			return null;

		StringBuilder strBuilder = new StringBuilder();
		String[] temp = UIUtility.getStringArray(config.getStringid());
		// Uses the second string as a description only when the array has at least two entries. It
		// adds an HTML line break before the effect info, which is always appended.
		if (temp != null && temp.length > 1)
		{
			strBuilder.append(temp[1]);
			strBuilder.append("<br/>");
		}

		strBuilder.append(config.getEffectInfo());

		return strBuilder.toString();
	}
}
