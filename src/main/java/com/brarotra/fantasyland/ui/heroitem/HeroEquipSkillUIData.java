/*
 * Dresses an item slot (the controlUI) for one hero equipment or skill. It adds a gem icon, a
 * level number, a repair badge and an equipped badge, sets the focus tint, and builds the name,
 * info and effect text plus a mode-dependent tip. Overlay sprites are created on first use and
 * kept, then re-added or removed on each pass. restore() detaches them all and resets life and
 * equipped state before the slot is reused. setItemText and setEquiped read itemConfig, so it must
 * already be set for the current item.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.GemDataConfig;
import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.fantasyland.configs.war.HeroSpellConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.edit.HeroEditTopUI;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIExData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

public class HeroEquipSkillUIData extends MyItemUIExData
{
	/**
	 * Only orc rage and sparta heart are tested by name; any other type falls through to the witch
	 * guard pair. isEquipt picks the normal or the disabled texture.
	 */
	private static int getSpellResID(int spellType, boolean isEquipt)
	{
		if (spellType == GlobalType.UniqueSpell_OrcRage)
		{
			return isEquipt ? R.array.altas13_skill_orcrage : R.array.altas13_skill_orcrage_disable;
		}
		else if (spellType == GlobalType.UniqueSpell_SpartaHeart)
		{
			return isEquipt ? R.array.altas13_skill_spartaheart : R.array.altas13_skill_spartaheart_disable;
		}
		
		// Witches
		return isEquipt ? R.array.altas13_skill_witchguard : R.array.altas13_skill_witchguard_disable;
	}
	
	/**
	 * One shared font for every instance; setLevelUI builds its level text from it.
	 */
	public final static AltasFont levelFont = new AltasFont(R.array.altas9_datanumber, 11);
	
	private SpriteUI fixTex;
	private SpriteUI equipedTex;
	private SpriteUI gemTex;
	protected SpriteUI numberBack;
	protected NumberUI numberTexture;
	private NumberUI levelUI;
	
	private float lifePercentage;
	private boolean isEquiped = false;
	public HeroEquipSkillUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}
	
	/**
	 * Life resets to 1f, which counts as full health, so isItemDisable and isItemFixable report
	 * false until setItemLife runs again.
	 */
	@Override
	protected void restore()
	{
		super.restore();
		controlUI.getFocusEffect().setColor(NormalColor[0], NormalColor[1], NormalColor[2], NormalColor[3]);
		controlUI.removeChild(fixTex);
		controlUI.removeChild(equipedTex);
		controlUI.removeChild(gemTex);
		controlUI.removeChild(levelUI);
		lifePercentage = 1f;
		isEquiped = false;
	}
	
	@Override
	protected void setUILook()
	{
		super.setUILook();
		// The data context must be a HeroEquipSkill; any other type makes this cast throw.
		HeroEquipSkill equipSkillData = (HeroEquipSkill)controlUI.getDataContext();
		
		if (equipSkillData.getGemAttached() != 0)
			setAttachGem(equipSkillData);
		if (showLevelUI())
			setLevelUI(equipSkillData);
	}

	/**
	 * Subclasses override this to hide the level number; setItemText also uses it to decide
	 * whether to add the level suffix to the name.
	 */
	protected boolean showLevelUI()
	{
		HeroEquipSkill equipSkillData = (HeroEquipSkill)controlUI.getDataContext();
		return GlobalType.isSkill(equipSkillData.getItemType());
	}
	
	private void setAttachGem(HeroEquipSkill equipSkillData)
	{
		if (gemTex == null)
		{
			gemTex = new SpriteUI();
			// The sprite is 0.4 of the slot wide and is placed so its right and bottom edges sit
			// at 0.4 of the slot size.
			gemTex.initiateByWidth(R.array.altas9_noitem1, parentUISize * 0.4f);
			gemTex.setLeftTop(parentUISize * 0.4f - gemTex.getWidth(), parentUISize * 0.4f - gemTex.getHeight()); 
		}
		// Only the texture is swapped per item, so the one sprite serves every gem type.
		gemTex.setTexId(WarConfigsManager.instance.getHeroItemConfig(equipSkillData.getGemAttached()).getUiResID());
		controlUI.addChild(gemTex);
	}
	
	private void setLevelUI(HeroEquipSkill equipSkillData)
	{
		if (levelUI == null)
		{
			levelUI = new NumberUI();
			LeftAlignedNumberText normalText = new LeftAlignedNumberText(2);
			normalText.initiate(HeroEquipSkillUIData.levelFont.getTextBuilder(), 
					(int)(fontWidth * 1.1f), (int)(fontHeight * 1.1f), (int)(fontMargin * 1.1f));
			normalText.setFloatParser(':', 1);
			levelUI.setTexture(normalText);
			levelUI.setLeftTop(parentUISize * 0.05f, parentUISize * 0.1f);
		}
		// The stored level is zero-based and is shown as (level+1)/10, so level 4 gives 0.5f.
		float data =  (equipSkillData.getLevel() + 1) / 10f;
		levelUI.setNumber(data);
		controlUI.addChild(levelUI);
	}
	
	@Override
	protected void setItemText()
	{
		super.setItemText();
		HeroEquipSkill equipSkill = (HeroEquipSkill)controlUI.getDataContext();
		// Decorations take their effect text from the equip config. Skills take level-specific
		// info and may get a level suffix on the name.
		if (GlobalType.isEquipDecoration(getItemType()))
		{
			HeroEquipConfig equipConfig = (HeroEquipConfig)itemConfig;
			itemEffect = equipConfig.getEffectInfo();
		}
		else if (GlobalType.isSkill(getItemType()))
		{
			int level = equipSkill.getLevel();
			if (showLevelUI())
			{
				// Below the spell's max level the name shows the one-based level; at or above it,
				// the max label is shown instead.
				if (level < WarConfigsManager.instance.getSpellMaxLevelt(equipSkill.getItemType()))
				{
					itemName += MyUIUtility.wrapLightBrownColor("(" + UIUtility.getString(R.string.level) + String.valueOf(equipSkill.getLevel() + 1) + ")");
				}
				else
				{
					itemName += MyUIUtility.wrapLightBrownColor("(" + UIUtility.getString(R.string.upgrade_max) + ")");
				}
			}
			HeroSpellConfig spellConfig = (HeroSpellConfig)itemConfig;
			itemInfo = spellConfig.getSkillInfo(level);
		}
		
		String alliInfo = getAlliExtroInfo();
		// The base getAlliExtroInfo returns an empty string when there is nothing to add, but the
		// shop subclass returns null, so this check is needed.
		if (alliInfo != null)
			itemInfo += alliInfo;
		
		int gemType = equipSkill.getGemAttached();
		if (gemType != 0)
		{
			GemDataConfig gemConfig = (GemDataConfig)WarConfigsManager.instance.getHeroItemConfig(gemType);
			String gemName = ItemConfigs.getGemNameWithLevel(gemType);
			// The gem line is put in front of any existing effect text, separated by an HTML line
			// break.
			itemEffect = UIUtility.getString(R.string.has_gem, MyUIUtility.wrapLightBrownColor(gemName)) + " : " + gemConfig.getGemEffectInfo() + "<br/>" + itemEffect;
		}
	}
	
	protected String getAlliExtroInfo()
	{
		StringBuilder strBuilder = new StringBuilder();
		if (dataContext != null && GlobalType.isAlliEquip(dataContext.getItemType()))
		{
			HeroEquipSkill equipSkill = (HeroEquipSkill)dataContext;
			// Elapsed seconds are the current epoch seconds minus the stored sync time. For a
			// lifetime of 3600 with 600 seconds passed, life is 3000 and the remaining time is
			// shown. When life is zero or less, nothing is appended and the result stays empty.
			int secondPass = (int)(System.currentTimeMillis() / 1000 - DataManager.instance.getFianceData().getSyncTime());
			int life = equipSkill.getLifeTime() - secondPass;
			if (life > 0)
			{
				strBuilder.append("<br/>");
				strBuilder.append(UIUtility.getString(R.string.time_left));
				strBuilder.append(MyUIUtility.wrapLightBrownColor(MyUIUtility.toDayHourMinSecString(R.string.promo_left_time, life)));
			}
		}
		return strBuilder.toString();
	}

	protected void setItemLife(float lifePer)
	{
		// Alliance equipment never wears out, so it is always treated as full life whatever value
		// is passed in.
		if (GlobalType.isAlliEquip(dataContext.getItemType()))
			lifePercentage = 1f;
		else
			lifePercentage = lifePer;
		// At zero life the item gets the disabled tint and the repair-needed badge. Below the warn
		// threshold it gets the warn tint and the warn badge. Otherwise it gets the normal tint
		// and the badge is removed.
		if (lifePercentage <= 0)
		{
			controlUI.getFocusEffect().setColor(DisableColor[0], DisableColor[1], DisableColor[2], DisableColor[3]);
			if (fixTex == null)
			{
				fixTex = new SpriteUI();
				fixTex.initiateByWidth(R.array.altas9_repareneed, 0.5f * parentUISize);
				fixTex.setPosition(-fixTex.getWidth() * 0.45f, fixTex.getHeight() / 2f);
			}
			else
			{
				// The badge sprite is shared by both states; only its texture changes when it
				// already exists.
				fixTex.setTexId(R.array.altas9_repareneed);
			}
			controlUI.addChild(fixTex);
		}
		else if (lifePercentage < ParamsConfig.equipFixWarnLife)
		{
			if (fixTex == null)
			{
				fixTex = new SpriteUI();
				fixTex.initiateByWidth(R.array.altas9_reparewarn, 0.5f * parentUISize);
				fixTex.setPosition(-fixTex.getWidth() * 0.45f, fixTex.getHeight() / 2f);
			}
			else
			{
				fixTex.setTexId(R.array.altas9_reparewarn);
			}
			controlUI.getFocusEffect().setColor(WarnColor[0], WarnColor[1], WarnColor[2], WarnColor[3]);
			controlUI.addChild(fixTex);
		}
		else
		{
			controlUI.getFocusEffect().setColor(NormalColor[0], NormalColor[1], NormalColor[2], NormalColor[3]);
			controlUI.removeChild(fixTex);
		}
	}	
	
	public void setEquiped(boolean isEquiped)
	{
		this.isEquiped = isEquiped;
		// Ordinary items show or hide an overlay badge. Unique spells instead swap their own icon
		// between the equipped and disabled texture.
		if (!GlobalType.isUniqueSpell(itemConfig.getType()))
		{
			if (this.isEquiped)
			{
				if (equipedTex == null)
				{
					equipedTex = new SpriteUI();
					equipedTex.initiateByWidth(R.array.altas9_itemequiped, parentUISize * 0.42f);
					equipedTex.setLeftTop(parentUISize / 2f - equipedTex.getWidth() * 0.8f, -controlUI.getHeight() * 0.55f); 
				}
				controlUI.addChild(equipedTex);
			}
			else
			{
				controlUI.removeChild(equipedTex);
			}
		}
		else
		{
			// Change to different spell pic
			controlUI.getItemTexture().setTexId(getSpellResID(getItemType(), this.isEquiped)); 
		}
	}
	
	public boolean isItemFixable()
	{
		// Uses <= against the threshold, so items at exactly the threshold and items at zero life
		// both count as fixable, unless they are alliance equipment.
		return !GlobalType.isAlliEquip(dataContext.getItemType()) && lifePercentage <= ParamsConfig.equipFixWarnLife;
	}
	
	public boolean isItemDisable()
	{
		return lifePercentage <= 0;
	}
	
	public boolean isEquiped()
	{
		return isEquiped;
	}
	
	@Override
	public void toFocusState()
	{
		super.toFocusState();
		int type = dataContext.getItemType();
		// Events are posted only for HeroItemUIBase slots. An unequipped decoration outside the
		// edit top UI sends its type and gem; every other case sends an empty event.
		if (controlUI instanceof HeroItemUIBase)
		{
			boolean isTopUI = HeroEditTopUI.isEditTopUI(controlUI);
			if (GlobalType.isEquipDecoration(type) && !isTopUI && !isEquiped())
			{
				int gemID = ((HeroEquipSkill)dataContext).getGemAttached();
				EventManager.instance.postEvent(new HeroDataChangeEvent(type, gemID));
			}
			else
			{
				EventManager.instance.postEvent(new HeroDataChangeEvent());
			}
		}
	}
	
	@Override
	public String getExtraInfo()
	{
		boolean isEquip = GlobalType.isEquip(dataContext.getItemType());
		if (GameManager.instance.isStoreMode() || GameManager.instance.isHeroEditMode())
		{
			// In store or edit mode a disabled item takes priority over a fixable one. The isEquip
			// flag chooses between the equipment and the skill wording.
			if (isItemDisable())
			{
				return UIUtility.getString(isEquip ? R.string.active_equip_tip : R.string.active_skill_tip);
			}
			if (isItemFixable())
			{
				return UIUtility.getString(isEquip ? R.string.fix_equip_tip : R.string.fix_skill_tip);
			}
		}
		
		if (GameManager.instance.isHeroDeComposeMode())
		{
			// In decompose mode, alliance equipment and items with a gem attached each get an
			// underlined notice.
			if (GlobalType.isAlliEquip(dataContext.getItemType()))
			{
				return MyUIUtility.wrapUnderLine(MyUIUtility.wrapLightBrownColor(UIUtility.getString(R.string.alliequip_nocompose)));
			}
			if (dataContext != null)
			{
				HeroEquipSkill equipSkill = (HeroEquipSkill)dataContext;
				if (equipSkill.getGemAttached() != 0)
				{
					return MyUIUtility.wrapUnderLine(MyUIUtility.wrapLightBrownColor(UIUtility.getString(R.string.equipwithgem_nocompose)));
				}
			}
			
		}
		return null;
	}
}
