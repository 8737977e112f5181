/*
 * RuneData holds the rune items for one rune type, rebuilt from a flat JSON array and queried for
 * level summaries and lock state. Before initiateFromJSON runs the list is null, so counts return
 * 0, isAllMax returns true and lockRuneItem does nothing.
 */
package com.brarotra.fantasyland.data;

import java.util.LinkedList;

import org.json.JSONArray;

public class RuneData
{
	/**
	 * Bit flags packed into the third value of each four-value group.
	 */
	private final int MaxLVFlag = 1;
	private final int LockFlag = 1 << 1;

	private int runeTypeId;
	private LinkedList<RuneItemData> items;

	public RuneData(final int runeTypeId)
	{
		this.runeTypeId = runeTypeId;
	}

	public LinkedList<RuneItemData> getRuneItems()
	{
		return items;
	}

	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}

	public boolean isAllMax()
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				if (!items.get(i).isMaxLevel())
					return false;
			}
		}
		return true;
	}

	public void lockRuneItem(int techId, boolean locked)
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				RuneItemData rd = items.get(i);
				// Only the first item with a matching tech id is changed.
				if (rd.getTechTypeId() == techId)
				{
					rd.setUIState(locked ? UIState.Lock : UIState.Unlock);
					return;
				}
			}
		}
	}

	// each entry: tech id, level, flags (max level, lock), tech value
	public void initiateFromJSON(JSONArray data)
	{
		if (data != null)
		{
			if (items == null)
				items = new LinkedList<RuneItemData>();
			else
				items.clear();
			// Groups of four are read; a group whose values cannot be read, including a trailing
			// partial group, is skipped silently, and items without the lock bit start as Hide
			// rather than Unlock.
			for (int i = 0; i < data.length(); i += 4)
			{
				try
				{
					int techId = data.getInt(i);
					int techValue = data.getInt(i + 1);
					int countLV = data.getInt(i + 2);
					RuneItemData it = new RuneItemData(techId, techValue, (countLV & MaxLVFlag) != 0, (float) data.getDouble(i + 3));
					it.setUIState((countLV & LockFlag) != 0 ? UIState.Lock : UIState.Hide);
					items.add(it);
				}
				catch (Exception de)
				{
				}
			}
		}
	}

	public int getAverageLevel()
	{
		int lv = 0;
		if (items != null)
		{
			final int count = items.size();
			for (int i = 0; i < count; i++)
				lv += items.get(i).getLevel();
			// For example, levels 3, 4 and 4 sum to 11; 11 % 3 is 2 and 11 / 3 is 3, so the result
			// becomes 4.
			if (count > 1)
			{
				// rounded up
				final int remainder = lv % count;
				lv /= count;
				if (remainder != 0)
					lv++;
			}
		}
		return lv;
	}

	public int getAvailableLockCount()
	{
		int count = 0;
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				// Items not at max level are the ones counted as lockable.
				if (!items.get(i).isMaxLevel())
					count++;
			}
		}
		return count;
	}

	public int getRuneTypeId()
	{
		return runeTypeId;
	}

	public static enum UIState
	{
		Hide,
		Unlock,
		Lock,
		Up,
		Down,
		AutoLock,
		CannotLock
	}

	public enum HideField
	{
		None,
		Name,
		Value,
	}
}
