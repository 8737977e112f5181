/*
 * A script item made of other items, kept in insertion order and loaded in that order. add ignores
 * null and any item already present, judged by equals.
 */
package com.brarotra.framework.levels;

import java.util.ArrayList;
import java.util.Collection;

public class LevelScript implements LevelScriptItem
{	
	private ArrayList<LevelScriptItem> items;
	public LevelScript()
	{
		items = new ArrayList<LevelScriptItem>();
	}
	
	public void load()
	{
		for (LevelScriptItem item : items)
			item.load();
	}
	
	public void add(LevelScriptItem item)
	{
		if (item == null || items.contains(item))
			return;
		items.add(item);
	}
	
	public Collection<LevelScriptItem> getItems()
	{
		return items;
	}
}
