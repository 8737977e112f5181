/*
 * Builds an upgrade marker over a building: soldier types get the looping warrior animation, and
 * other types get their configured item icon. An up-arrow is then added that moves along a fixed
 * vertical line. After the base render, render restarts the arrow's move whenever it has stopped,
 * so the bounce repeats.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleMoveAction;

import javax.microedition.khronos.opengles.GL10;

public class FloatUpgradePickableUI extends FloatPickableUI
{
	private SpriteUI arrow;

	public FloatUpgradePickableUI(GlobalType globalType, int level, BuildingItem buildingItem, Callback onClicked)
	{
		if (globalType.isSoldier())
		{
			SpineSkeletonNode node = initiateForWarrior(globalType, level, "play", buildingItem, onClicked);
			if (node != null)
			{
				node.setPosition(defaultHeight * 0.1f, defaultHeight * 0.2f);
			}
		}
		else
		{
			ItemConfig config = ItemConfigs.instance.getItemConfig(globalType);
			initiateOnTop(config.iconAltasId, defaultHeight, buildingItem, onClicked);
		}

		// The arrow line sits a quarter of the width left of centre; with height 100 it moves
		// between y −10 and y −30.
		float lineX = -getWidth() * 0.25f;
		float lineY = -getHeight() * 0.3f;
		initiateArrow(lineX, lineY + getHeight() * 0.2f, lineY);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);
		if (arrow.getAction().isStopped())
			arrow.startAction();
	}
	
	private void initiateArrow(float lineX, float lineYStart, float lineYEnd)
	{
		float duration = 0.5f;
		MultipleMoveAction moveAction = new MultipleMoveAction();
		// Three waypoints give two legs of 0.5 each: from start to end and back to start.
		moveAction.initiate(new float[]{ lineX, lineYStart, lineX, lineYEnd, lineX, lineYStart }, new float[]{ duration, duration } );
		
		arrow = new SpriteUI();
		arrow.initiateByHeight(R.array.altas1_up_arrow, fontHeight * 1.5f);
		arrow.setAction(moveAction);
		arrow.startAction();
		addChild(arrow);
	}
}
