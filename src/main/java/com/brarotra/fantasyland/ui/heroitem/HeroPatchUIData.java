/*
 * Builds the tile data for a hero item patch: name, description, a patch badge, and a protection
 * countdown or lock in place of the no-sale mark. setItemText starts from the hero item's config
 * and adds the combine rule for the matching patch type. getExtraInfo and checkNoSale both read
 * the PropItem's protect time, so a protected patch shows a lock and a time-left line.
 * setItemCount and restore add and remove the two extra sprites on the shared controlUI.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.PatchRuleConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.HeroSpellConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

public class HeroPatchUIData extends ItemCountUIData
{
	/**
	 * Badge sprite added to controlUI while the count is above zero, and cleared on a zero count
	 * or in restore.
	 */
	private SpriteUI patchTex;
	/**
	 * Lock sprite for patches still under protection, created once in checkNoSale and reused until
	 * restore clears it.
	 */
	private SpriteUI lockTex;
	
	public HeroPatchUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}

	@Override
	protected void setItemText()
	{
		HeroItemConfig configData = WarConfigsManager.instance.getHeroItemConfig(getItemType());
		int stringID = configData.getStringid();
		int itemType = configData.getType();
		String[] string = UIUtility.getStringArray(stringID);
		String name = string[0];
		String info = string[1];
		StringBuilder strBuilder = new StringBuilder();
		// Skills take their text from the spell config's skill info at index 0, not from the
		// second config string.
		if (GlobalType.isSkill(configData.getType()))
		{
			strBuilder.append(((HeroSpellConfig)configData).getSkillInfo(0));
		}
		else
		{
			strBuilder.append(info);
		}
		// patch item types are offset by 10000 from the hero item type
		int count = PatchRuleConfigs.instance.getPatchCombineCount(itemType + 10000);
		// The combine rule is added only when a count is set for the patch type; a zero or lower
		// count leaves just the base info.
		if (count > 0)
		{
			strBuilder.append(UIUtility.getString(R.string.patch_rule, "" + count, name));
		}
		info = strBuilder.toString();
		// The display name is the hero item name wrapped in the patch_name format, while the rule
		// text above uses the bare name.
		name = UIUtility.getString(R.string.patch_name, name);
		itemName = name;
		itemInfo = info;
	}
	
	@Override
	public String getExtraInfo()
	{
		PropItem patch = (PropItem)dataContext;
		if (patch != null && patch.getProtectTimeLeft() > 0)
		{
			// The protect time counts from the last data sync, so the seconds since that sync are
			// subtracted. For example, a protect time of 7200 with a sync 600 s ago leaves 6600 s,
			// which is under a day, so the hour-minute form is used.
			int secondPass = (int)(System.currentTimeMillis() / 1000 - DataManager.instance.getFianceData().getSyncTime());
			int leftTime = patch.getProtectTimeLeft() - secondPass;
			if (leftTime > 0)
			{
				// i.e. 还剩32天5小时
				// i.e. 还剩2小时7分钟需要保护
				return leftTime < 24 * 3600 ? UIUtility.getString(R.string.protect_timeleft, MyUIUtility.toHourMinString(leftTime)): 
					UIUtility.getString(R.string.protect_timeleft, MyUIUtility.toDayHourString(leftTime));
			}
		}
		
		// Unprotected or expired patches show no extra line.
		return "";
	}
	
	@Override
	protected void setItemCount(int count)
	{
		super.setItemCount(count);
		if (count > 0)
		{
			patchTex = new SpriteUI();
			// The badge is 0.42 of the parent width and is placed from the parent's half-size, so
			// it scales with the tile.
			patchTex.initiateByWidth(R.array.altas9_itempatch, parentUISize * 0.42f);
			patchTex.setLeftTop(-parentUISize / 2 * 0.90f, parentUISize / 2 - patchTex.getHeight() * 1.05f);
			controlUI.addChild(patchTex);
		}
		else
		{
			controlUI.removeChild(patchTex);
			patchTex = null;
		}
	}
	
	@Override
	public void restore()
	{
		super.restore();
		controlUI.removeChild(patchTex);
		controlUI.removeChild(lockTex);
		patchTex = null;
		lockTex = null;
	}
	
	@Override
	protected void checkNoSale()
	{
		PropItem patch = (PropItem)dataContext;
		// A protected patch cannot be sold, so the no-sale sprite is removed and finished, and the
		// lock sprite shows instead.
		if (patch != null && patch.getProtectTimeLeft() > 0)
		{
			if (noSaleTex != null)
			{
				controlUI.removeChild(noSaleTex);
				noSaleTex.finish();
				noSaleTex = null;
			}
			if (lockTex == null)
			{
				lockTex = new SpriteUI();
				lockTex.initiateByWidth(R.array.altas9_button_locker, 0.5f * MyItemUI.UISize);
				lockTex.setLeftTop(-0.6f * MyItemUI.UISize, -0.6f * MyItemUI.UISize);
			}
			controlUI.addChild(lockTex);
		}
		else
		{
			// Without protection, the base no-sale handling applies.
			super.checkNoSale();
		}
		
	}
}
