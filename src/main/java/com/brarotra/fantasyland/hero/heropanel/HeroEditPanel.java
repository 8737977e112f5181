/*
 * Displays a city's hero model and its stat items, and previews how equipping another item would
 * change them. Event handling drives everything: tap, view-switch and hero-equipment events arrive
 * through HandleEvent, which shows or hides the text view or routes equipment changes to the
 * preview and refresh logic. refreshHeroAbilityAndModel rebuilds stats and skeleton from cityData
 * and clears every stat highlight. compareEquip always starts from that refreshed state, builds a
 * hypothetical hero with the candidate item swapped in, and marks hp, attack and armor as higher,
 * lower or unchanged. Active gems are kept as a flat array of equip/gem pairs.
 */
package com.brarotra.fantasyland.hero.heropanel;

import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;

public class HeroEditPanel extends HeroTextPanel
{
	/**
	 * When true, taps that land on the panel are ignored; set whenever a view switch removes the
	 * text view.
	 */
	private boolean hideInOtherTap = false;
	private CityData cityData;
	
	public HeroEditPanel(CityData cityData, float left, float top, float width, float height)
	{
		super(WarriorSkeletonHelper.createHeroSkeleton(cityData.getArmyData().getHeroType(), true, null, null), 
				cityData.getArmyData().getHeroType(), cityData.getArmyData().getHeroLevel(), 
				cityData.getArmyData().getHeroXp(), cityData.getArmyData().getHeroMedalLevel(), null, left, top, width, height);
		this.cityData = cityData;
		
		// Fills the stat items and dresses the skeleton from cityData before any event arrives.
		refreshHeroAbilityAndModel();
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		addEventType(EventType.HeroEquipChange);
		addEventType(EventType.ShowHeroView);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case GraphicsCreated:
			addTextView();
			break;
		case SingleTap:
			TapEvent tap = (TapEvent) e;
			if (!hideInOtherTap && this.hitTest(tap.getX(), tap.getY()))
			{
				handleTapEvent();
			}
			break;
		case ShowHeroView:
			// Resets the three stat items to zero before deciding visibility for the new view.
			updateHeroItemState(0, 0, 0);
			ShowHeroViewEvent viewEvent = (ShowHeroViewEvent) e;
			switch(viewEvent.getViewType())
			{
			// Patch and Prop views show the text only outside hero edit mode, while None shows it
			// only inside edit mode; any other view always shows it.
			case Patch:
			case Prop:
				if(GameManager.instance.isHeroEditMode())
				{
					hideInOtherTap = true;
					removeTextView();
				}
				else
				{
					hideInOtherTap = false;
					addTextView();
				}
				break;
			case None:
				if(!GameManager.instance.isHeroEditMode())
				{
					hideInOtherTap = true;
					removeTextView();
				}
				else
				{
					hideInOtherTap = false;
					addTextView();
				}
				break;
			default:
				hideInOtherTap = false;
				addTextView();
				break;						
			}
			break;
		case HeroEquipChange:
			HeroDataChangeEvent change = (HeroDataChangeEvent)e;
			onHeroDataChangeEvent(change);
		    break;
		}
	}
	
	private void onHeroDataChangeEvent(HeroDataChangeEvent event)
	{
		switch (event.changeType)
		{
		case compareEquip:
			compareEquip(event.getEquipID(), event.getGemID());

			break;
		case ablityChange:
			// Each stat item's shown value becomes its base value plus the matching delta, and any
			// non-zero delta marks it changed; changeDatas needs at least as many entries as
			// heroDataItems.
			int[] changeDatas = event.getChangeDatas();
			for (int i=0; i<heroDataItems.length; i++)
			{
				heroDataItems[i].setShowValue(heroDataItems[i].getValue() + changeDatas[i]);
				heroDataItems[i].setState(changeDatas[i]==0?0:1);
			}
			break;
		case selfUpdate:
			refreshHeroAbilityAndModel();
			
			break;
		default:
			break;
		}

	}
	
	public void refreshHeroAbilityAndModel()
	{
		Hero hero = WarriorSkeletonHelper.createHero(cityData);
		updataHeroAbilityData(hero);		
		this.skeleton.restoreModelImage();
		WarriorSkeletonHelper.initHeroSkeleton(this.skeleton, cityData);
		
		for (int i=0; i<heroDataItems.length; i++)
		{
			heroDataItems[i].setState(0);
		}

		// The medal item is created lazily on first refresh and only updated afterwards.
		int medalLevel = cityData.getArmyData().getHeroMedalLevel();
		if (heroMedalItem != null)
		{
			heroMedalItem.setMedalLevel(medalLevel);
		}
		else
		{
			heroMedalItem = new HeroMedalItem(medalLevel, heroType);
		}		
	}
	
	protected void compareEquip(int equipType, int gemType)
	{
		// Refreshing first clears any earlier comparison, so an equipType of 0 or a decoration
		// leaves the panel showing just the current hero.
		refreshHeroAbilityAndModel();
		if (equipType==0)
		{
			return;
		}
		HeroEquipConfig compareConfig = WarConfigsManager.instance.getHeroEquipConfig(equipType);
		if (compareConfig.isDecoration())
		{
			return;
		}		
		int defaultEquipType = 0;
		int defaultGemType = 0;
		ItemMisc.HeroItemUIType uiType = compareConfig.getUiType();
		
		// Finds the active equip sharing the candidate's UI slot, along with its attached gem, so
		// the preview swaps that item out; if none matches, both defaults stay 0 and the candidate
		// is added instead.
		Integer[] activeEquipTypes = cityData.getFinanceData().getActiveEquipTypes();
		if (activeEquipTypes!=null)
		{
			for (int i=0; i<activeEquipTypes.length; i++)
			{
				HeroEquipConfig defaultConfig = WarConfigsManager.instance.getHeroEquipConfig(activeEquipTypes[i]);
				if (uiType == defaultConfig.getUiType())
				{
					defaultEquipType = activeEquipTypes[i];
					defaultGemType = cityData.getFinanceData().getActiveEquips()[i].getGemAttached();
					break;
				}
			}
		}
		//get compare hero data
		Hero currentHero = WarriorSkeletonHelper.createHero(cityData);
		Hero newHero = this.createHeroByNewEquip(equipType, gemType, defaultEquipType, defaultGemType);
		
		// indices: 0 = hp, 1 = attack, 2 = armor
		this.compareSpecialValue(newHero.getHp(), currentHero.getHp(), 0);
		this.compareSpecialValue(newHero.getAttack(), currentHero.getAttack(), 1);
		this.compareSpecialValue(newHero.getArmor(), currentHero.getArmor(), 2);
		
		//show the compared equip on the model
		int newEquipID = compareConfig.getType();
		WarriorSkeletonHelper.switchHeroEquip(newEquipID, skeleton);
		
		HeroEquipSkill equip = cityData.getFinanceData().getEquipById(equipType);
		// Gem glow is only drawn for an equip the city owns and only when a positive gem type is
		// given.
		if (equip!=null)
		{
			if (gemType>0)
			{
				WarriorSkeletonHelper.attachGemGlow(skeleton, newEquipID, gemType);
			}
		}

		
	}

	/**
	 * For example, a new value of 120 against a current 100 shows 120 with state 1, 80 shows 80
	 * with state -1, and equal values keep the refreshed number with state 0.
	 */
	private void compareSpecialValue(float newValue, float defaultValue, int index)
	{
		if (defaultValue!=newValue)
		{			
			heroDataItems[index].setShowValue((int)newValue);
			heroDataItems[index].setState(newValue>defaultValue?1:-1);
		}
		else
		{
			heroDataItems[index].setState(0);			
		}
	}
	
	private Hero createHeroByNewEquip(int onEquip, int onGem, int offEquip, int offGem)
	{
		GlobalType heroType = cityData.getArmyData().getHeroType();
		Integer[] genius = cityData.getArmyData().getHeroGenius();
		Integer[] activeEquips = cityData.getFinanceData().getActiveEquipTypes();
		Integer[] activeGems = cityData.getFinanceData().getActiveGems();
		int medalLevel = cityData.getArmyData().getHeroMedalLevel();
		
		//equip
		if (offEquip != 0)
		{
			for (int i=0; i<activeEquips.length; i++)
			{
				if (activeEquips[i]==offEquip)
				{
					activeEquips[i] = onEquip;
					break;
				}
			}
		}
		else
		{
			activeEquips = addNewEquipToArray(activeEquips, onEquip);
		}
		
		//gem
		if(onGem != 0)//on gem
		{
			if (offGem != 0)
			{
				// Gems sit in pairs of equip type then gem type, so the loop steps by two and
				// rewrites the pair belonging to the outgoing equip.
				for (int i=0; i<activeGems.length; i+=2)
				{
					if (activeGems[i]==offEquip)
					{
						activeGems[i]=onEquip;
						activeGems[i+1] = onGem;
						break;
					}
				}
			}
			else 
			{
				activeGems = addNewGemToArray(activeGems, onGem, onEquip);
			}
		}
		else if (offGem != 0)//off gem
		{
			activeGems = removeGemFromArray(activeGems, offEquip);
		}
		
		return WarriorSkeletonHelper.createHero(heroType, cityData.getTechSegment(), genius, activeEquips, activeGems, null, medalLevel, cityData.getPetType(), cityData.getPetLevel());
	}
	
	//helper---------------------------------------------
	private Integer[] addNewEquipToArray(Integer[] srcArray, int equipType)
	{
		// Builds a new array one longer with equipType last; a null source yields a one-element
		// array.
		if (srcArray!=null)
		{
			Integer[] result = new Integer[srcArray.length+1];
			for (int i=0; i<srcArray.length; i++)
				result[i] = srcArray[i];
			result[result.length-1] = equipType;
			
			return result;
		}
		else
		{
			return new Integer[]{equipType};
		}
	}
	
	/**
	 * Appends an equip/gem pair, so the result grows by two; a null source yields just the pair.
	 */
	private Integer[] addNewGemToArray(Integer[] srcArray, int gemType, int equipType)
	{
		if (srcArray!=null)
		{
			Integer[] result = new Integer[srcArray.length+2];
			for (int i=0; i<srcArray.length; i++)
				result[i] = srcArray[i];
			result[result.length-2] = equipType;
			result[result.length-1] = gemType;
			
			return result;
		}
		else
		{
			return new Integer[]{equipType, gemType};
		}
	}
	
	/**
	 * Drops the pair whose equip entry matches equipType; for example [5, 9, 7, 3] with equipType
	 * 5 becomes [7, 3], and a single remaining pair becomes null rather than an empty array.
	 */
	private Integer[] removeGemFromArray(Integer[] srcArray, int equipType)
	{
		Integer[] result;
		if (srcArray.length==2)//only One gem
		{
			result = null;
		}
		else
		{
			result = new Integer[srcArray.length-2];
			for (int i=0,k=0; i<srcArray.length; i+=2)
				if (equipType!=srcArray[i])
				{
					result[k++] = srcArray[i];//equip
					result[k++] = srcArray[i+1];//gem
				}
		}
		
		return result;
	}
}
