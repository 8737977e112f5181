/*
 * Shows a node's resource count as a number with a logo above the node, colored by the army that
 * produces it. updateRes with a positive amount attaches the number, starts the node's pulse and
 * plays a one-shot flash circle. Any other amount removes the number and stops the pulse. The
 * flash scales from 1 to 2 while fading to transparent over one second, then detaches itself,
 * which lets the next update play it again.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;

class NodeResourceUI
{
	/**
	 * Army that produces the resource, or -1 when none does.
	 */
	private int producingArmyIndex;
	/**
	 * Kept as a field so each flash can start from the current army's color.
	 */
	private ColorAction ca;
	private Node node;
	private NumberUI resourceUI;
	private SpriteUI resourceLogo;

	private SpriteUI flashUI;

	public NodeResourceUI(Node node)
	{
		producingArmyIndex = -1;
		
		this.node = node;
		resourceUI = new NumberUI();
		CenterAlignedNumberText numberText = new CenterAlignedNumberText(5);
		int fontWidth = GraphicsManager.viewportHeight(0.02f);
		// Height comes from the width and the font's width-to-height rate.
		int fontHeight = (int) (fontWidth / CityUI.smallFont.getWidthHeightRate());
		numberText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontWidth);
		resourceUI.setTexture(numberText);
		// Puts the number just above the node: half the node height plus half the text height.
		resourceUI.setPosition(0, node.getHeight() * 0.5f + fontHeight * 0.5f);
		resourceLogo = new SpriteUI();
		resourceLogo.initiateByHeight(R.array.altas12_res, fontHeight * 1.5f);
		// Placed to the left of the number, centered on it vertically.
		resourceLogo.setRightTop(-0.9f * resourceUI.getWidth(), -0.5f * resourceLogo.getHeight());
		resourceUI.addChild(resourceLogo);
		
		flashUI = new SpriteUI();
		flashUI.initiateByHeight(R.array.altas12_circle, node.getHeight());
		float actionTime = 1.0f;
		ca = new ColorAction();
		ca.setEndColor(0, 0, 0, 0);
		ca.setWholeActionTime(actionTime);
		ScaleAction sa = new ScaleAction();
		sa.setScale(1, 2);
		sa.setWholeActionTime(actionTime);
		ParallelAction pa = new ParallelAction();
		pa.add(ca);
		pa.add(sa);
		pa.bindCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				flashUI.detachFromParent();
			}
		});
		flashUI.setAction(pa);
		
		// This pulse runs only while a resource is shown; updateRes starts and stops it.
		node.setAction(MyUIUtility.createScaleAction(new float[] { 0.9f, 1.05f, 0.9f }, new float[] { 1, 1 }, -1));
	}
	
	public void updateRes(int res, int armyIndex)
	{
		if (res > 0)
		{
			producingArmyIndex = armyIndex;
			float[] color = ArmyUnit.getUnitColor(armyIndex);
			resourceUI.setNumber(res);
			resourceUI.setColor(color);
			// The number's width changes with its digit count, so the logo is placed again after
			// each update.
			resourceLogo.setRight(-0.5f * resourceUI.getWidth());
			resourceLogo.setColor(1);
			// The number is attached only once, so a later update does not restart the node's
			// pulse.
			if (resourceUI.getParent() == null)
			{
				node.addChild(resourceUI);
				node.startAction();
			}
			
			// A new flash plays only after the last one has finished and detached.
			if (flashUI.getParent() == null)
			{
				// The start color must be set before startAction so the flash fades from the
				// army's color.
				ca.setStartColor(color[0], color[1], color[2], color[3]);
				node.addChild(flashUI);
				flashUI.startAction();
			}
		}
		else
		{
			// Any amount of zero or less clears the display and the army index.
			resourceUI.detachFromParent();
			node.stopAction();
			producingArmyIndex = -1;
		}
	}
	
	public int getProducingArmyIndex()
	{
		return producingArmyIndex;
	}
}
