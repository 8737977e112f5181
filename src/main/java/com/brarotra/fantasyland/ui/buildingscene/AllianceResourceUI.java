/*
 * A touch-proof resource bar 45% of the viewport wide that shows alliance coin, gold and crystal.
 * Each value is a ResourceItem placed at a fixed fraction of the bar's width. syncData copies the
 * current values from DataManager, so the numbers only change when it is called. renderSelf
 * flushes the sprite batch right after the bar draws itself.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class AllianceResourceUI extends ScaleButton
{
	private ResourceItem allianceCoinNumber;
	private ResourceItem goldNumber;
    private ResourceItem crystalNumber;
    
	public AllianceResourceUI(float height)
	{
		// The width scales with the viewport, while the height is given by the caller.
		int width = GraphicsManager.viewportWidth(0.45f);
		initiate(R.array.altas1_resbar_9, width, height);

		// The alliance coin item passes 0 for the two resource ids where gold and crystal pass
		// atlas entries.
		allianceCoinNumber = new ResourceItem(10, R.array.altas1_allicoin, 0, 0);
		goldNumber = new ResourceItem(10, R.array.altas1_gold, R.array.altas2_seq6_coin, R.array.altas2_gold_tail);
		crystalNumber = new ResourceItem(10, R.array.altas1_crystal, R.array.altas2_seq6_crystal_head, R.array.altas2_crystal_tail);

		float baseX = -0.5f * width;
		// The offsets are 8%, 35% and 70% of the width, measured from the left edge at -width/2.
		// For example, with a width of 400, baseX is -200 and x1, x2 and x3 are -168, -60 and 80.
		float x1 = baseX + 0.08f * width, x2 =  baseX + 0.35f * width, x3 = baseX + 0.7f * width;
		float y = 0.03f * height;
		allianceCoinNumber.setPosition(x1, y);
		goldNumber.setPosition(x2, y);
		crystalNumber.setPosition(x3, y);
		addChild(allianceCoinNumber);
		addChild(goldNumber);
		addChild(crystalNumber);
	}
	
	// Display only; never reacts to touches
	@Override
	public boolean hitTest(float x, float y)
	{
		return false;
	}
	
	@Override
	protected void renderSelf(GL10 gl, float elapsedTime)
	{
		super.renderSelf(gl, elapsedTime);
		// Forces Sprite2D's queued drawing out immediately after the bar's own rendering.
		Sprite2D.flush(true);
	}
	
	public void syncData()
	{
		updateAllianceCoin(DataManager.instance.getAllianceCoin());
		updateGold(DataManager.instance.getGold());
		updateCrystal(DataManager.instance.getCrystal());
	}
	
	private void updateAllianceCoin(int allianceCoin)
	{
		allianceCoinNumber.setNumber(allianceCoin);
	}
	
	private void updateGold(int gold)
	{
		goldNumber.setNumber(gold);
	}
	
	private void updateCrystal(int crystal)
	{
		crystalNumber.setNumber(crystal);
	}
}
