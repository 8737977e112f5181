/*
 * Lists the ids of level resources in a given R class whose names start with a prefix. The list
 * comes from IOUtility on first use by either getter and is cached after that.
 */
package com.brarotra.framework.levels;

import com.brarotra.framework.utilities.IOUtility;

public class LevelCategory 
{
	private final Class<?> RXmlClass;
	private Integer[] levelIds;
	
	private final String prefix;
	public LevelCategory(Class<?> cl, String prefix)
	{
		this.RXmlClass = cl;
		this.prefix = prefix;
	}
	
	public Integer[] getLevelIds()
	{
		if (levelIds == null)
			levelIds = IOUtility.getResourceIdsByPrefix(RXmlClass, prefix);
		return levelIds;
	}
	
	public int getLevelsCount()
	{
		if (levelIds == null)
			levelIds = IOUtility.getResourceIdsByPrefix(RXmlClass, prefix);
		return levelIds.length;
	}
}
