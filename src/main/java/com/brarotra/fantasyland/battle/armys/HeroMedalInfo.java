/*
 * Holds one ability slot per entry of effectTypes, in that order and starting at 0, and serializes
 * the values positionally as float bit patterns.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.warriors.Ability;

public class HeroMedalInfo implements PlaybackData
{
	public static final Ability.Type[] effectTypes = new Ability.Type[]{ 
		Ability.Type.hp, 
		Ability.Type.attack, 
		Ability.Type.armor, 
		Ability.Type.resist, 
		Ability.Type.miss, 
		Ability.Type.critical,
		Ability.Type.faint, 
		Ability.Type.weak,
		Ability.Type.attackSpeed,
		Ability.Type.coolDown,
		};
	
	private Ability[] abilities = new Ability[effectTypes.length];
	
	public HeroMedalInfo()
	{
		for (int i = 0; i < abilities.length; ++i)
			abilities[i] = new Ability(effectTypes[i], 0);
	}
	
	public void setAbilities(Ability[] values)
	{
		// All slots are zeroed first, so types absent from values end at 0; types not in
		// effectTypes are ignored and a later duplicate overwrites an earlier one.
		for (Ability ability: abilities)
			ability.setValue(0);
		
		if (values == null)
			return;
		
		for (Ability value: values)
		{
			for (Ability ability: abilities)
			{
				if (ability.getType().equals(value.getType()))
				{
					ability.setValue(value.getValue());
					break;
				}
			}
		}
	}
	
	public Ability[] getAbilities()
	{
		return abilities;
	}
	
	@Override
	public int initiate(Integer[] data, int version)
	{
		int index = 0;
		for (Ability ability: abilities)
			ability.setValue(fetchFloat(data, index++));
		return index;
	}
	
	@Override
	public Integer[] getData()
	{
		Integer[] result = new Integer[abilities.length];
		for (int i = 0; i < result.length; ++i)
			result[i] = Float.floatToIntBits(abilities[i].getValue());
		return result;
	}
	
	private float fetchFloat(Integer[] data, int index)
	{
		return data.length > index ? Float.intBitsToFloat(data[index]) : 0;
	}
}
