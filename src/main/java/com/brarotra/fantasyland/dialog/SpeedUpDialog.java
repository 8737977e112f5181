/*
 * Offers to speed up a timed action, choosing the method by whether the player holds any
 * time-funnel props. With none, showDialog asks DialogUtils.confirmToPurchase for a mojo price
 * converted from the time and hands it mojoCallback. Otherwise useTimeProp builds a prop-cost
 * confirmation and passes timeCallback to DialogUtils.postConfirmDialog.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class SpeedUpDialog
{
	public static void showDialog(Runnable timeCallback, Runnable mojoCallback, int time)
	{
		// The mojo price is computed before the branch but is only used when no props are held.
		final int mojo = ItemConfigs.convertTimeToMojo(time);
		final int timeCount = DataManager.instance.getFianceData().getPropCountByItemType(GlobalType.PropTimeFunnel.getId());
		if (timeCount == 0)
			DialogUtils.confirmToPurchase(0, 0, 0, mojo, R.string.confirm_to_speedup, mojoCallback, null);
		else
			useTimeProp(timeCallback, time);
	}
	
	private static void useTimeProp(Runnable callback, int time)
	{
		final int needCount = ItemConfigs.convertTimeToTimeProp(time);
		final int itemType = GlobalType.PropTimeFunnel.getId();
		final int propCount = DataManager.instance.getFianceData().getPropCountByItemType(itemType);
		String title, content;
		// With too few props, the title reports the time the owned props cover and the content
		// costs all of them. The cover is the count times the configured per-prop value, truncated
		// to int; for example 3 props at 600.0 give "1800".
		if (needCount <= propCount)
		{
			title = UIUtility.getString(R.string.confirm_to_speedup);
			content = UIUtility.getString(R.string.cost, needCount + " " + ItemConfigs.instance.getName(itemType));
		}
		else
		{
			title = UIUtility.getString(R.string.confirm_timeprop_noenough, String.valueOf((int)(propCount * WarConfigsManager.instance.getPropValue(GlobalType.PropTimeFunnel.getId()))));
			content = UIUtility.getString(R.string.cost, propCount + " " + ItemConfigs.instance.getName(itemType));
		}
		DialogUtils.postConfirmDialog(title, content, callback);
	}
}
