/*
 * Wall record that appends its fixed hp after the base warrior fields when serialized and reads it
 * back in initiate.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;

public class WallInfo extends WarriorInfo
{
	public WallInfo(int type, int combinedLevel)
	{
		super(type, combinedLevel);
	}
	
	public WallInfo(int hp)
	{
		// Uses the configured wall type at combined level 0, so only the given hp varies.
		this(BattleConfigManager.instance.getWallType(), 0);
		setDeterminedHp(hp);
	}
	
	@Override
	public Integer[] getData()
	{
		Integer[] superData = super.getData();
		Integer[] result = new Integer[superData.length + 1];
		int index = 0;
		System.arraycopy(superData, 0, result, index, superData.length);
		index += superData.length;
		result[index++] = determinedHp;
		return result;
	}
	
	@Override
	public int initiate(Integer[] data, int version)
	{
		int index = super.initiate(data, version);
		setDeterminedHp(data[index++]);
		return data.length;
	}
}
