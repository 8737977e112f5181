/*
 * Base placement record for a battle unit: a WarriorConfig looked up by type and warrior level, a
 * grid position, a packed magic level and a tech index. create picks HeroInfo, WallInfo or this
 * class from the config category. getData writes five base fields, and subclasses append their own
 * through fillData and fetchData, which end each variable list with -1. The grid tests take a
 * mirror flag that treats left as the rightmost column.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;

public class WarriorInfo implements PlaybackData
{
	/**
	 * Ends each variable-length list in serialized data, so list contents must not contain -1.
	 */
	protected static final int separator = -1;
	
	public WarriorConfig config;
	public int left;
	public int top;
	public int determinedHp;
	public boolean isBoss;
	
	private int magicLevel;
	private long source;
	private int techIndex;
	
	public static WarriorInfo create(int type, int combinedLevel)
	{
		return create(type, combinedLevel, 0, 0);
	}
	
	public static WarriorInfo create(int type, int combinedLevel, int leftGrid, int topGrid)
	{
		WarriorConfig config = BattleConfigManager.instance.getWarriorConfig(type, combinedLevel);
		WarriorInfo result;
		switch (config.category)
		{
		case Hero:
			result = new HeroInfo(type, combinedLevel);
			break;
		case Wall:
			result = new WallInfo(type, combinedLevel);
			break;
		default:
			result = new WarriorInfo(type, combinedLevel);
			break;
		}
		
		result.setLeftTopGrid(leftGrid, topGrid);
		return result;
	}

	protected WarriorInfo(int type, int combinedLevel)
	{
		this(type, combinedLevel, 0, 0);
	}
	
	protected WarriorInfo(int type, int combinedLevel, int leftGrid, int topGrid)
	{
		setTypeLevel(type, combinedLevel);
		setLeftTopGrid(leftGrid, topGrid);
	}
	
	public boolean isSame(WarriorInfo info)
	{
		// Compares type and position only; level, hp and tech index are not checked.
		return  info.getType()      == getType()     &&
				info.getLeftGrid()  == getLeftGrid() &&
				info.getTopGrid()   == getTopGrid();
	}
	
	public void setDeterminedHp(int hp)
	{
		determinedHp = hp;
	}
	
	private void setTypeLevel(int type, int combinedLevel)
	{
		// The config is fetched for the low 16 bits only; the high bits are kept separately as
		// magicLevel.
		int level = getWarriorLevel(combinedLevel);
		magicLevel = getMagicLevel(combinedLevel);
		config = BattleConfigManager.instance.getWarriorConfig(type, level);
	}
	
	public void setCombinedLevel(int combinedLevel)
	{
		setTypeLevel(getType(), combinedLevel);
	}

	public boolean samePosition(WarriorInfo info)
	{
		return left == info.left && top == info.top;
	}

	public void setLeftTopGrid(int leftGrid, int topGrid)
	{
		left = leftGrid;
		top = topGrid;
	}

	public int getLeftGrid()
	{
		return left;
	}

	public void setLeftGrid(int leftGrid)
	{
		left = leftGrid;
	}

	public int getTopGrid()
	{
		return top;
	}

	public void setTopGrid(int topGrid)
	{
		top = topGrid;
	}

	public int getWidthGrid()
	{
		return config.gridWidth;
	}

	public int getHeightGrid()
	{
		return config.gridHeight;
	}

	public long getSource()
	{
		return source;
	}
	
	public void setSource(long source)
	{
		this.source = source;
	}

	public WarriorConfig getConfig()
	{
		return config;
	}

	public float getY()
	{
		return top + 0.5f * config.gridHeight;
	}

	public int getType()
	{
		return config.type;
	}

	public int getWarriorLevel()
	{
		return config.level;
	}

	public int getMagicLevel()
	{
		return magicLevel;
	}
	
	public int getCombinedLevel()
	{
		return getCombinedLevel(config.level, magicLevel);
	}

	public static int getCombinedLevel(int warriorLevel, int magicLevel)
	{
		// Magic level goes in the high 16 bits and warrior level in the low 16: warrior 3 with
		// magic 2 gives 131075, and the static getters below split it back into 3 and 2.
		return (magicLevel << 16) | warriorLevel;
	}
	
	public static int getWarriorLevel(int combinedLevel)
	{
		return 0xFFFF & combinedLevel;
	}
	
	public static int getMagicLevel(int combinedLevel)
	{
		return combinedLevel >> 16;
	}
	
	public void setBoss()
	{
		isBoss = true;
	}
	
	public boolean isHero()
	{
		return config.isHero();
	}
	
	public boolean isSolider()
	{
		return config.isSoldier();
	}
	
	public boolean isWall()
	{
		return config.isWall();
	}
	
	public int getTechIndex()
	{
		return techIndex;
	}
	
	public void setTechIndex(int index)
	{
		techIndex = index;
	}
	
	@Override
	public Integer[] getData()
	{
		return new Integer[]{config.type, getCombinedLevel(), left, top, techIndex};
	}
	
	@Override
	public int initiate(Integer[] data, int version)
	{
		// type and level at indices 0 and 1 are not read here
		int index = 2;
		// Arguments are evaluated left to right, so left comes from index 2 and top from index 3;
		// type and level stay as set by the constructor.
		setLeftTopGrid(data[index++], data[index++]);
		// Records before Version_Tech have four base fields and no tech index.
		if (version >= Playback.Version_Tech)
			techIndex = data[index++];
		else
			techIndex = 0;
		return index;
	}
	
	protected int fillData(Integer[] result, int index, Integer[] data)
	{
		// Returns the index just past the separator, ready for the next list.
		System.arraycopy(data, 0, result, index, data.length);
		index += data.length;
		result[index++] = separator;
		return index;
	}
	
	protected Integer[] fetchData(Integer[] data, int index)
	{
		int length = 0;
		// Counts entries up to the next separator or the array end; the separator itself is not
		// consumed, so callers skip length + 1.
		for (int i = index; i < data.length; ++i)
		{
			if (data[i] != separator)
				++length;
			else
				break;
		}
		
		Integer[] ret = new Integer[length];
		if (length > 0)
			System.arraycopy(data, index, ret, 0, ret.length);
		return ret;
	}
	
	public boolean intersect(WarriorInfo info, boolean mirror)
	{
		// With mirror, left is the rightmost column: left 5 and width 2 cover columns 4 and 5, the
		// half-open span 4 to 6.
		int left0 = mirror ? left - config.gridWidth + 1 : left;
		int right0 = left0 + config.gridWidth;
		int top0 = top;
		int bottom0 = top0 + config.gridHeight;
		
		int left1 = mirror ? info.left - info.config.gridWidth + 1: info.left;
		int right1 = left1 + info.config.gridWidth;
		int top1 = info.top;
		int bottom1 = top1 + info.config.gridHeight;
		
		return left0 < right1 && right0 > left1 && top0 < bottom1 && bottom0 > top1;
	}
	
	public boolean isBlockedBy(WarriorInfo info, boolean mirror)
	{
		int left0 = mirror ? left - config.gridWidth + 1 : left;
		int left1 = mirror ? info.left - info.config.gridWidth + 1: info.left;
		// A unit can only be blocked by one whose start column is strictly lower, and then only
		// when their rows overlap.
		if (left0 <= left1)
			return false;
		
		int top0 = top;
		int bottom0 = top0 + config.gridHeight;
		int top1 = info.top;
		int bottom1 = top1 + info.config.gridHeight;
		return top0 < bottom1 && bottom0 > top1;
	}
	
	public void fromLeftToRight()
	{
		// Turns a rightmost-column position into a leftmost one: left 5 with width 2 becomes 4.
		setLeftGrid(left + 1 - getWidthGrid());
	}
}
