/*
 * Extends the warrior record with hero-only data: three genius values, a pet type and level, spell
 * type/level pairs, equipment types, equipment/gem pairs and a medal block. Setters fill these
 * fields, and the get methods for spells, equipment and gems turn the stored ids into configs
 * through BattleConfigManager. getData appends all of this after the base record as five plain
 * values followed by four separator-terminated lists. initiate reads the same layout back,
 * skipping pet and medal data and widening bare spell ids for older playback versions.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.EquipConfig;
import com.brarotra.fantasyland.battle.configs.GemInlayInfo;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;

import java.util.ArrayList;

public class HeroInfo extends WarriorInfo
{
	private int hpGenius;
	private int attackGenius;
	private int armorGenius;
	private Integer[] spellTypes = new Integer[0];
	private Integer[] equipTypes = new Integer[0];
	private Integer[] gemTypes = new Integer[0];
	private HeroMedalInfo medalInfo = new HeroMedalInfo();
	
	private int petType;
	private int petLevel;

	public HeroInfo(int type, int combinedLevel)
	{
		super(type, combinedLevel);
	}
	
	public HeroInfo(int type, int combinedLevel, int leftGrid, int topGrid)
	{
		super(type, combinedLevel, leftGrid, topGrid);
	}
	
	public void setGenius(int hpGenius, int attackGenius, int armorGenius)
	{
		this.hpGenius = hpGenius;
		this.attackGenius = attackGenius;
		this.armorGenius = armorGenius;
	}
	
	public void setGenius(Integer[] geniuses)
	{
		// Arrays shorter than three are ignored and the current values stay; elements past the
		// third are unused.
		if (geniuses == null || geniuses.length < 3)
			return;
		
		hpGenius = geniuses[0];
		attackGenius = geniuses[1];
		armorGenius = geniuses[2];
	}
	
	public void setMedalLevel(int level)
	{
		// Abilities come from the config for this hero's type at that level; HeroMedalInfo clears
		// every slot first, so a null or empty result leaves all medal values at 0.
		Ability[] ability = BattleConfigManager.instance.getMedalAbility(getType(), level);
		medalInfo.setAbilities(ability);
	}
	
	public void setMedalAbility(Ability[] abilities)
	{
		medalInfo.setAbilities(abilities);
	}
	
	public HeroMedalInfo getMedalInfo()
	{
		return medalInfo;
	}
	
	public int getHpGenius()
	{
		return hpGenius;
	}
	
	public int getAttackGenius()
	{
		return attackGenius;
	}
	
	public int getArmorGenius()
	{
		return armorGenius;
	}
	
	public Integer[] getGenius()
	{
		return new Integer[]{ hpGenius, attackGenius, armorGenius };
	}
	
	public void setSpellTypes(Integer[] spellTypes)
	{
		// A null argument becomes an empty array so serialization can take its length; otherwise
		// the given array itself is kept, not a copy.
		if (spellTypes != null)
			this.spellTypes = spellTypes;
		else
			this.spellTypes = new Integer[0];
	}
	
	public Integer[] getSpellTypes()
	{
		return spellTypes;
	}
	
	public void setEquipTypes(Integer[] equipTypes)
	{
		if (equipTypes != null)
			this.equipTypes = equipTypes;
		else 
			this.equipTypes = new Integer[0];
	}
	
	public Integer[] getEquipTypes()
	{
		return equipTypes;
	}
	
	public Integer[] getGemTypes()
	{
		return gemTypes;
	}
	
	public void setGemTypes(Integer[] gemTypes)
	{
		if (gemTypes != null)
			this.gemTypes = gemTypes;
		else
			this.gemTypes = new Integer[0];
	}
	
	public SpellConfig[] getSpells()
	{
		if (spellTypes != null)
		{
			ArrayList<SpellConfig> result = new ArrayList<SpellConfig>();
			int length = spellTypes.length;
			// Entries are read as type/level pairs: {7, 2, 9, 0} looks up spell 7 at level 2 and
			// spell 9 at level 0, and pairs with no config are dropped from the result.
			for (int i = 0; i < length; i += 2)
			{
				SpellConfig config = BattleConfigManager.instance.getSpellConfig(spellTypes[i], spellTypes[i + 1] );
				if (config != null)
					result.add(config);
			}
			
			SpellConfig[] ret = new SpellConfig[result.size()];
			result.toArray(ret);
			return ret;
		}
		
		return new SpellConfig[0];
	}
	
	public EquipConfig[] getEquips()
	{
		if (equipTypes != null)
		{
			ArrayList<EquipConfig> result = new ArrayList<EquipConfig>();
			int length = equipTypes.length;
			for (int i = 0; i < length; ++i)
			{
				EquipConfig config = BattleConfigManager.instance.getEquipConfig(equipTypes[i]);
				if (config != null)
					result.add(config);
			}
			
			EquipConfig[] ret = new EquipConfig[result.size()];
			result.toArray(ret);
			return ret;
		}
		
		return new EquipConfig[0];
	}
	
	public GemInlayInfo[] getGems()
	{
		if (gemTypes != null)
		{
			ArrayList<GemInlayInfo> result = new ArrayList<GemInlayInfo>();
			// Entries are stored as equipType, gemType pairs, so {3, 11, 4, 12} yields two inlays;
			// an odd trailing entry is ignored by the integer division.
			int length = gemTypes.length / 2;
			for (int i = 0; i < length; ++i)
			{
				int equipType = gemTypes[i * 2];
				int gemType = gemTypes[i * 2 + 1];
				// The constructor takes the gem type first, the reverse of the stored order.
				result.add(new GemInlayInfo(gemType, equipType));
			}
			
			GemInlayInfo[] ret = new GemInlayInfo[result.size()];
			result.toArray(ret);
			return ret;
		}
		
		return new GemInlayInfo[0];
	}
	
	public void setPet(int type, int level)
	{
		petType = type;
		petLevel = level;
	}
	
	public int getPetType()
	{
		return petType;
	}
	
	public int getPetLevel()
	{
		return petLevel;
	}
	
	@Override
	public Integer[] getData()
	{
		Integer[] superData = super.getData();
		Integer[] medalData = medalInfo.getData();
		// Five slots hold the three geniuses and the pet pair, and each of the four lists gets one
		// extra slot for its trailing separator.
		Integer[] result = new Integer[superData.length + 5 + spellTypes.length + 1 + equipTypes.length + 1 + gemTypes.length + 1 + medalData.length + 1]; // last separator for medal
		int index = 0;
		System.arraycopy(superData, 0, result, index, superData.length);
		index += superData.length;
		result[index++] = hpGenius;
		result[index++] = attackGenius;
		result[index++] = armorGenius;
		result[index++] = petType;
		result[index++] = petLevel;
		index = fillData(result, index, spellTypes);
		index = fillData(result, index, equipTypes);
		index = fillData(result, index, gemTypes);
		index = fillData(result, index, medalData);
		return result;
	}
	
	@Override
	public int initiate(Integer[] data, int version)
	{
		int index = super.initiate(data, version);
		hpGenius = data[index++];
		attackGenius = data[index++];
		armorGenius = data[index++];
		if (version >= Playback.Version_Pet)
		{
			petType = data[index++];
			petLevel = data[index++];
		}
		spellTypes = fetchData(data, index);
		// The skip uses the length as stored, plus one for the separator, before the older format
		// is widened below.
		index += spellTypes.length + 1;
		// Before Version_MedalAndSpellLevel the list holds bare spell ids; they are turned into
		// pairs so getSpells can read them.
		if (version < Playback.Version_MedalAndSpellLevel)
			spellTypes = createFitSpellData();
		
		equipTypes = fetchData(data, index);
		index += equipTypes.length + 1;
		gemTypes = fetchData(data, index);
		index += gemTypes.length + 1;
		
		if (version >= Playback.Version_MedalAndSpellLevel)
		{
			Integer[] medalData = fetchData(data, index);
			medalInfo.initiate(medalData, version);
			index += medalData.length + 1;
		}
		// Reports the whole array as consumed rather than the index reached.
		return data.length;
	}
	
	// Turns a list of spell types into type/level pairs with level 0
	private Integer[] createFitSpellData()
	{
		Integer[] ret;
		if (spellTypes.length > 0)
		{
			// Example: {5, 8} becomes {5, 0, 8, 0}; an empty list is returned as is.
			ret = new Integer[spellTypes.length * 2];
			int index = 0;
			for (Integer typeId: spellTypes)
			{
				ret[index++] = typeId;
				ret[index++] = 0;
			}
		}
		else
		{
			ret = spellTypes;
		}
		
		return ret;
	}
}
