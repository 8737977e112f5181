package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.edit.HeroEditTopUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;

public class HeroItemUIBase extends MyItemUI 
{
	protected HeroEquipSkillUIData esUIData;
	
	public HeroItemUIBase(BattleItem dataContext, HeroUIGroupBase parentGroup) 
	{
		super(dataContext, parentGroup);
	}
	
	/**
	 * esUIData is taken from uiExData only when there is data. With null data it is cleared, so
	 * the getters below return false.
	 */
	@Override
	public void setDataContext(BattleItem dataContext)
	{
		super.setDataContext(dataContext);
		if (dataContext != null)
			esUIData = (HeroEquipSkillUIData) uiExData;
		else
			esUIData = null;
		
		// Life and equipped state are set only for HeroEquipSkill data. Other BattleItem kinds
		// keep their previous indicator state.
		if (this.dataContext instanceof HeroEquipSkill)
		{
			HeroEquipSkill heroEquipSkill = (HeroEquipSkill)this.dataContext;
			setItemLife(heroEquipSkill.getLifePercentage());
			setItemEquiped(HeroItemHelper.instance.isItemEquiped(this.dataContext.getKey()));
		}
	}
	
	/**
	 * switch logic. Note: don't do the real dataswitch in this function
	 */
	@Override
	protected boolean isSwitchAble(MyItemUI itemUI)
	{
		boolean result = super.isSwitchAble(itemUI);
		if (!result)
			return result;
		
		// Nothing can be switched onto an edit-top slot through this path.
		if (HeroEditTopUI.class.isInstance(itemUI))
		{
			result = false;
		}
		else if (HeroEditTopUI.isEditTopUI(this)) // this could be a gem, a skill, or an equip. All should be switch to its target type.
		{
			// An edit-top item can only swap with an item of the same UI type, and the target must
			// also be equipable in this group.
			if (getUIType() != itemUI.getUIType())
				result = false;
			
			final HeroUIGroupBase uiGroup = (HeroUIGroupBase) parentGroup;
			if (!uiGroup.isItemEquipAble((HeroItemUIBase) itemUI))	// gem and skill equipable
				result = false;
		}
		else	// must one of all, one of equip, one of skill
		{
			// A regular slot receiving an edit-top item: an empty slot (noitem) accepts any type,
			// while a filled slot needs the same type.
			if (HeroEditTopUI.isEditTopUI((HeroItemUIBase)itemUI))
			{
				if (getUIType() != ItemMisc.HeroItemUIType.noitem)	// empty, can switch agressive
				{
					// if UI type is not the same, cannot switch
					if (getUIType() != itemUI.getUIType())
						result = false;
				}
			}
		}
		
		return result;
	}
	
	public void setItemLife(float life) 
	{
		if (esUIData != null) 
		{
			esUIData.setItemLife(life);
		}
	}
	
	public void setItemEquiped(boolean equiped)
	{
		// Edit-top slots never show the equipped mark.
		if (esUIData != null && !HeroEditTopUI.isEditTopUI(this)) 
		{
			esUIData.setEquiped(equiped);
		}
	}
	
	public boolean isItemDisable() {
		if (esUIData != null) {
			return esUIData.isItemDisable();
		}
		return false;
	}
	
	public boolean isItemEquiped() {
		if (esUIData != null) {
			return esUIData.isEquiped();
		}
		return false;
	}
	
	public boolean isItemFixable() {
		if (esUIData != null)
			return esUIData.isItemFixable();
		return false;
	}
}
