/*
 * RuneItemData holds one rune item's tech id, level, max-level flag and tech value, plus a mutable
 * UI state and hidden field. These last two start as Hide and None, and RuneData sets the UI state
 * when it loads the item or locks it.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.data.RuneData.HideField;
import com.brarotra.fantasyland.data.RuneData.UIState;

public class RuneItemData
{
	public static final int FakeTypeId = -1;

	private int techId;
	private int level;
	private boolean maxLevel;
	private float techValue;
	private UIState uiState;
	private HideField hideField;

	public RuneItemData(int techId, int level, boolean maxLevel, float techValue)
	{
		this.techId = techId;
		this.level = level;
		this.maxLevel = maxLevel;
		this.techValue = techValue;
		uiState = UIState.Hide;
		hideField = HideField.None;
	}

	public int getTechTypeId()
	{
		return techId;
	}

	public int getLevel()
	{
		return level;
	}

	public boolean isMaxLevel()
	{
		return maxLevel;
	}

	public float getTechValue()
	{
		return techValue;
	}

	public UIState getUIState()
	{
		return uiState;
	}

	public void setUIState(UIState uiState)
	{
		this.uiState = uiState;
	}

	public HideField getHideField()
	{
		return hideField;
	}

	public void setHideField(HideField hideField)
	{
		this.hideField = hideField;
	}
}
