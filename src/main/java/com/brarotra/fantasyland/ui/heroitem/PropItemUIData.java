/*
 * Tile data for prop items: info is the prop's effect string, and getExtraInfo reports whether the
 * prop can be used now. It also sets isUseable as it goes. Only the no-war prop checks state,
 * using the prop state of the main city, not the current one.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.PropStateData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PropItemUIData extends ItemCountUIData
{
	public PropItemUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}

	@Override
	public String getExtraInfo()
	{
		// The flag is reset on each call, so a prop type not listed below stays unusable.
		isUseable = false;
		
		PropItem prop = (PropItem)controlUI.getDataContext();
		
		PropItemConfig.PropEffectType effectType = PropItemConfig.PropEffectType.get(prop.getItemType());
		
		// in use
		PropStateData propState = effectType.equals(PropItemConfig.PropEffectType.NoWar) ? DataManager.instance.getMainCity().getPropStateData() : DataManager.instance.getCurrentCityData().getPropStateData();
		String result = null;
		switch (effectType)
		{
		case NoWar:

			long leftTime = propState.getPropLeftTime(PropItemConfig.PropEffectType.NoWar);
			// A negative left time is shown as a cooldown, with its absolute value in milliseconds
			// turned into seconds. For example, -90000 shows 90 seconds.
			if (leftTime < 0)
			{
				isUseable = false;
				result = UIUtility.getString(R.string.prop_cooldown) + "&nbsp;" + UIUtility.getString(R.string.time_left) + MyUIUtility.toDayHourMinSecString(R.string.promo_left_time, Math.abs((int)(leftTime / 1000)));
			}
			else if (leftTime > 0)
			{
				isUseable = false;
				result = UIUtility.getString(R.string.nowar_twice);
			}
			else
			{
				isUseable = true;
			}
			break;
		case GoldAdd:
		case CrystalAdd:
		case DoubleExp:
		case Chest:
		case Vip:
			isUseable = true;
			break;
		case None:
			break;
		}

		// Returns null when there is no message, unlike the empty string in the base class.
		return result;
	}
	
	@Override
	protected void setItemText()
	{
		super.setItemText();
		itemInfo = PropItemConfig.getPropEffectStr(getItemType());
	}
}
