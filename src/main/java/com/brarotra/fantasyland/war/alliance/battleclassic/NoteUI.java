/*
 * Pops up a circular menu over a map node offering check, march and spy buttons, each gated by a
 * verifier that reads the currently bound node. show() binds a node and rebuilds the button list,
 * begin() marks the node captured, and finish() releases it and clears the binding. The menu is
 * re-anchored to the node's screen position on every rendered frame, so it follows camera moves.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.UICommandEvent;

import javax.microedition.khronos.opengles.GL10;

public class NoteUI extends CircleUI
{
	/**
	 * Set as a side effect of the march verifier and read by the march callback, so that verifier
	 * must run before the callback; finish clears it.
	 */
	private MyArmyUnit myUnit;
	
	private Node node;

	private ItemButton checkButton;
	private ItemButton marchButton;
	private ItemButton spyButton;
	
	public NoteUI(float height)
	{
		super(R.array.altas12_alli_circle, height);
		
		final float rate = getPixelRate();
		checkButton = createButton(rate, R.array.altas3_building_check, createCallback(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (node != null)
					node.check();
				finish();
			}
		}));
		
		checkButton.setAvailableVerifier(new CircleUI.Verifier()
		{
			@Override
			public boolean isTrue()
			{
				return node == null ? false : node.isOurs();
			}

			@Override
			public float getColor()
			{
				return 1;
			}
		});
		
		marchButton = createButton(rate, R.array.altas3_fight, createCallback(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (node != null && myUnit != null)
					AlliBattleManager.instance.march(myUnit.getIndex(), node.getConfig().id);
				finish();
			}
		}));
		
		marchButton.setAvailableVerifier(new CircleUI.Verifier()
		{
			@Override
			public boolean isTrue()
			{
				// Besides answering, this caches the unit that can be dragged to this node for the
				// march callback.
				if (node == null || !Node.isNodeAbleToVisit(node.getConfig())) return false;
				myUnit = node.canDragTo();
				return myUnit != null;
			}

			@Override
			public float getColor()
			{
				return 1;
			}
		});
		
		spyButton = createButton(rate, R.array.altas3_building_check, createCallback(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (node != null)
					node.spy();
				finish();
			}
		}));
		
		spyButton.setAvailableVerifier(new CircleUI.Verifier()
		{
			@Override
			public boolean isTrue()
			{
				// Only positive occupant indices qualify, so our own army (0) and no occupant (-1)
				// cannot be spied.
				return node != null && node.getOccupiedIndex() > 0;
			}

			@Override
			public float getColor()
			{
				return 1;
			}
		});
	}
	
	public boolean show(Node node)
	{
		// Any previously shown node is released before the new one is bound, so at most one node
		// is captured by this menu at a time.
		if (this.node != null)
		{
			this.node.setCaptured(false);
			this.node = null;
		}
		if (node == null) return false;
		this.node = node;
		updatePosition();
		
		boolean shown = false;
		buttons.clear();
		addButton(checkButton);
		addButton(marchButton);
		addButton(spyButton);
		// If no button made it into the list, finish releases the node at once and show reports
		// false.
		if (!buttons.isEmpty())
		{
			begin();
			shown = true;
		}
		else
			finish();

		return shown;
	}
	
	@Override
	public void begin()
	{
		if (node == null) return;
		node.setCaptured(true);
		updatePosition();
		super.begin();
	}
	
	@Override
	public void finish()
	{
		myUnit = null;
		// When no node is bound, super.finish is skipped as well.
		if (node == null) return;
		node.setCaptured(false);
		node = null;
		super.finish();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (buttons.isEmpty()) return;
		updatePosition();
		super.render(gl, elapsedTime);
	}
	
	private void updatePosition()
	{
		if (node == null) return;
		setPosition(TwoDManipulator.camera.worldToScreenX(node.getActualX()), TwoDManipulator.camera.worldToScreenY(node.getActualY()));
	}
}
