/*
 * Shows a circular menu around a tapped ship, with a check button and a march button, and keeps
 * the menu pinned to the ship's screen position each frame. The march button's verifier runs the
 * availability check. As a side effect, it stores in myShipUnit the player's ship that can move to
 * the selected ship, and it switches the icon between move and fight depending on whether the
 * target is on the friendly side. The march callback uses that stored ship to pick a target node
 * and a position rate on the target's edge, then calls AlliBattleManager.march and closes the
 * menu.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.UICommandEvent;

import javax.microedition.khronos.opengles.GL10;

public class ShipNoteUI extends CircleUI
{
	private ItemButton checkButton;
	private ItemButton marchButton;
	
	/**
	 * The ship the menu is shown for, or null when the menu is closed. finish and render both
	 * depend on this.
	 */
	private ShipUnit shipUnit;
	/**
	 * Filled in by the march verifier's isTrue. It is not set anywhere else in this class.
	 */
	private MyShipUnit myShipUnit;

	
	public ShipNoteUI(float ratio)
	{
		super(R.array.altas12_alli_circle, ratio);
		
		float pixelRate = getPixelRate();
		// Check works on any selected ship; its verifier reports the button as available
		// unconditionally.
		checkButton = createButton(pixelRate, R.array.altas3_building_check, createCallback(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (shipUnit != null)
				{
					shipUnit.check();
				}
				finish();
			}
		}));
		
		checkButton.setAvailableVerifier(new Verifier() 
		{
			@Override
			public float getColor() 
			{
				return 1.0f;
			}
			
			@Override
			public boolean isTrue() 
			{
				return true;
			}
		});
		
		marchButton = createButton(pixelRate, R.array.altas3_fight, createCallback(new UICommandEvent()
		{
			@Override
			public void run() 
			{
				if (shipUnit != null && myShipUnit != null)
				{
					// Converts the target's rate so it is measured from the edge's left node. For
					// example, 0.3 in the opposite direction becomes 0.7.
					float shipLeftRate = shipUnit.getLeftRate();
					boolean isSameDir = shipUnit.isSameDirection();
					if(!isSameDir)
					{
						shipLeftRate = 1 - shipLeftRate;
					}
					int leftNodeId = shipUnit.getConnection().getLeftBuildingNode().getId();
					int rightNodeId = shipUnit.getConnection().getRightBuildingNode().getId();

					int targetNodeID = leftNodeId;
					float targetLeftRate = shipLeftRate;
					// If defending at the left node with the target at 0.3, the march goes to the
					// right node with rate 0.3. From the right node it goes to the left node with
					// rate 0.7.
					if (myShipUnit.isDefending())
					{
						// 驻守中则从所在节点出发，前往边的另一端节点
						targetNodeID = (myShipUnit.getNodeId() == leftNodeId) ? rightNodeId : leftNodeId;
						targetLeftRate = (myShipUnit.getNodeId() == leftNodeId) ? shipLeftRate : (1 - shipLeftRate);
					}
					else
					{
						// 根据我方舰船位于目标舰船的哪一侧选择节点
						float playerLeftRate = myShipUnit.getLeftRate();
						if (!myShipUnit.isSameDirection())
						{
							playerLeftRate = 1 - playerLeftRate;
						}
						// If not defending, the player's ship at 0.1 with the target at 0.3 picks
						// the left node with rate 0.7. At 0.5 it picks the right node with rate
						// 0.3.
						if (playerLeftRate < shipLeftRate)
						{
							// 我方舰船在目标左侧
							targetNodeID = leftNodeId;
							targetLeftRate = 1 - shipLeftRate;
						}
						else
						{
							// 我方舰船在目标右侧
							targetNodeID = rightNodeId;
							targetLeftRate = shipLeftRate;
						}
					}
					AlliBattleManager.instance.march(myShipUnit.getIndex(), targetNodeID, targetLeftRate);
				}
				finish();
			}
		}));
		marchButton.setAvailableVerifier(new Verifier() 
		{
			@Override
			public float getColor()
			{
				return 1.0f;
			}
			
			@Override
			public boolean isTrue() 
			{
				// 如果没有被选中的舰船，则按钮不可用
				if (null == shipUnit || !shipUnit.isHover())
					return false;
				
				// 选中的船中没有自己可操控的船，则按钮不可用
				myShipUnit = shipUnit.caneMoveTo();
				if (null == myShipUnit)
				{
					return false;
				}
				
				marchButton.setTexId(shipUnit.isFriendSide() ? R.array.altas3_shipmove : R.array.altas3_fight);
				return true;
			}
		});
	}
	
	/**
	 * Resets the button list to exactly check and march before opening. Returns false without
	 * opening when unit is null.
	 */
	public boolean show(ShipUnit unit)
	{
		if (null != shipUnit)
		{
			shipUnit = null;
		}
		
		if (null == unit)
			return false;
		
		shipUnit = unit;
		updatePosition();
		
		buttons.clear();
		addButton(checkButton);
		addButton(marchButton);
				
		begin();
		
		return true;
	}
	
	@Override
	public void begin()
	{
		if (null != shipUnit)
		{
			updatePosition();
			super.begin();
		}
	}
	
	/**
	 * Does nothing when no ship is selected, so repeated finish calls close the menu only once.
	 */
	@Override
	public void finish()
	{
		if (null != shipUnit)
		{
			shipUnit = null;
			super.finish();
		}
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Skips drawing until show has added buttons.
		if (buttons.isEmpty())
			return;
		
		updatePosition();
		super.render(gl, elapsedTime);
	}
	
	/**
	 * Converts the ship's world position to screen coordinates through the shared camera, so the
	 * menu follows the ship as the view scrolls.
	 */
	private void updatePosition()
	{
		if (shipUnit != null)
			setPosition(TwoDManipulator.camera.worldToScreenX(shipUnit.getX()), TwoDManipulator.camera.worldToScreenY(shipUnit.getY()));
	}
}
